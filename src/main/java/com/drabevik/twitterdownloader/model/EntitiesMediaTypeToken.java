package com.drabevik.twitterdownloader.model;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * TypeToken subclass for List<Media> Gson deserialization of Entities.media.
 */
public final class EntitiesMediaTypeToken extends TypeToken<List<Media>> {
}
