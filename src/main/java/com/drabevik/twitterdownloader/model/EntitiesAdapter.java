/*
 * Gson adapter for Entities, created by ModelAdapterFactory. It does no parsing itself. read
 * checks for a JSON null and otherwise hands the stream to a new Entities, and write mirrors this
 * for output. Each create call in the factory makes a new instance, and all of them share the
 * factory's bindings.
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
 * Gson TypeAdapter for Entities.
 */
public final class EntitiesAdapter extends TypeAdapter implements BoundTypeAdapter {

    /**
     * Used only to pass along to Entities.
     */
    private Gson gson;
    private ReadBindings readBindings;
    private WriteBindings writeBindings;

    /**
     * The same Gson and bindings are handed to Entities on each read and write.
     */
    public EntitiesAdapter(Gson gson, ReadBindings readBindings, WriteBindings writeBindings) {
        this.gson = gson;
        this.readBindings = readBindings;
        this.writeBindings = writeBindings;
    }

    @Override
    public final Object read(JsonReader reader) throws IOException {
        // Consuming the null token keeps the stream in step for the caller. The result is null
        // rather than an empty Entities.
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return null;
        }

        Entities entities = new Entities();
        // Entities reads its own fields from the reader through readBindings. The adapter returns
        // the instance it filled.
        entities.read(this.gson, reader, this.readBindings);
        return entities;
    }

    @Override
    public final void write(JsonWriter writer, Object value) throws IOException {
        if (value == null) {
            // Null output matches read, which maps a JSON null back to null.
            writer.nullValue();
            return;
        }

        // Any non-null value other than Entities throws ClassCastException here.
        Entities entities = (Entities) value;
        entities.write(this.gson, writer, this.writeBindings);
    }
}
