package com.drabevik.twitterdownloader.model;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Second TypeToken subclass for List<Integer> Gson deserialization.
 */
public final class IntegerListTypeTokenSecond extends TypeToken<List<Integer>> {
}
