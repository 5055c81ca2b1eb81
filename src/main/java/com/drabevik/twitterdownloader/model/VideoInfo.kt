/*
 * Models video metadata, with an aspect ratio list, a duration in milliseconds and a Variant list,
 * mapped to and from JSON with Gson streaming. read takes each field's index from
 * FieldIndexReader: 2 is decoded with IntegerListTypeToken, 4 as a boxed Integer, and 14 with
 * VariantListTypeToken. Other fields are skipped. write emits the same indexes through
 * FieldNameWriter and TypeAdapterLookup.
 */
package com.drabevik.twitterdownloader.model

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import optimized.json.support.FieldIndexReader
import optimized.json.support.FieldNameWriter
import optimized.json.support.TypeAdapterLookup

data class VideoInfo(
    var aspect_ratio: List<Int>? = null,
    var duration_millis: Int = 0,
    var variants: List<Variant>? = null
) {
    fun read(gson: Gson, reader: JsonReader, selector: FieldIndexReader) {
        reader.beginObject()
        while (reader.hasNext()) {
            val index = selector.nextFieldIndex(reader)
            val isNull = (reader.peek() == JsonToken.NULL)
            when (index) {
              2 ->
                
                if (isNull) {
                  aspect_ratio = null
                  reader.nextNull()
              } else {
                  aspect_ratio = gson.getAdapter(IntegerListTypeToken()).read(reader)
              }
              // duration_millis cannot be null, so a JSON null only consumes the token and keeps
              // the previous value, 0 by default.
              4 ->
                
                if (isNull) {
                  reader.nextNull()
              } else {
                  duration_millis = gson.getAdapter(TypeToken.get(Int::class.javaObjectType)).read(reader)
              }
              // The variants list is decoded in one call, and its adapter handles each element,
              // including the per-field null rules in Variant.
              14 ->
                
                if (isNull) {
                  variants = null
                  reader.nextNull()
              } else {
                  variants = gson.getAdapter(VariantListTypeToken()).read(reader)
              }
                else -> reader.skipValue()
            }
        }
        reader.endObject()
    }

    fun write(gson: Gson, writer: JsonWriter, binding: FieldNameWriter) {
        writer.beginObject()
        if (this as Any !== aspect_ratio) {
          binding.writeName(writer, 2)
          TypeAdapterLookup.adapterFor(gson, IntegerListTypeToken(), aspect_ratio).write(writer, aspect_ratio)
        }
        // duration_millis is always written, even when it is 0, whereas the two list fields each
        // pass through their own check first.
        binding.writeName(writer, 4)
        TypeAdapterLookup.adapterFor(gson, Int::class.java, duration_millis).write(writer, duration_millis)
        if (this as Any !== variants) {
          binding.writeName(writer, 14)
          TypeAdapterLookup.adapterFor(gson, VariantListTypeToken(), variants).write(writer, variants)
        }
        writer.endObject()
    }
}
