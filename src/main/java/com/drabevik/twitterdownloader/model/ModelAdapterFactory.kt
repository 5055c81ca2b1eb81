/*
 * Gson factory that maps twelve model classes to their adapters. Every adapter it returns shares
 * the same ReadBindings and WriteBindings built over NAMES, so the models read and write JSON
 * names by their position in that one list. A type not in the table gets null, which tells Gson to
 * try its other factories.
 */
package com.drabevik.twitterdownloader.model

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import json.binding.support.ReadBindings
import json.binding.support.WriteBindings

/** Hands Gson the adapter of each model class, all over one table of JSON names by field index. */
class ModelAdapterFactory : TypeAdapterFactory {
    /**
     * Built once per factory from NAMES, where position matters. For example, 0 is display_url and
     * 5 is legacy, so inserting a name shifts every later index the models use.
     */
    private val readBindings = ReadBindings(NAMES)
    private val writeBindings = WriteBindings(NAMES)

    /**
     * The adapters are raw TypeAdapter subclasses, so the result of the when is cast to
     * TypeAdapter<T>, unchecked at run time.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T>? = when (type.rawType) {
        // A new adapter is made on each call, always with the same Gson passed in and the
        // factory's two binding objects.
        VideoInfo::class.java -> VideoInfoAdapter(gson, readBindings, writeBindings)
        UserResults::class.java -> UserResultsAdapter(gson, readBindings, writeBindings)
        TweetData::class.java -> TweetDataAdapter(gson, readBindings, writeBindings)
        AdditionalMediaInfo::class.java -> AdditionalMediaInfoAdapter(gson, readBindings, writeBindings)
        UserResult::class.java -> UserResultAdapter(gson, readBindings, writeBindings)
        SourceUser::class.java -> SourceUserAdapter(gson, readBindings, writeBindings)
        Entities::class.java -> EntitiesAdapter(gson, readBindings, writeBindings)
        Tweet::class.java -> TweetAdapter(gson, readBindings, writeBindings)
        Legacy::class.java -> LegacyAdapter(gson, readBindings, writeBindings)
        Media::class.java -> MediaAdapter(gson, readBindings, writeBindings)
        ExtendedEntities::class.java -> ExtendedEntitiesAdapter(gson, readBindings, writeBindings)
        Variant::class.java -> VariantAdapter(gson, readBindings, writeBindings)
        else -> null
    } as TypeAdapter<T>?

    companion object {
        /** The JSON name of each field index that the models' read and write code use. */
        val NAMES = listOf(
            "display_url", "extended_entities", "aspect_ratio", "profile_image_url_https", "duration_millis",
            "legacy", "in_reply_to_status_id_str", "__typename", "created_at", "in_reply_to_user_id_str",
            "bookmark_count", "bitrate", "media", "possibly_sensitive_editable", "variants",
            "type", "retweet_count", "retweeted", "result", "in_reply_to_screen_name",
            "is_quote_status", "content_type", "user_id_str", "full_text", "id_str",
            "user_results", "source_user", "media_url_https", "favorite_count", "name",
            "additional_media_info", "lang", "media_key", "quote_count", "conversation_id_str",
            "favorited", "bookmarked", "possibly_sensitive", "tweet", "reply_count",
            "url", "indices", "entities", "name", "expanded_url",
            "display_text_range", "video_info", "screen_name",
        )
    }
}
