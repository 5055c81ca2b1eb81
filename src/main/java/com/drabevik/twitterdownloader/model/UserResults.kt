/*
 * Wraps a single UserResult field read from and written to JSON with Gson streaming. read gets
 * each field's index from FieldIndexReader, decodes index 18 with Gson's adapter for UserResult
 * and skips every other field. write emits index 18 through FieldNameWriter and the value through
 * the adapter that TypeAdapterLookup picks.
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

data class UserResults(
    var result: UserResult? = null
) {
    fun read(gson: Gson, reader: JsonReader, selector: FieldIndexReader) {
        reader.beginObject()
        while (reader.hasNext()) {
            val index = selector.nextFieldIndex(reader)
            val isNull = (reader.peek() == JsonToken.NULL)
            when (index) {
              // Only index 18 is bound. Each other value is skipped whole, so nested objects under
              // unknown names do not break the object loop.
              18 ->
                
                if (isNull) {
                  result = null
                  reader.nextNull()
              } else {
                  result = gson.getAdapter(TypeToken.get(UserResult::class.java)).read(reader)
              }
                else -> reader.skipValue()
            }
        }
        reader.endObject()
    }

    fun write(gson: Gson, writer: JsonWriter, binding: FieldNameWriter) {
        writer.beginObject()
        if (this as Any !== result) {
          binding.writeName(writer, 18)
          TypeAdapterLookup.adapterFor(gson, UserResult::class.java, result).write(writer, result)
        }
        writer.endObject()
    }
}
