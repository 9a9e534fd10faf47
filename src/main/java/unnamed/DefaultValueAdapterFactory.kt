/*
 * Builds a Moshi factory that claims only types whose raw class is the given one and wraps the
 * next adapter in the chain, replacing a JSON null with the default while reading.
 */
package unnamed

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Type

/** A Moshi factory whose adapter for [type] reads a JSON null as [defaultValue]. */
object DefaultValueAdapterFactory {
    @JvmStatic
    fun <T> create(type: Class<*>, defaultValue: T): JsonAdapter.Factory = object : JsonAdapter.Factory {
        override fun create(t: Type, annotations: MutableSet<out Annotation>, moshi: Moshi): JsonAdapter<*>? {
            if (Types.getRawType(t) != type) return null
            // nextAdapter skips this factory, so the wrapper does not find itself again.
            val delegate = moshi.nextAdapter<T>(this, t, annotations)
            return object : JsonAdapter<T>() {
                override fun fromJson(reader: JsonReader): T? =
                    if (reader.peek() == JsonReader.Token.NULL) reader.nextNull<T>().let { defaultValue }
                    else delegate.fromJson(reader)

                // Writing is left alone, so a null value goes to the delegate as it is.
                override fun toJson(writer: JsonWriter, value: T?) = delegate.toJson(writer, value)
            }
        }
    }
}
