/*
 * Wraps a field's declared-type adapter so that writing can switch to an adapter for the value's
 * actual class, while reading always stays with the declared-type delegate.
 * ReflectiveTypeAdapterFactory wraps every field adapter that does not come from @JsonAdapter.
 */
package app.json.reflect;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.bind.ReflectiveTypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

final class RuntimeTypeAdapterWrapper  extends TypeAdapter {
    private final Gson gson;
    private final Type declaredType;
    private final TypeAdapter delegate;

    RuntimeTypeAdapterWrapper(Gson context, TypeAdapter delegate, Type type) {
        this.gson = context;
        this.delegate = delegate;
        this.declaredType = type;
    }

    /**
     * Uses the value's class when the value is non-null and the declared type is Object, a type
     * variable or a plain Class; other Type kinds, such as List<String>, stay as declared.
     * Example: a field declared as Object that holds 5 gives Integer.
     */
    private Type getRuntimeType(Type type, Object value) {
        return value != null && (type == Object.class || type instanceof TypeVariable || type instanceof Class) ? value.getClass()
          : type;
    }

    @Override public Object read(JsonReader reader) throws IOException {
        return delegate.read(reader);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override public void write(JsonWriter writer, Object value) throws IOException {
        TypeAdapter chosen = delegate;
        Type runtimeType = getRuntimeType(declaredType, value);
        // Compares references, so a String field that holds a String keeps String.class and the
        // delegate is used with no extra adapter lookup; a null value always stays with the
        // delegate.
        if (runtimeType != declaredType) {
            TypeAdapter runtimeTypeAdapter = gson.getAdapter(TypeToken.get(runtimeType));
            // A reflective adapter for the runtime type does not replace a non-reflective declared one.
            if (!(runtimeTypeAdapter instanceof ReflectiveTypeAdapterFactory.Adapter) || delegate instanceof ReflectiveTypeAdapterFactory.Adapter) {
                chosen = runtimeTypeAdapter;
            }
        }
        chosen.write(writer, value);
    }
}
