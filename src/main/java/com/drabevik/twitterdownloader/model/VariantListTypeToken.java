package com.drabevik.twitterdownloader.model;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * TypeToken subclass for List<Variant> Gson deserialization.
 */
public final class VariantListTypeToken extends TypeToken<List<Variant>> {
}
