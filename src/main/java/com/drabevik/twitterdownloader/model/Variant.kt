/*
 * Models one media variant, with a bitrate, content type and URL, read from and written to JSON
 * with Gson streaming. read maps each field name to an index through FieldIndexReader: 11 for
 * bitrate, 21 for content_type and 40 for url, skipping any other. write emits those indexes
 * through FieldNameWriter and uses TypeAdapterLookup for each value.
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

data class Variant(
    var bitrate: Int = 0,
    var content_type: String? = null,
    var url: String? = null
) {
    fun read(gson: Gson, reader: JsonReader, selector: FieldIndexReader) {
        reader.beginObject()
        while (reader.hasNext()) {
            val index = selector.nextFieldIndex(reader)
            val isNull = (reader.peek() == JsonToken.NULL)
            when (index) {
              // bitrate is a non-null Int, so a JSON null leaves the current value, 0 by default.
              // A number is read through the boxed Integer adapter and unboxed on assignment.
              11 ->
                
                if (isNull) {
                  reader.nextNull()
              } else {
                  bitrate = gson.getAdapter(TypeToken.get(Int::class.javaObjectType)).read(reader)
              }
              // A JSON null for content_type or url resets that field to null instead of keeping
              // an earlier value.
              21 ->
                
                if (isNull) {
                  content_type = null
                  reader.nextNull()
              } else {
                  content_type = gson.getAdapter(TypeToken.get(String::class.java)).read(reader)
              }
              40 ->
                
                if (isNull) {
                  url = null
                  reader.nextNull()
              } else {
                  url = gson.getAdapter(TypeToken.get(String::class.java)).read(reader)
              }
                else -> reader.skipValue()
            }
        }
        reader.endObject()
    }

    fun write(gson: Gson, writer: JsonWriter, binding: FieldNameWriter) {
        writer.beginObject()
        // bitrate is written unconditionally, so every written Variant has index 11. content_type
        // and url each go through their own check before being written.
        binding.writeName(writer, 11)
        TypeAdapterLookup.adapterFor(gson, Int::class.java, bitrate).write(writer, bitrate)
        if (this as Any !== content_type) {
          binding.writeName(writer, 21)
          TypeAdapterLookup.adapterFor(gson, String::class.java, content_type).write(writer, content_type)
        }
        if (this as Any !== url) {
          binding.writeName(writer, 40)
          TypeAdapterLookup.adapterFor(gson, String::class.java, url).write(writer, url)
        }
        writer.endObject()
    }
}
