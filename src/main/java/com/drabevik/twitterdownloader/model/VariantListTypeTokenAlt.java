package com.drabevik.twitterdownloader.model;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Alternative TypeToken for List<Media>.
 */
public final class VariantListTypeTokenAlt extends TypeToken<List<Media>> {
}
