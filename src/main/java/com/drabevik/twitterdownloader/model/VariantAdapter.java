/*
 * Bridges Gson and Variant. Read creates an empty Variant and lets its own read method consume the
 * object from the stream, and write hands the writer to Variant.write. Both directions pass along
 * the Gson and the read or write bindings stored at construction, and JSON null maps to Java null
 * and back.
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
 * Gson TypeAdapter for Variant.
 */
public final class VariantAdapter extends TypeAdapter implements BoundTypeAdapter {

    private Gson gson;
    private ReadBindings readBindings;
    private WriteBindings writeBindings;

    /**
     * Variant reads and writes its fields through the Gson and bindings held here.
     */
    public VariantAdapter(Gson gson, ReadBindings readBindings, WriteBindings writeBindings) {
        this.gson = gson;
        this.readBindings = readBindings;
        this.writeBindings = writeBindings;
    }

    @Override
    public final Object read(JsonReader reader) throws IOException {
        // A JSON null is read off the stream and gives null, not a blank Variant.
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return null;
        }

        // The new Variant is filled in place and is returned only after Variant.read has returned.
        Variant variant = new Variant();
        variant.read(this.gson, reader, this.readBindings);
        return variant;
    }

    @Override
    public final void write(JsonWriter writer, Object value) throws IOException {
        // A null value is written as JSON null, matching read, which turns JSON null back into
        // null.
        if (value == null) {
            writer.nullValue();
            return;
        }

        // Non-null input must be a Variant, or this cast throws ClassCastException.
        Variant variant = (Variant) value;
        variant.write(this.gson, writer, this.writeBindings);
    }
}
