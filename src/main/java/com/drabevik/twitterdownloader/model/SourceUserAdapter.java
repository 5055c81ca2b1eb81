/*
 * Adapts SourceUser to Gson's streaming API, and ModelAdapterFactory creates it with the Gson and
 * the shared bindings. read returns null for a JSON null, or else a new SourceUser filled by its
 * fromJson. write emits a JSON null for null, or else lets toJson emit the object. The bindings
 * decide which JSON names the model's code sees.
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
 * Gson TypeAdapter for SourceUser.
 */
public final class SourceUserAdapter extends TypeAdapter implements BoundTypeAdapter {

    /**
     * Forwarded to SourceUser so its fromJson and toJson work against the same Gson.
     */
    private Gson gson;
    private ReadBindings readBindings;
    private WriteBindings writeBindings;

    /**
     * SourceUser uses these stored references for every read and write done through this adapter.
     */
    public SourceUserAdapter(Gson gson, ReadBindings readBindings, WriteBindings writeBindings) {
        this.gson = gson;
        this.readBindings = readBindings;
        this.writeBindings = writeBindings;
    }

    @Override
    public final Object read(JsonReader reader) throws IOException {
        // Reading a JSON null consumes it and returns null, so the caller sees no SourceUser.
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return null;
        }

        SourceUser sourceUser = new SourceUser();
        sourceUser.fromJson(this.gson, reader, this.readBindings);
        return sourceUser;
    }

    @Override
    public final void write(JsonWriter writer, Object value) throws IOException {
        if (value == null) {
            // A null source user is written as a JSON null.
            writer.nullValue();
            return;
        }

        // A non-null value of any type other than SourceUser throws ClassCastException at this
        // cast.
        SourceUser sourceUser = (SourceUser) value;
        sourceUser.toJson(this.gson, writer, this.writeBindings);
    }
}
