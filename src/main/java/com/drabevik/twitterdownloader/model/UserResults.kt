package com.drabevik.twitterdownloader.model

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import json.optimized.support.FieldIndexReader
import json.optimized.support.FieldNameWriter
import json.optimized.support.TypeAdapterResolver

data class UserResults(
    var result: UserResult? = null
) {
    fun read(gson: Gson, reader: JsonReader, selector: FieldIndexReader) {
        reader.c()
        while (reader.e()) {
            val index = selector.nextIndex(reader)
            val isNull = (reader.f() == JsonToken.NULL)
            when (index) {
              18 ->
                
                if (isNull) {
                  result = null
                  reader.j()
              } else {
                  result = gson.getAdapter(TypeToken.get(UserResult::class.java)).read(reader)
              }
                else -> reader.n()
            }
        }
        reader.d()
    }

    fun write(gson: Gson, writer: JsonWriter, binding: FieldNameWriter) {
        writer.d()
        if (this as Any !== result) {
          binding.writeName(writer, 18)
          TypeAdapterResolver.resolve(gson, UserResult::class.java, result).write(writer, result)
        }
        writer.e()
    }
}
