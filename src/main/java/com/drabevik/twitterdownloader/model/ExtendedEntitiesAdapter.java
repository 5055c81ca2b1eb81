/*
 * Lets Gson read and write ExtendedEntities through the object's own read and write methods. The
 * adapter stores the Gson and bindings that ModelAdapterFactory passes in and forwards them
 * unchanged on every call. Nulls are settled here in both directions before ExtendedEntities is
 * touched, so its methods are only called on a real instance.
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
 * Gson TypeAdapter for ExtendedEntities.
 */
public final class ExtendedEntitiesAdapter extends TypeAdapter implements BoundTypeAdapter {

    private Gson gson;
    private ReadBindings readBindings;
    private WriteBindings writeBindings;

    /**
     * These references are shared by every ExtendedEntities this adapter reads or writes.
     */
    public ExtendedEntitiesAdapter(Gson gson, ReadBindings readBindings, WriteBindings writeBindings) {
        this.gson = gson;
        this.readBindings = readBindings;
        this.writeBindings = writeBindings;
    }

    @Override
    public final Object read(JsonReader reader) throws IOException {
        // A JSON null becomes a null result, not an ExtendedEntities with unset fields. nextNull
        // advances the reader past it.
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return null;
        }

        ExtendedEntities extendedEntities = new ExtendedEntities();
        // ExtendedEntities consumes the JSON object itself using readBindings. The adapter only
        // creates and returns the instance.
        extendedEntities.read(this.gson, reader, this.readBindings);
        return extendedEntities;
    }

    @Override
    public final void write(JsonWriter writer, Object value) throws IOException {
        if (value == null) {
            // A null value becomes a JSON null token, which read maps back to null.
            writer.nullValue();
            return;
        }

        // Only ExtendedEntities is accepted. Another non-null type fails this cast with
        // ClassCastException.
        ExtendedEntities extendedEntities = (ExtendedEntities) value;
        extendedEntities.write(this.gson, writer, this.writeBindings);
    }
}
