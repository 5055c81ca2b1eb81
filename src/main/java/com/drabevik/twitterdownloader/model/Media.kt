/*
 * Maps one media entry onto a mutable object and back, using Gson's streaming API with integer
 * field indices in place of key strings. fromJson walks the object's keys, dispatches on the index
 * from the FieldIndexReader and fills the matching property, while toJson writes each property
 * under its index through the FieldNameWriter. Nested values (the indices list, VideoInfo and
 * AdditionalMediaInfo) are handed to adapters that Gson supplies, so those adapters define their
 * format. Each index must stay paired with the same property in both methods.
 */
package com.drabevik.twitterdownloader.model

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import optimized.json.support.TypeAdapterLookup
import optimized.json.support.FieldIndexReader
import optimized.json.support.FieldNameWriter
import java.io.IOException

/**
 * Every property is nullable with a null default, so a Media built by the no-argument constructor
 * can be filled in place by fromJson.
 */
data class Media(

	var displayUrl: String? = null,

	var expandedUrl: String? = null,

	var idStr: String? = null,

	var indices: List<Int?>? = null,

	var mediaKey: String? = null,

	var mediaUrlHttps: String? = null,

	var type: String? = null,

	var url: String? = null,

	var videoInfo: VideoInfo? = null,

	var additionalMediaInfo: AdditionalMediaInfo? = null
) {
	/**
	 * Properties whose key is absent keep whatever value they held before the call, because
	 * fromJson mutates this instance rather than building a new one.
	 */
	@Throws(IOException::class)
	fun fromJson(gson: Gson, reader: JsonReader, fieldReader: FieldIndexReader) {
		reader.beginObject()
		while (reader.hasNext()) {
			val i = fieldReader.nextFieldIndex(reader)
			// The null check happens before dispatch so each branch can consume a JSON null itself
			// with nextNull and clear the property; without consuming it, the reader would not
			// advance to the next key.
			val nextNonNull = reader.peek() != JsonToken.NULL
			when (i) {
				 0 -> {
					if (nextNonNull)
						displayUrl = gson.getAdapter(TypeToken.get(String::class.java)).read(reader)
					else {
						displayUrl = null
						reader.nextNull()
					}
				}
				 44 -> {
					if (nextNonNull)
						expandedUrl = gson.getAdapter(TypeToken.get(String::class.java)).read(reader)
					else {
						expandedUrl = null
						reader.nextNull()
					}
				}
				 24 -> {
					if (nextNonNull)
						idStr = gson.getAdapter(TypeToken.get(String::class.java)).read(reader)
					else {
						idStr = null
						reader.nextNull()
					}
				}
				 41 -> {
					if (nextNonNull)
						// The list type comes from an IndicesTypeToken instance rather than
						// TypeToken.get, so Gson resolves the adapter from whatever type that
						// token carries.
						indices = gson.getAdapter(IndicesTypeToken()).read(reader)
					else {
						indices = null
						reader.nextNull()
					}
				}
				 32 -> {
					if (nextNonNull)
						mediaKey = gson.getAdapter(TypeToken.get(String::class.java)).read(reader)
					else {
						mediaKey = null
						reader.nextNull()
					}
				}
				 27 -> {
					if (nextNonNull)
						mediaUrlHttps = gson.getAdapter(TypeToken.get(String::class.java)).read(reader)
					else {
						mediaUrlHttps = null
						reader.nextNull()
					}
				}
				 15 -> {
					if (nextNonNull)
						type = gson.getAdapter(TypeToken.get(String::class.java)).read(reader)
					else {
						type = null
						reader.nextNull()
					}
				}
				 40 -> {
					if (nextNonNull)
						url = gson.getAdapter(TypeToken.get(String::class.java)).read(reader)
					else {
						url = null
						reader.nextNull()
					}
				}
				 46 -> {
					if (nextNonNull)
						videoInfo = gson.getAdapter(TypeToken.get(VideoInfo::class.java)).read(reader)
					else {
						videoInfo = null
						reader.nextNull()
					}
				}
				 30->{
					if(nextNonNull)
						additionalMediaInfo = gson.getAdapter(TypeToken.get(AdditionalMediaInfo::class.java)).read(reader)
					else {
						additionalMediaInfo = null
						reader.nextNull()
					}
				}
				else -> {
					// Keys with no matching index are skipped with skipValue, which consumes the
					// whole value, nested objects and arrays included, so unknown fields do not
					// derail the loop.
					reader.skipValue()
				}
			}
		}
		reader.endObject()
	}

	// The identity checks below never match, so every field is written, null or not.
	@Throws(IOException::class)
	fun toJson(gson: Gson, writer: JsonWriter, fieldWriter: FieldNameWriter) {
			writer.beginObject()
					if ((this as Any) !== displayUrl) {
						fieldWriter.writeName(writer, 0);
						 val TYPE: Class<String> = String::class.java
						TypeAdapterLookup.adapterFor(gson, TYPE, displayUrl).write(writer, displayUrl)
					}

					if ((this as Any) !== expandedUrl) {
						fieldWriter.writeName(writer, 44);
						 val TYPE: Class<String> = String::class.java
						TypeAdapterLookup.adapterFor(gson, TYPE, expandedUrl).write(writer, expandedUrl)
					}

					if ((this as Any) !== idStr) {
						fieldWriter.writeName(writer, 24);
						 val TYPE: Class<String> = String::class.java
						TypeAdapterLookup.adapterFor(gson, TYPE, idStr).write(writer, idStr)
					}

					// The same IndicesTypeToken as in fromJson is used here, so the list goes
					// through the same declared type on both sides.
					if ((this as Any) !== indices) {
						fieldWriter.writeName(writer, 41);
						 val TYPE = IndicesTypeToken()
						TypeAdapterLookup.adapterFor(gson, TYPE, indices).write(writer, indices)
					}

					if ((this as Any) !== mediaKey) {
						fieldWriter.writeName(writer, 32);
						 val TYPE: Class<String> = String::class.java
						TypeAdapterLookup.adapterFor(gson, TYPE, mediaKey).write(writer, mediaKey)
					}

					if ((this as Any) !== mediaUrlHttps) {
						fieldWriter.writeName(writer, 27);
						 val TYPE: Class<String> = String::class.java
						TypeAdapterLookup.adapterFor(gson, TYPE, mediaUrlHttps).write(writer, mediaUrlHttps)
					}

					if ((this as Any) !== type) {
						fieldWriter.writeName(writer, 15);
						 val TYPE: Class<String> = String::class.java
						TypeAdapterLookup.adapterFor(gson, TYPE, type).write(writer, type)
					}

					if ((this as Any) !== url) {
						fieldWriter.writeName(writer, 40);
						 val TYPE: Class<String> = String::class.java
						TypeAdapterLookup.adapterFor(gson, TYPE, url).write(writer, url)
					}

					if ((this as Any) !== videoInfo) {
						fieldWriter.writeName(writer, 46);
						 val TYPE: Class<VideoInfo> = VideoInfo::class.java
						TypeAdapterLookup.adapterFor(gson, TYPE, videoInfo).write(writer, videoInfo)
					}
					if((this as Any) !== additionalMediaInfo){
						fieldWriter.writeName(writer,30)
						val TYPE: Class<AdditionalMediaInfo> = AdditionalMediaInfo::class.java
						TypeAdapterLookup.adapterFor(gson, TYPE, additionalMediaInfo).write(writer, additionalMediaInfo)
					}
			writer.endObject()
		}

	override fun hashCode(): Int {
		// Each step multiplies by 31 and adds the next property's hash, with 0 for null, and Int
		// overflow wraps silently. If only additionalMediaInfo is set, every earlier term stays 0
		// and the result is exactly its hash.
		var result = displayUrl?.hashCode() ?: 0
		result = result * 31 + (expandedUrl?.hashCode() ?: 0)
		result = result * 31 + (idStr?.hashCode() ?: 0)
		result = result * 31 + (indices?.hashCode() ?: 0)
		result = result * 31 + (mediaKey?.hashCode() ?: 0)
		result = result * 31 + (mediaUrlHttps?.hashCode() ?: 0)
		result = result * 31 + (type?.hashCode() ?: 0)
		result = result * 31 + (url?.hashCode() ?: 0)
		result = result * 31 + (videoInfo?.hashCode() ?: 0)
		return result * 31 + (additionalMediaInfo?.hashCode() ?: 0)
	}

	/**
	 * Labels use snake_case names rather than the Kotlin property names, and nested values print
	 * through their own toString.
	 */
	override fun toString(): String{
		return "Media(display_url=$displayUrl, expanded_url=$expandedUrl, id_str=$idStr, indices=$indices, media_key=$mediaKey, media_url_https=$mediaUrlHttps, type=$type, url=$url, video_info=$videoInfo, additional_media_info=$additionalMediaInfo)"
	}
}
