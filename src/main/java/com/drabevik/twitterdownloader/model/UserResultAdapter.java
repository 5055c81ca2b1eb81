/*
 * Gson adapter, built by ModelAdapterFactory, that turns JSON into UserResult and back. After the
 * null checks, read creates a new UserResult and has it read itself, and write has the given
 * UserResult write itself. Both use the Gson and bindings stored at construction. This class adds
 * no parsing of its own.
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
 * Gson TypeAdapter for UserResult.
 */
public final class UserResultAdapter extends TypeAdapter implements BoundTypeAdapter {

    /**
     * The same Gson the factory's create was called with.
     */
    private Gson gson;
    private ReadBindings readBindings;
    private WriteBindings writeBindings;

    /**
     * UserResult uses readFrom and writeTo, not read and write, and is handed these same
     * references.
     */
    public UserResultAdapter(Gson gson, ReadBindings readBindings, WriteBindings writeBindings) {
        this.gson = gson;
        this.readBindings = readBindings;
        this.writeBindings = writeBindings;
    }

    @Override
    public final Object read(JsonReader reader) throws IOException {
        // A JSON null is consumed and returns null, so no UserResult is built.
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return null;
        }

        UserResult userResult = new UserResult();
        // A new UserResult for each JSON value. Its readFrom consumes the object using
        // readBindings.
        userResult.readFrom(this.gson, reader, this.readBindings);
        return userResult;
    }

    @Override
    public final void write(JsonWriter writer, Object value) throws IOException {
        if (value == null) {
            // Null is written as a JSON null, which read turns back into null.
            writer.nullValue();
            return;
        }

        // Any non-null value other than UserResult throws ClassCastException at this cast.
        UserResult userResult = (UserResult) value;
        userResult.writeTo(this.gson, writer, this.writeBindings);
    }
}
