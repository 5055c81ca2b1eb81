/*
 * Gson adapter that turns a JSON object into a UserResults and back by handing the stream to
 * UserResults.read and UserResults.write, together with the Gson and binding objects given at
 * construction. The adapter parses no fields itself: it handles JSON null in both directions and
 * creates the empty object that read fills.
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
 * Gson TypeAdapter for UserResults.
 */
public final class UserResultsAdapter extends TypeAdapter implements BoundTypeAdapter {

    /**
     * Never reassigned in this class and passed through on every call, so one adapter serves every
     * UserResults that the Gson instance reads or writes.
     */
    private Gson gson;
    private ReadBindings readBindings;
    private WriteBindings writeBindings;

    /**
     * These references are passed to every UserResults this adapter reads or writes.
     */
    public UserResultsAdapter(Gson gson, ReadBindings readBindings, WriteBindings writeBindings) {
        this.gson = gson;
        this.readBindings = readBindings;
        this.writeBindings = writeBindings;
    }

    @Override
    public final Object read(JsonReader reader) throws IOException {
        // On JSON null, the token is consumed and null is returned instead of an empty
        // UserResults.
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return null;
        }

        // A fresh object per call, so values never carry over between reads.
        UserResults userResults = new UserResults();
        userResults.read(this.gson, reader, this.readBindings);
        return userResults;
    }

    @Override
    public final void write(JsonWriter writer, Object value) throws IOException {
        if (value == null) {
            writer.nullValue();
            return;
        }

        // The cast accepts only UserResults. Another non-null type throws ClassCastException.
        UserResults userResults = (UserResults) value;
        userResults.write(this.gson, writer, this.writeBindings);
    }
}
