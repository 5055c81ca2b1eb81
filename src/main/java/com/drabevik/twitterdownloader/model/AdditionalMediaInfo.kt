package com.drabevik.twitterdownloader.model

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import json.optimized.support.FieldIndexReader
import json.optimized.support.FieldNameWriter
import json.optimized.support.TypeAdapterResolver

data class AdditionalMediaInfo(
    var source_user: SourceUser? = null
) {
    fun read(gson: Gson, reader: JsonReader, selector: FieldIndexReader) {
        reader.c()
        while (reader.e()) {
            val index = selector.nextIndex(reader)
            val isNull = (reader.f() == JsonToken.NULL)
            when (index) {
              26 ->
                
                if (isNull) {
                  source_user = null
                  reader.j()
              } else {
                  source_user = gson.getAdapter(TypeToken.get(SourceUser::class.java)).read(reader)
              }
                else -> reader.n()
            }
        }
        reader.d()
    }

    fun write(gson: Gson, writer: JsonWriter, binding: FieldNameWriter) {
        writer.d()
        if (this as Any !== source_user) {
          binding.writeName(writer, 26)
          TypeAdapterResolver.resolve(gson, SourceUser::class.java, source_user).write(writer, source_user)
        }
        writer.e()
    }
}
