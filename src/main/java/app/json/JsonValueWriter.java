/*
 * Serializes values to JSON through an android.util.JsonWriter wrapped around the given Writer.
 * writeValue picks the JSON shape by runtime type: null, numbers, byte arrays as Base64 text,
 * other arrays and collections as JSON arrays, String-keyed maps as objects, and otherwise a
 * registered serializer, a type adapter, the enum name or the fallback serializer, in that order.
 * Serializers and adapters receive this same instance and write fields back through the add
 * methods, which reach writeValue again through writeNamedValue. Many writes first call
 * checkActive, so once active is false those writes throw.
 */
package app.json;

import android.util.Base64;
import android.util.JsonWriter;

import java.io.IOException;
import java.io.Writer;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import encoding.FieldName;
import encoding.FieldWriter;
import encoding.ObjectSerializer;
import encoding.PrimitiveWriter;
import encoding.SerializationException;
import encoding.Serializer;
import encoding.TypeAdapter;

public final class JsonValueWriter implements FieldWriter, PrimitiveWriter {

    /**
     * Every write goes through this one JsonWriter, so begin/end and name/value calls must stay
     * balanced in the order JsonWriter expects.
     */
    public final JsonWriter writer;
    /**
     * Keyed by exact runtime class: writeValue looks up value.getClass(), so an instance of a
     * subclass finds no entry registered for its parent class.
     */
    public final Map serializers;
    /**
     * Looked up the same way, by exact class, and only when serializers has no entry for that
     * class.
     */
    public final Map adapters;
    public final ObjectSerializer fallbackSerializer;
    public final boolean serializeNulls;

    /**
     * Starts true; while it is false, checkActive makes every guarded write throw
     * IllegalStateException.
     */
    public boolean active = true;

    public JsonValueWriter(Writer writer, HashMap serializers, HashMap adapters, FallbackObjectSerializer fallbackSerializer, boolean serializeNulls) {
        this.writer = new JsonWriter(writer);
        this.serializers = serializers;
        this.adapters = adapters;
        this.fallbackSerializer = fallbackSerializer;
        this.serializeNulls = serializeNulls;
    }

    /**
     * Delegates to writeNamedValue, so the serializeNulls rule decides what a null value produces;
     * there the value comes first and the name second.
     */
    @Override
    public final FieldWriter addObject(FieldName name, Object value) throws IOException {
        return writeNamedValue(value, name.name);
    }

    /**
     * Writes a name/value pair and returns this for chaining; the active check runs before the
     * value as well as before the name.
     */
    @Override
    public final FieldWriter addInt(FieldName name, int value) throws IOException {
        checkActive();
        writer.name(name.name);
        checkActive();
        writer.value(value);
        return this;
    }

    @Override
    public final FieldWriter addLong(FieldName name, long value) throws IOException {
        checkActive();
        writer.name(name.name);
        checkActive();
        writer.value(value);
        return this;
    }

    @Override
    public final FieldWriter addBoolean(FieldName name, boolean value) throws IOException {
        checkActive();
        writer.name(name.name);
        checkActive();
        writer.value(value);
        return this;
    }

    /**
     * Writes a bare value with no name, so it fits only where JsonWriter expects a value, such as
     * inside an array or right after a name.
     */
    @Override
    public final PrimitiveWriter writeString(String value) throws IOException {
        checkActive();
        writer.value(value);
        return this;
    }

    @Override
    public final PrimitiveWriter writeBoolean(boolean value) throws IOException {
        checkActive();
        writer.value(value);
        return this;
    }

    public final JsonValueWriter writeValue(Object value) throws IOException {
        // A null value becomes JSON null.
        if (value == null) {
            writer.nullValue();
            return this;
        }

        // Every Number, boxed primitive or other subclass, goes through JsonWriter.value(Number).
        if (value instanceof Number) {
            writer.value((Number) value);
        } else if (value.getClass().isArray()) {
            // A byte[] is not written as an array but as one Base64 string with NO_WRAP, so no
            // line breaks appear; the bytes 0x01 0x02 0x03 become "AQID".
            if (value instanceof byte[]) {
                checkActive();
                writer.value(Base64.encodeToString((byte[]) value, Base64.NO_WRAP));
            } else {
                writer.beginArray();
                if (value instanceof int[]) {
                    for (int v : (int[]) value) {
                        writer.value(v);
                    }
                } else if (value instanceof long[]) {
                    for (long v : (long[]) value) {
                        checkActive();
                        writer.value(v);
                    }
                } else if (value instanceof double[]) {
                    for (double v : (double[]) value) {
                        writer.value(v);
                    }
                } else if (value instanceof boolean[]) {
                    for (boolean v : (boolean[]) value) {
                        writer.value(v);
                    }
                } else if (value instanceof Number[]) {
                    for (Number v : (Number[]) value) {
                        writeValue(v);
                    }
                } else { // Object arrays
                    for (Object v : (Object[]) value) {
                        writeValue(v);
                    }
                }
                writer.endArray();
            }
        } else if (value instanceof Collection) {
            writer.beginArray();
            for (Object item : (Collection<?>) value) {
                writeValue(item);
            }
            writer.endArray();
        } else if (value instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) value;

            writer.beginObject();
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                final Object key = entry.getKey();
                try {
                    // A non-String key fails this cast and is rethrown as SerializationException
                    // naming the key and its class.
                    final String keyStr = (String) key;
                    writeNamedValue(entry.getValue(), keyStr);
                } catch (ClassCastException e) {
                    throw new SerializationException(
                            String.format(
                                    "Only String keys are currently supported in maps, got %s of type %s instead.", key, key.getClass()), e);
                }
            }
            writer.endObject();
        } else {
            // Registered serializers come first; their output is wrapped in beginObject/endObject
            // here, so a serializer writes only named fields.
            Serializer valueSerializer =
                    (ObjectSerializer) serializers.get(value.getClass());
            if (valueSerializer != null) {
                // Write as object
                writer.beginObject();
                valueSerializer.serialize(value, this);
                writer.endObject();
            } else {
                // A type adapter gets no wrapping and must write one complete value itself.
                Serializer typeAdapter =
                        (TypeAdapter) adapters.get(value.getClass());
                if (typeAdapter != null) {
                    // Write as adapted type
                    typeAdapter.serialize(value, this);
                } else if (value instanceof Enum) {
                    // Enums with no serializer or adapter are written as their constant name, so a
                    // constant RED becomes "RED".
                    writeString(((Enum) value).name());
                } else {
                    // Write as object
                    writer.beginObject();
                    // Anything left unmatched falls through to fallbackSerializer, wrapped as an
                    // object like the registered serializers.
                    fallbackSerializer.serialize(value, this);
                    writer.endObject();
                }
            }
        }

        return this;
    }

    /**
     * Writes the name followed by the value. With serializeNulls false the name is always written
     * and a null value becomes JSON null, so ("x", null) gives "x": null; with it true that same
     * pair writes nothing.
     */
    public final JsonValueWriter writeNamedValue(Object value, String name) throws IOException {
        // when the flag is set, a null value is left out together with its name
        if (serializeNulls) {
            if (value == null) {
                return this;
            }
            checkActive();
            writer.name(name);
            return writeValue(value);
        }

        checkActive();
        writer.name(name);

        return value != null
                ? writeValue(value)
                : writeValue(null);
    }

    public final void checkActive() {
        if (!active) {
            throw new IllegalStateException("Parent context used since this context was created. Cannot use this context anymore.");
        }
    }

}
