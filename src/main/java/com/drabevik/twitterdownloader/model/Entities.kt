package com.drabevik.twitterdownloader.model

import com.google.gson.Gson
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import json.optimized.support.FieldIndexReader
import json.optimized.support.FieldNameWriter
import json.optimized.support.TypeAdapterResolver

data class Entities(
    var media: List<Media>? = null
) {
    fun read(gson: Gson, reader: JsonReader, selector: FieldIndexReader) {
        reader.c()
        while (reader.e()) {
            val index = selector.nextIndex(reader)
            val isNull = (reader.f() == JsonToken.NULL)
            when (index) {
              12 ->
                
                if (isNull) {
                  media = null
                  reader.j()
              } else {
                  media = gson.getAdapter(EntitiesMediaTypeToken()).read(reader)
              }
                else -> reader.n()
            }
        }
        reader.d()
    }

    fun write(gson: Gson, writer: JsonWriter, binding: FieldNameWriter) {
        writer.d()
        if (this as Any !== media) {
          binding.writeName(writer, 12)
          TypeAdapterResolver.resolve(gson, EntitiesMediaTypeToken(), media).write(writer, media)
        }
        writer.e()
    }
}
