/*
 * Converts AdditionalMediaInfo between JSON and objects for Gson. ModelAdapterFactory builds it
 * with the Gson being configured and the factory's shared read and write bindings. read creates an
 * empty instance and lets AdditionalMediaInfo fill itself from the stream, and write lets the
 * object write itself. JSON null and Java null are handled here, so the model's own code only sees
 * real values.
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
 * Gson TypeAdapter for AdditionalMediaInfo.
 */
public final class AdditionalMediaInfoAdapter extends TypeAdapter implements BoundTypeAdapter {

    private Gson gson;
    private ReadBindings readBindings;
    private WriteBindings writeBindings;

    /**
     * The Gson instance and both bindings are kept so every read and write of AdditionalMediaInfo
     * uses the same configuration.
     */
    public AdditionalMediaInfoAdapter(Gson gson, ReadBindings readBindings, WriteBindings writeBindings) {
        this.gson = gson;
        this.readBindings = readBindings;
        this.writeBindings = writeBindings;
    }

    @Override
    public final Object read(JsonReader reader) throws IOException {
        // A JSON null is consumed and returns null, leaving the reader just past the value.
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return null;
        }

        AdditionalMediaInfo mediaInfo = new AdditionalMediaInfo();
        // The model resolves field names through readBindings, so nothing here depends on the JSON
        // layout.
        mediaInfo.read(this.gson, reader, this.readBindings);
        return mediaInfo;
    }

    @Override
    public final void write(JsonWriter writer, Object value) throws IOException {
        if (value == null) {
            // Writes a JSON null, which read turns back into null.
            writer.nullValue();
            return;
        }

        // A non-null value must be an AdditionalMediaInfo, or this cast throws ClassCastException.
        AdditionalMediaInfo mediaInfo = (AdditionalMediaInfo) value;
        mediaInfo.write(this.gson, writer, this.writeBindings);
    }
}
