/*
 * Implements the name and index hooks of optimized.json.support with one fixed name list: reading
 * turns a property name into its position, writing turns a position back into its name.
 */
package json.binding.support

import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import optimized.json.support.FieldIndexReader
import optimized.json.support.FieldNameWriter

/** Marks an adapter that reads and writes its model through the shared bindings. */
interface BoundTypeAdapter

/** Maps each JSON property name to the field index of [names] (the last index where a name stands twice). */
class ReadBindings(names: List<String>) : FieldIndexReader {
    private val indexes = names.withIndex().associate { it.value to it.index }

    /**
     * The name is consumed either way; a name missing from the list gives -1.
     */
    override fun nextFieldIndex(reader: JsonReader): Int = indexes[reader.nextName()] ?: -1
}

class WriteBindings(private val names: List<String>) : FieldNameWriter {
    override fun writeName(writer: JsonWriter, index: Int) {
        writer.name(names[index])
    }
}
