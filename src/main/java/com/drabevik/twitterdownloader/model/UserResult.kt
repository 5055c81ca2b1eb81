/*
 * Holds a user result (a type name, a name and a nested Legacy) and reads and writes it through
 * Gson streams, with numeric indices standing in for field names. readFrom and writeTo use the
 * same index for each field (7, 29 and 5), so whatever one writes, the other reads back.
 */
package com.drabevik.twitterdownloader.model

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import optimized.json.support.TypeAdapterLookup
import optimized.json.support.FieldIndexReader
import optimized.json.support.FieldNameWriter
import java.io.IOException

data class UserResult(
  private var __typename: String? = null,
  var name: String? = null,
  var legacy: Legacy? = null,
) {
  // Reads the object field by field, using the numeric index the selector assigns to each name.
  @Throws(IOException::class)
  fun readFrom(gson: Gson, reader: JsonReader, selector: FieldIndexReader) {
    reader.beginObject()
    while (reader.hasNext()) {
      // Indices other than 7, 29 and 5 are skipped with skipValue, so unknown keys never break the
      // read.
      when (val i = selector.nextFieldIndex(reader)) {
        7 -> {
          // A JSON null is consumed with nextNull before null is stored, which leaves the reader
          // on the next name.
          __typename = if (reader.peek() != JsonToken.NULL) {
            gson.getAdapter(TypeToken.get(String::class.java)).read(reader)
          } else {
            reader.nextNull()
            null
          }
        }
        29 -> {
          name = if (reader.peek() != JsonToken.NULL) {
            gson.getAdapter(TypeToken.get(String::class.java)).read(reader)
          } else {
            reader.nextNull()
            null
          }
        }
        5 -> {
          legacy = if (reader.peek() != JsonToken.NULL) {
            // Legacy is read by whatever adapter Gson returns for that class, so nested parsing
            // follows that adapter.
            gson.getAdapter(TypeToken.get(Legacy::class.java)).read(reader)
          } else {
            reader.nextNull()
            null
          }
        }
        else -> {
          reader.skipValue()
        }
      }
    }
    reader.endObject()
  }

  // Writes every field, nulls included, under its numeric name index.
  @Throws(IOException::class)
  fun writeTo(gson: Gson, writer: JsonWriter, bindings: FieldNameWriter) {
    writer.beginObject()
    bindings.writeName(writer, 7)
    TypeAdapterLookup.adapterFor(gson, String::class.java, __typename).write(writer, __typename)
    bindings.writeName(writer, 29)
    TypeAdapterLookup.adapterFor(gson, String::class.java, name).write(writer, name)
    bindings.writeName(writer, 5)
    TypeAdapterLookup.adapterFor(gson, Legacy::class.java, legacy).write(writer, legacy)
    writer.endObject()
  }

  override fun toString(): String {
    return "UserResult(__typename=" + __typename + "" + name + ", legacy=" + legacy + ")"
  }
}
