/*
 * Wraps a single nested UserResults value and converts it to and from JSON through Gson's
 * streaming API, using index 25 as the key for that property in both directions.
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

data class SourceUser(

	var userResults: UserResults? = null
) {
	@Throws(IOException::class)
	fun fromJson(gson: Gson, reader: JsonReader, fieldReader: FieldIndexReader) {
		reader.beginObject()
		while (reader.hasNext()) {
			val i = fieldReader.nextFieldIndex(reader)
			// A JSON null is consumed here and clears userResults; any other key is skipped whole,
			// and a missing key leaves the current value untouched.
			val nextNonNull = reader.peek() != JsonToken.NULL
			when (i) {
				 25 -> { 
					if (nextNonNull)
						userResults = gson.getAdapter(TypeToken.get(UserResults::class.java)).read(reader)
					else {
						userResults = null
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

	// The identity check below never matches, so the field is written, null or not.
	@Throws(IOException::class)
	fun toJson(gson: Gson, writer: JsonWriter, fieldWriter: FieldNameWriter) {
			writer.beginObject()
					if ((this as Any) !== userResults) {
						fieldWriter.writeName(writer, 25);
						 val TYPE: Class<UserResults> = UserResults::class.java
						TypeAdapterLookup.adapterFor(gson, TYPE, userResults).write(writer, userResults)
					}
			writer.endObject()
		}

	override fun hashCode(): Int {
		// A null userResults hashes to 0; otherwise the nested object's hash is used unchanged.
		return userResults?.hashCode() ?: 0
	}

	override fun toString(): String{
		return "SourceUser(user_results=$userResults)"
	}
}
