package com.drabevik.twitterdownloader.model

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import json.optimized.support.FieldIndexReader
import json.optimized.support.FieldNameWriter
import json.optimized.support.TypeAdapterResolver

data class Variant(
    var bitrate: Int = 0,
    var content_type: String? = null,
    var url: String? = null
) {
    fun read(gson: Gson, reader: JsonReader, selector: FieldIndexReader) {
        reader.c()
        while (reader.e()) {
            val index = selector.nextIndex(reader)
            val isNull = (reader.f() == JsonToken.NULL)
            when (index) {
              11 ->
                
                if (isNull) {
                  reader.j()
              } else {
                  bitrate = gson.getAdapter(TypeToken.get(Int::class.javaObjectType)).read(reader)
              }
              21 ->
                
                if (isNull) {
                  content_type = null
                  reader.j()
              } else {
                  content_type = gson.getAdapter(TypeToken.get(String::class.java)).read(reader)
              }
              40 ->
                
                if (isNull) {
                  url = null
                  reader.j()
              } else {
                  url = gson.getAdapter(TypeToken.get(String::class.java)).read(reader)
              }
                else -> reader.n()
            }
        }
        reader.d()
    }

    fun write(gson: Gson, writer: JsonWriter, binding: FieldNameWriter) {
        writer.d()
        binding.writeName(writer, 11)
        TypeAdapterResolver.resolve(gson, Int::class.java, bitrate).write(writer, bitrate)
        if (this as Any !== content_type) {
          binding.writeName(writer, 21)
          TypeAdapterResolver.resolve(gson, String::class.java, content_type).write(writer, content_type)
        }
        if (this as Any !== url) {
          binding.writeName(writer, 40)
          TypeAdapterResolver.resolve(gson, String::class.java, url).write(writer, url)
        }
        writer.e()
    }
}
