/*
 * Wraps a single optional Tweet and moves it in and out of a one-field JSON object. Field index 38
 * is used on both the read and the write side, and the nested object is delegated to the Gson
 * adapter for Tweet.
 */
package com.drabevik.twitterdownloader.model

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import java.io.IOException
import optimized.json.support.FieldIndexReader
import optimized.json.support.FieldNameWriter
import optimized.json.support.TypeAdapterLookup

data class TweetData (
    var tweet: Tweet? = null
) {
    /** Reads the JSON object; only field index 38 (the tweet) is kept, anything else is skipped. */
    @Throws(IOException::class)
    fun read(gson: Gson, reader: JsonReader, binder: FieldIndexReader) {
        reader.beginObject()
         while (reader.hasNext()) {
            when (binder.nextFieldIndex(reader)) {
                // A JSON null clears tweet. Otherwise the nested object is parsed by the adapter
                // the Gson instance returns for Tweet.
                38 -> with(reader) { if (peek() != JsonToken.NULL) {tweet = gson.getAdapter(TypeToken.get(Tweet::class.java)).read(reader)} else {tweet = null; nextNull()} }
                else -> reader.skipValue()
            }
        }
        reader.endObject()
    }

    @Throws(IOException::class)
    fun write(gson: Gson, writer: JsonWriter, binder: FieldNameWriter) {
        writer.beginObject()
        // The name for index 38 is written even when tweet is null, so the null value reaches the
        // adapter instead of being left out.
        binder.writeName(writer, 38) ; TypeAdapterLookup.adapterFor(gson, Tweet::class.java, tweet).write(writer, tweet)
        writer.endObject()
    }
}
