package com.drabevik.twitterdownloader.model;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * TypeToken subclass for List<Integer> Gson deserialization.
 */
public final class IntegerListTypeTokenAlt extends TypeToken<List<Integer>> {
}
