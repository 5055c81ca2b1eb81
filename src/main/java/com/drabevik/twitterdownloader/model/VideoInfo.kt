package com.drabevik.twitterdownloader.model

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import json.optimized.support.FieldIndexReader
import json.optimized.support.FieldNameWriter
import json.optimized.support.TypeAdapterResolver

data class VideoInfo(
    var aspect_ratio: List<Int>? = null,
    var duration_millis: Int = 0,
    var variants: List<Variant>? = null
) {
    fun read(gson: Gson, reader: JsonReader, selector: FieldIndexReader) {
        reader.c()
        while (reader.e()) {
            val index = selector.nextIndex(reader)
            val isNull = (reader.f() == JsonToken.NULL)
            when (index) {
              2 ->
                
                if (isNull) {
                  aspect_ratio = null
                  reader.j()
              } else {
                  aspect_ratio = gson.getAdapter(ListOfIntegerTypeToken()).read(reader)
              }
              4 ->
                
                if (isNull) {
                  reader.j()
              } else {
                  duration_millis = gson.getAdapter(TypeToken.get(Int::class.javaObjectType)).read(reader)
              }
              14 ->
                
                if (isNull) {
                  variants = null
                  reader.j()
              } else {
                  variants = gson.getAdapter(ListOfVariantTypeToken()).read(reader)
              }
                else -> reader.n()
            }
        }
        reader.d()
    }

    fun write(gson: Gson, writer: JsonWriter, binding: FieldNameWriter) {
        writer.d()
        if (this as Any !== aspect_ratio) {
          binding.writeName(writer, 2)
          TypeAdapterResolver.resolve(gson, ListOfIntegerTypeToken(), aspect_ratio).write(writer, aspect_ratio)
        }
        binding.writeName(writer, 4)
        TypeAdapterResolver.resolve(gson, Int::class.java, duration_millis).write(writer, duration_millis)
        if (this as Any !== variants) {
          binding.writeName(writer, 14)
          TypeAdapterResolver.resolve(gson, ListOfVariantTypeToken(), variants).write(writer, variants)
        }
        writer.e()
    }
}
