/*
 * Gson adapter for Tweet, chosen by ModelAdapterFactory for the Tweet class. It creates a Tweet
 * for each non-null JSON value and calls Tweet.read with the stored Gson and read bindings. On
 * output it calls Tweet.write with the write bindings. Null passes through as a JSON null in both
 * directions.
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
 * Gson TypeAdapter for Tweet.
 */
public final class TweetAdapter extends TypeAdapter implements BoundTypeAdapter {

    /**
     * The same Gson as the other adapters the factory creates, and only forwarded here.
     */
    private Gson gson;
    private ReadBindings readBindings;
    private WriteBindings writeBindings;

    /**
     * The stored Gson and bindings are forwarded to Tweet on every call.
     */
    public TweetAdapter(Gson gson, ReadBindings readBindings, WriteBindings writeBindings) {
        this.gson = gson;
        this.readBindings = readBindings;
        this.writeBindings = writeBindings;
    }

    @Override
    public final Object read(JsonReader reader) throws IOException {
        // A JSON null returns null after nextNull moves the reader past it.
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return null;
        }

        Tweet tweet = new Tweet();
        // Tweet.read consumes the JSON object, and this adapter only returns the filled instance.
        tweet.read(this.gson, reader, this.readBindings);
        return tweet;
    }

    @Override
    public final void write(JsonWriter writer, Object value) throws IOException {
        if (value == null) {
            writer.nullValue();
            return;
        }

        // A non-null value must be a Tweet, or ClassCastException is thrown here.
        Tweet tweet = (Tweet) value;
        tweet.write(this.gson, writer, this.writeBindings);
    }
}
