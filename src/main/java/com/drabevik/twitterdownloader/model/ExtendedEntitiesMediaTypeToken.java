package com.drabevik.twitterdownloader.model;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * TypeToken for List<Media> of ExtendedEntities.media.
 */
public final class ExtendedEntitiesMediaTypeToken extends TypeToken<List<Media>> {
}
