/*
 * Reads and writes a user's display fields as JSON by hand, streaming through Gson's JsonReader
 * and JsonWriter instead of using reflection. Keys are handled as integer indices: fromJson gets
 * an index for each key from a FieldIndexReader, and toJson writes names from the same indices
 * through a FieldNameWriter, so both sides must agree on which index belongs to which property.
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

data class Legacy(

	var name: String? = null,

	var profileImageUrlHttps: String? = null,

	var screenName: String? = null
) {
	@Throws(IOException::class)
	fun fromJson(gson: Gson, reader: JsonReader, fieldReader: FieldIndexReader) {
		reader.beginObject()
		while (reader.hasNext()) {
			val i = fieldReader.nextFieldIndex(reader)
			// The value is peeked before dispatch so a JSON null can be consumed with nextNull and
			// stored as null, leaving the reader on the next key; a key seen twice overwrites the
			// earlier value.
			val nextNonNull = reader.peek() != JsonToken.NULL
			when (i) {
				 43 -> {
					if (nextNonNull)
						name = gson.getAdapter(TypeToken.get(String::class.java)).read(reader)
					else {
						name = null
						reader.nextNull()
					}
				}
				 3 -> {
					if (nextNonNull)
						profileImageUrlHttps = gson.getAdapter(TypeToken.get(String::class.java)).read(reader)
					else {
						profileImageUrlHttps = null
						reader.nextNull()
					}
				}
				 47 -> {
					if (nextNonNull)
						screenName = gson.getAdapter(TypeToken.get(String::class.java)).read(reader)
					else {
						screenName = null
						reader.nextNull()
					}
				}
				else -> {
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
					if ((this as Any) !== name) {
						fieldWriter.writeName(writer, 43);
						 val TYPE: Class<String> = String::class.java
						TypeAdapterLookup.adapterFor(gson, TYPE, name).write(writer, name)
					}

					if ((this as Any) !== profileImageUrlHttps) {
						fieldWriter.writeName(writer, 3);
						 val TYPE: Class<String> = String::class.java
						TypeAdapterLookup.adapterFor(gson, TYPE, profileImageUrlHttps).write(writer, profileImageUrlHttps)
					}
			writer.endObject()
		}

	override fun hashCode(): Int {
		// Null fields count as 0; e.g. name null and profileImageUrlHttps "a" gives 0 * 31 + 97 =
		// 97.
		return (name?.hashCode() ?: 0) * 31 + (profileImageUrlHttps?.hashCode() ?: 0)
	}

	override fun toString(): String{
		return "Legacy(name=$name, profile_image_url_https=$profileImageUrlHttps)"
	}
}
