package com.drabevik.twitterdownloader.model;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * TypeToken subclass for List<Integer> Gson deserialization of Media.indices.
 */
public final class IndicesTypeToken extends TypeToken<List<Integer>> {
}
