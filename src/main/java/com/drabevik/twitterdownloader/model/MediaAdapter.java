/*
 * Serializes and deserializes Media for Gson on behalf of ModelAdapterFactory. The adapter holds
 * no state beyond the Gson and bindings it was built with. Each read creates a new Media and lets
 * its fromJson consume the object, and each write calls toJson on the given Media.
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
 * Gson TypeAdapter for Media.
 */
public final class MediaAdapter extends TypeAdapter implements BoundTypeAdapter {

    private Gson gson;
    private ReadBindings readBindings;
    private WriteBindings writeBindings;

    /**
     * The Gson and bindings are passed unchanged to each Media this adapter handles.
     */
    public MediaAdapter(Gson gson, ReadBindings readBindings, WriteBindings writeBindings) {
        this.gson = gson;
        this.readBindings = readBindings;
        this.writeBindings = writeBindings;
    }

    @Override
    public final Object read(JsonReader reader) throws IOException {
        // JSON null is read off the stream and yields null instead of an empty Media.
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return null;
        }

        Media media = new Media();
        // Each call gets a new Media, so no instance is shared between JSON values.
        media.fromJson(this.gson, reader, this.readBindings);
        return media;
    }

    @Override
    public final void write(JsonWriter writer, Object value) throws IOException {
        if (value == null) {
            // A null Media becomes a JSON null token in the output.
            writer.nullValue();
            return;
        }

        // Non-null input must be a Media, or the cast throws ClassCastException.
        Media media = (Media) value;
        media.toJson(this.gson, writer, this.writeBindings);
    }
}
