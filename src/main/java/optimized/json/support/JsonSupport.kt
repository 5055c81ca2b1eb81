/*
 * Declares the hooks bound adapters use to map JSON names to field indexes and back, and fetches a
 * Gson adapter by declared type, cast so it accepts any value.
 */
package optimized.json.support

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

/** Reads the next property name and gives its field index (-1 for a name no model holds). */
interface FieldIndexReader {
    fun nextFieldIndex(reader: JsonReader): Int
}

/** Writes the JSON name of a field index. */
interface FieldNameWriter {
    fun writeName(writer: JsonWriter, index: Int)
}

/** The Gson adapter of a property's declared type, for writing its value. */
object TypeAdapterLookup {
    /**
     * Wraps the class in a TypeToken and delegates to the TypeToken overload; a null class throws
     * NullPointerException before Gson is asked.
     */
    @JvmStatic
    fun adapterFor(gson: Gson, type: Class<*>?, value: Any?): TypeAdapter<Any?> = adapterFor(gson, TypeToken.get(type!!), value)

    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun adapterFor(gson: Gson, type: TypeToken<*>, value: Any?): TypeAdapter<Any?> = gson.getAdapter(type) as TypeAdapter<Any?>
}
