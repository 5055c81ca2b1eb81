/*
 * Reads and writes one optional SourceUser field of a JSON object through Gson's streaming API.
 * read asks FieldIndexReader for the index of each field name, handles index 26 and skips
 * everything else. write emits index 26 through FieldNameWriter and hands the value to the adapter
 * that TypeAdapterLookup picks.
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

data class AdditionalMediaInfo(
    var source_user: SourceUser? = null
) {
    fun read(gson: Gson, reader: JsonReader, selector: FieldIndexReader) {
        reader.beginObject()
        while (reader.hasNext()) {
            val index = selector.nextFieldIndex(reader)
            // Null is checked before the value is consumed, so a JSON null clears the field
            // through nextNull instead of reaching the SourceUser adapter.
            val isNull = (reader.peek() == JsonToken.NULL)
            when (index) {
              26 ->
                
                if (isNull) {
                  source_user = null
                  reader.nextNull()
              } else {
                  source_user = gson.getAdapter(TypeToken.get(SourceUser::class.java)).read(reader)
              }
                else -> reader.skipValue()
            }
        }
        reader.endObject()
    }

    fun write(gson: Gson, writer: JsonWriter, binding: FieldNameWriter) {
        writer.beginObject()
        if (this as Any !== source_user) {
          binding.writeName(writer, 26)
          TypeAdapterLookup.adapterFor(gson, SourceUser::class.java, source_user).write(writer, source_user)
        }
        writer.endObject()
    }
}
