/*
 * Holds one tweet's counters, flags, texts, ids and nested entity objects, and converts it to and
 * from a JSON object by hand with Gson's streaming reader and writer. Both directions share an
 * integer field-index scheme: read gets an index for each incoming name from a FieldIndexReader,
 * and write asks a FieldNameWriter to emit the name for the same index. Each property must
 * therefore keep the same number in both methods. Lists and nested objects are handed to adapters
 * obtained from the supplied Gson instance.
 */
package com.drabevik.twitterdownloader.model

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import java.io.IOException
import optimized.json.support.FieldIndexReader
import optimized.json.support.FieldNameWriter
import optimized.json.support.TypeAdapterLookup

/**
 * Every property is a mutable var with a default, so an empty instance can be created first and
 * then filled in place by read. equals, hashCode and copy come from the data class and cover all
 * 23 constructor properties.
 */
data class Tweet (
    var bookmarkCount: Int = 0,

    var bookmarked: Boolean = false,

    var createdAt: String? = null,

    var conversationIdStr: String? = null,

    var displayTextRange: List<Int>? = null,

    var entities: Entities? = null,

    var extendedEntities: ExtendedEntities? = null,

    var favoriteCount: Int = 0,

    var favorited: Boolean = false,

    var fullText: String? = null,

    var inReplyToScreenName: String? = null,

    var inReplyToStatusIdStr: String? = null,

    var inReplyToUserIdStr: String? = null,

    var quoteStatus: Boolean = false,

    var lang: String? = null,

    var possiblySensitive: Boolean = false,

    var possiblySensitiveEditable: Boolean = false,

    var quoteCount: Int = 0,

    var replyCount: Int = 0,

    var retweetCount: Int = 0,

    var retweeted: Boolean = false,

    var userIdStr: String? = null,

    var idStr: String? = null
) {
    /**
     * Reads the fields of a JSON object. Each name is resolved to a field index by [binder];
     * a JSON null is consumed with nextNull() and leaves primitive fields unchanged.
     */
    @Throws(IOException::class)
    fun read(gson: Gson, reader: JsonReader, binder: FieldIndexReader) {
        // beginObject throws if the next token does not start an object, so the caller must place
        // the reader on this tweet's object. The matching endObject consumes the closing brace.
        reader.beginObject()
         // The loop runs once per name/value pair. An empty object leaves every property at its
         // current value, because read only assigns what it finds and never resets absent fields.
         while (reader.hasNext()) {
            // nextFieldIndex is expected to consume the name and return its index. A repeated
            // index is simply assigned again, so a duplicated name ends with its last value. Any
            // index without a branch falls to skipValue, which discards the whole value, nested
            // objects and arrays included, so unknown names are ignored.
            when (binder.nextFieldIndex(reader)) {
                // Int and Boolean fields read through the boxed adapter (javaObjectType), and the
                // result is unboxed into the non-null property. Peeking for NULL first keeps a
                // JSON null away from that unboxing: a null at index 10 leaves bookmarkCount at 0
                // in a fresh instance.
                10 -> with(reader) { if (peek() != JsonToken.NULL) {bookmarkCount = gson.getAdapter(TypeToken.get(Int::class.javaObjectType)).read(reader)} else {nextNull()} }
                36 -> with(reader) { if (peek() != JsonToken.NULL) {bookmarked = gson.getAdapter(TypeToken.get(Boolean::class.javaObjectType)).read(reader)} else {nextNull()} }
                // Unlike the primitive fields, nullable String fields are set to null when the
                // JSON value is null, which clears any value read earlier.
                8 -> with(reader) { if (peek() != JsonToken.NULL) {createdAt = gson.getAdapter(TypeToken.get(String::class.java)).read(reader)} else {createdAt = null; nextNull()} }
                34 -> with(reader) { if (peek() != JsonToken.NULL) {conversationIdStr = gson.getAdapter(TypeToken.get(String::class.java)).read(reader)} else {conversationIdStr = null; nextNull()} }
                // The list is parsed by the adapter for DisplayTextRangeTypeToken, the same token
                // the write side uses. A new token object is built on each call.
                45 -> with(reader) { if (peek() != JsonToken.NULL) {displayTextRange = gson.getAdapter(DisplayTextRangeTypeToken()).read(reader)} else {displayTextRange = null; nextNull()} }
                // Entities and ExtendedEntities are parsed by whatever adapter the Gson instance
                // returns for those classes, so nested parsing depends on how that Gson was
                // configured.
                42 -> with(reader) { if (peek() != JsonToken.NULL) {entities = gson.getAdapter(TypeToken.get(Entities::class.java)).read(reader)} else {entities = null; nextNull()} }
                1 -> with(reader) { if (peek() != JsonToken.NULL) {extendedEntities = gson.getAdapter(TypeToken.get(ExtendedEntities::class.java)).read(reader)} else {extendedEntities = null; nextNull()} }
                28 -> with(reader) { if (peek() != JsonToken.NULL) {favoriteCount = gson.getAdapter(TypeToken.get(Int::class.javaObjectType)).read(reader)} else {nextNull()} }
                35 -> with(reader) { if (peek() != JsonToken.NULL) {favorited = gson.getAdapter(TypeToken.get(Boolean::class.javaObjectType)).read(reader)} else {nextNull()} }
                23 -> with(reader) { if (peek() != JsonToken.NULL) {fullText = gson.getAdapter(TypeToken.get(String::class.java)).read(reader)} else {fullText = null; nextNull()} }
                19 -> with(reader) { if (peek() != JsonToken.NULL) {inReplyToScreenName = gson.getAdapter(TypeToken.get(String::class.java)).read(reader)} else {inReplyToScreenName = null; nextNull()} }
                6 -> with(reader) { if (peek() != JsonToken.NULL) {inReplyToStatusIdStr = gson.getAdapter(TypeToken.get(String::class.java)).read(reader)} else {inReplyToStatusIdStr = null; nextNull()} }
                9 -> with(reader) { if (peek() != JsonToken.NULL) {inReplyToUserIdStr = gson.getAdapter(TypeToken.get(String::class.java)).read(reader)} else {inReplyToUserIdStr = null; nextNull()} }
                20 -> with(reader) { if (peek() != JsonToken.NULL) {quoteStatus = gson.getAdapter(TypeToken.get(Boolean::class.javaObjectType)).read(reader)} else {nextNull()} }
                31 -> with(reader) { if (peek() != JsonToken.NULL) {lang = gson.getAdapter(TypeToken.get(String::class.java)).read(reader)} else {lang = null; nextNull()} }
                37 -> with(reader) { if (peek() != JsonToken.NULL) {possiblySensitive = gson.getAdapter(TypeToken.get(Boolean::class.javaObjectType)).read(reader)} else {nextNull()} }
                13 -> with(reader) { if (peek() != JsonToken.NULL) {possiblySensitiveEditable = gson.getAdapter(TypeToken.get(Boolean::class.javaObjectType)).read(reader)} else {nextNull()} }
                33 -> with(reader) { if (peek() != JsonToken.NULL) {quoteCount = gson.getAdapter(TypeToken.get(Int::class.javaObjectType)).read(reader)} else {nextNull()} }
                39 -> with(reader) { if (peek() != JsonToken.NULL) {replyCount = gson.getAdapter(TypeToken.get(Int::class.javaObjectType)).read(reader)} else {nextNull()} }
                16 -> with(reader) { if (peek() != JsonToken.NULL) {retweetCount = gson.getAdapter(TypeToken.get(Int::class.javaObjectType)).read(reader)} else {nextNull()} }
                17 -> with(reader) { if (peek() != JsonToken.NULL) {retweeted = gson.getAdapter(TypeToken.get(Boolean::class.javaObjectType)).read(reader)} else {nextNull()} }
                22 -> with(reader) { if (peek() != JsonToken.NULL) {userIdStr = gson.getAdapter(TypeToken.get(String::class.java)).read(reader)} else {userIdStr = null; nextNull()} }
                24 -> with(reader) { if (peek() != JsonToken.NULL) {idStr = gson.getAdapter(TypeToken.get(String::class.java)).read(reader)} else {idStr = null; nextNull()} }
                else -> reader.skipValue()
            }
        }
        // This runs only after hasNext returns false. It checks for the closing brace and leaves
        // the reader on the token that follows this object.
        reader.endObject()
    }

    /** Writes every field as a JSON object, naming each one through [binder] by its field index. */
    @Throws(IOException::class)
    fun write(gson: Gson, writer: JsonWriter, binder: FieldNameWriter) {
        // The output order follows the statements below, not the numeric order of the indices, so
        // this method fixes the field order of the written object.
        writer.beginObject()
        // Each property writes its name first and then exactly one value. Dropping either half
        // would put the JsonWriter out of step, and it would throw on a later call. Primitive
        // fields pass javaPrimitiveType as the declared type.
        binder.writeName(writer, 10) ; TypeAdapterLookup.adapterFor(gson, Int::class.javaPrimitiveType, bookmarkCount).write(writer, bookmarkCount)
        binder.writeName(writer, 36) ; TypeAdapterLookup.adapterFor(gson, Boolean::class.javaPrimitiveType, bookmarked).write(writer, bookmarked)
        // Nullable values, including null, go straight to the adapter after their name. write has
        // no branch that leaves out a null field.
        binder.writeName(writer, 8) ; TypeAdapterLookup.adapterFor(gson, String::class.java, createdAt).write(writer, createdAt)
        binder.writeName(writer, 34) ; TypeAdapterLookup.adapterFor(gson, String::class.java, conversationIdStr).write(writer, conversationIdStr)
        // This uses the same DisplayTextRangeTypeToken as read, so the list is written by the
        // adapter for the same type that parses it.
        binder.writeName(writer, 45) ; TypeAdapterLookup.adapterFor(gson, DisplayTextRangeTypeToken(), displayTextRange).write(writer, displayTextRange)
        // Nested objects are written by the adapter TypeAdapterLookup returns for their class, so
        // their layout is not defined here.
        binder.writeName(writer, 42) ; TypeAdapterLookup.adapterFor(gson, Entities::class.java, entities).write(writer, entities)
        binder.writeName(writer, 1) ; TypeAdapterLookup.adapterFor(gson, ExtendedEntities::class.java, extendedEntities).write(writer, extendedEntities)
        binder.writeName(writer, 28) ; TypeAdapterLookup.adapterFor(gson, Int::class.javaPrimitiveType, favoriteCount).write(writer, favoriteCount)
        binder.writeName(writer, 35) ; TypeAdapterLookup.adapterFor(gson, Boolean::class.javaPrimitiveType, favorited).write(writer, favorited)
        binder.writeName(writer, 23) ; TypeAdapterLookup.adapterFor(gson, String::class.java, fullText).write(writer, fullText)
        binder.writeName(writer, 19) ; TypeAdapterLookup.adapterFor(gson, String::class.java, inReplyToScreenName).write(writer, inReplyToScreenName)
        binder.writeName(writer, 6) ; TypeAdapterLookup.adapterFor(gson, String::class.java, inReplyToStatusIdStr).write(writer, inReplyToStatusIdStr)
        binder.writeName(writer, 9) ; TypeAdapterLookup.adapterFor(gson, String::class.java, inReplyToUserIdStr).write(writer, inReplyToUserIdStr)
        binder.writeName(writer, 20) ; TypeAdapterLookup.adapterFor(gson, Boolean::class.javaPrimitiveType, quoteStatus).write(writer, quoteStatus)
        binder.writeName(writer, 31) ; TypeAdapterLookup.adapterFor(gson, String::class.java, lang).write(writer, lang)
        binder.writeName(writer, 37) ; TypeAdapterLookup.adapterFor(gson, Boolean::class.javaPrimitiveType, possiblySensitive).write(writer, possiblySensitive)
        binder.writeName(writer, 13) ; TypeAdapterLookup.adapterFor(gson, Boolean::class.javaPrimitiveType, possiblySensitiveEditable).write(writer, possiblySensitiveEditable)
        binder.writeName(writer, 33) ; TypeAdapterLookup.adapterFor(gson, Int::class.javaPrimitiveType, quoteCount).write(writer, quoteCount)
        binder.writeName(writer, 39) ; TypeAdapterLookup.adapterFor(gson, Int::class.javaPrimitiveType, replyCount).write(writer, replyCount)
        binder.writeName(writer, 16) ; TypeAdapterLookup.adapterFor(gson, Int::class.javaPrimitiveType, retweetCount).write(writer, retweetCount)
        binder.writeName(writer, 17) ; TypeAdapterLookup.adapterFor(gson, Boolean::class.javaPrimitiveType, retweeted).write(writer, retweeted)
        binder.writeName(writer, 22) ; TypeAdapterLookup.adapterFor(gson, String::class.java, userIdStr).write(writer, userIdStr)
        binder.writeName(writer, 24) ; TypeAdapterLookup.adapterFor(gson, String::class.java, idStr).write(writer, idStr)
        // The object is closed after all 23 name/value pairs, so every call writes each index
        // exactly once.
        writer.endObject()
    }

    /**
     * Replaces the data-class toString with snake_case labels; quoteStatus, for example, is shown
     * as is_quote_status. Nested entities and the list are printed through their own toString.
     */
    override fun toString(): String =
        "Tweet(bookmark_count=$bookmarkCount, bookmarked=$bookmarked, created_at=$createdAt, conversation_id_str=$conversationIdStr" +
            ", display_text_range=$displayTextRange, entities=$entities, extended_entities=$extendedEntities, favorite_count=$favoriteCount" +
            ", favorited=$favorited, full_text=$fullText, in_reply_to_screen_name=$inReplyToScreenName" +
            ", in_reply_to_status_id_str=$inReplyToStatusIdStr, in_reply_to_user_id_str=$inReplyToUserIdStr, is_quote_status=$quoteStatus" +
            ", lang=$lang, possibly_sensitive=$possiblySensitive, possibly_sensitive_editable=$possiblySensitiveEditable, quote_count=$quoteCount" +
            ", reply_count=$replyCount, retweet_count=$retweetCount, retweeted=$retweeted, user_id_str=$userIdStr" +
            ", id_str=$idStr)"
}
