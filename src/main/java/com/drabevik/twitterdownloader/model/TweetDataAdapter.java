/*
 * Converts TweetData for Gson using the object's own read and write. ModelAdapterFactory passes
 * the Gson and its ReadBindings and WriteBindings, which this adapter keeps and forwards on each
 * call. Null on either side is handled before TweetData is involved: a JSON null reads as null and
 * a null value writes as a JSON null.
 */
package com.drabevik.twitterdownloader.model;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import json.binding.support.BoundTypeAdapter;
import json.binding.support.ReadBindings;
import json.binding.support.WriteBindings;

/**
 * Gson TypeAdapter for TweetData.
 */
public final class TweetDataAdapter extends TypeAdapter implements BoundTypeAdapter {

    /**
     * Forwarded untouched to TweetData.
     */
    private Gson gson;
    private ReadBindings readBindings;
    private WriteBindings writeBindings;

    /**
     * Each TweetData is read and written with the Gson and bindings kept here.
     */
    public TweetDataAdapter(Gson gson, ReadBindings readBindings, WriteBindings writeBindings) {
        this.gson = gson;
        this.readBindings = readBindings;
        this.writeBindings = writeBindings;
    }

    @Override
    public final Object read(JsonReader reader) throws IOException {
        // A JSON null is consumed and gives null, leaving the reader after the token.
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return null;
        }

        TweetData tweetData = new TweetData();
        // TweetData fills itself from the reader and looks up JSON names through readBindings.
        tweetData.read(this.gson, reader, this.readBindings);
        return tweetData;
    }

    @Override
    public final void write(JsonWriter writer, Object value) throws IOException {
        if (value == null) {
            writer.nullValue();
            return;
        }

        // Only TweetData passes this cast. Other non-null values throw ClassCastException.
        TweetData tweetData = (TweetData) value;
        // The write bindings give TweetData the JSON names to emit.
        tweetData.write(this.gson, writer, this.writeBindings);
    }
}
