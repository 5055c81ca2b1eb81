/*
 * Holds the media list of an extended-entities object and maps it to and from JSON with Gson
 * streaming. read gets each field's index from FieldIndexReader, decodes index 12 through the
 * adapter for ExtendedEntitiesMediaTypeToken and skips the rest. write emits index 12 and the list
 * through FieldNameWriter and TypeAdapterLookup.
 */
package com.drabevik.twitterdownloader.model

import com.google.gson.Gson
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import optimized.json.support.FieldIndexReader
import optimized.json.support.FieldNameWriter
import optimized.json.support.TypeAdapterLookup

data class ExtendedEntities(
    var media: List<Media>? = null
) {
    fun read(gson: Gson, reader: JsonReader, selector: FieldIndexReader) {
        reader.beginObject()
        while (reader.hasNext()) {
            val index = selector.nextFieldIndex(reader)
            // Peeking for null before reading lets a JSON null set media to null without calling
            // the list adapter.
            val isNull = (reader.peek() == JsonToken.NULL)
            when (index) {
              12 ->
                
                if (isNull) {
                  media = null
                  reader.nextNull()
              } else {
                  media = gson.getAdapter(ExtendedEntitiesMediaTypeToken()).read(reader)
              }
                else -> reader.skipValue()
            }
        }
        reader.endObject()
    }

    fun write(gson: Gson, writer: JsonWriter, binding: FieldNameWriter) {
        writer.beginObject()
        if (this as Any !== media) {
          binding.writeName(writer, 12)
          TypeAdapterLookup.adapterFor(gson, ExtendedEntitiesMediaTypeToken(), media).write(writer, media)
        }
        writer.endObject()
    }
}
