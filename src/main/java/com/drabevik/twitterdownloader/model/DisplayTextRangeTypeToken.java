package com.drabevik.twitterdownloader.model;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * TypeToken subclass for List<Integer> Gson deserialization of Tweet.displayTextRange.
 */
public final class DisplayTextRangeTypeToken extends TypeToken<List<Integer>> {
}
