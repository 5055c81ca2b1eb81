/*
 * Reads and writes VideoInfo for Gson by delegation. The adapter deals with JSON null and object
 * creation, and VideoInfo.read and VideoInfo.write do the field work with the Gson and bindings
 * stored here. It holds no per-call state, so the same adapter is reused for every VideoInfo
 * value.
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
 * Gson TypeAdapter for VideoInfo.
 */
public final class VideoInfoAdapter extends TypeAdapter implements BoundTypeAdapter {

    private Gson gson;
    private ReadBindings readBindings;
    private WriteBindings writeBindings;

    /**
     * The same Gson and bindings are used for each VideoInfo this adapter handles.
     */
    public VideoInfoAdapter(Gson gson, ReadBindings readBindings, WriteBindings writeBindings) {
        this.gson = gson;
        this.readBindings = readBindings;
        this.writeBindings = writeBindings;
    }

    @Override
    public final Object read(JsonReader reader) throws IOException {
        // nextNull consumes the JSON null so the stream stays aligned, and the result is null.
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return null;
        }

        // A new VideoInfo for each object, so nothing from an earlier read leaks into the result.
        VideoInfo videoInfo = new VideoInfo();
        videoInfo.read(this.gson, reader, this.readBindings);
        return videoInfo;
    }

    @Override
    public final void write(JsonWriter writer, Object value) throws IOException {
        if (value == null) {
            writer.nullValue();
            return;
        }

        // Only VideoInfo is accepted. Any other non-null value throws ClassCastException here.
        VideoInfo videoInfo = (VideoInfo) value;
        // The writer's position is left to VideoInfo.write, and this method writes nothing before
        // or after it.
        videoInfo.write(this.gson, writer, this.writeBindings);
    }
}
