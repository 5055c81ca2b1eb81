/*
 * Gson bridge for Legacy, one of the adapters ModelAdapterFactory returns. read builds an empty
 * Legacy and calls its fromJson, and write calls toJson. Both use the Gson and bindings given at
 * construction. This adapter only adds null handling, and Legacy's own methods do the field work.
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
 * Gson TypeAdapter for Legacy.
 */
public final class LegacyAdapter extends TypeAdapter implements BoundTypeAdapter {

    /**
     * The Gson the factory was asked for, forwarded to Legacy's fromJson and toJson.
     */
    private Gson gson;
    private ReadBindings readBindings;
    private WriteBindings writeBindings;

    /**
     * Legacy reads and writes its own fields through the Gson and bindings stored here.
     */
    public LegacyAdapter(Gson gson, ReadBindings readBindings, WriteBindings writeBindings) {
        this.gson = gson;
        this.readBindings = readBindings;
        this.writeBindings = writeBindings;
    }

    @Override
    public final Object read(JsonReader reader) throws IOException {
        // On a JSON null, the token is consumed and null is returned, so no Legacy is created.
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return null;
        }

        Legacy legacy = new Legacy();
        // fromJson, not read, is Legacy's entry point.
        legacy.fromJson(this.gson, reader, this.readBindings);
        return legacy;
    }

    @Override
    public final void write(JsonWriter writer, Object value) throws IOException {
        if (value == null) {
            // Writing null as a JSON null keeps the output in step with read.
            writer.nullValue();
            return;
        }

        // The cast requires a Legacy. Other non-null values throw ClassCastException.
        Legacy legacy = (Legacy) value;
        legacy.toJson(this.gson, writer, this.writeBindings);
    }
}
