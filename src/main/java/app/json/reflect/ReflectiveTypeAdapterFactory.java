/*
 * Builds Gson adapters that read and write an object field by field through reflection. For any
 * non-primitive type, create gathers every included field of the class and its superclasses into a
 * map of BoundField entries keyed by JSON name, and each entry holds the adapter for the field's
 * resolved type. ReflectiveAdapter walks that map to write a JSON object, and on reading it looks
 * up each incoming name to fill a freshly constructed instance. The Excluder decides which fields
 * take part in each direction, @SerializedName or the naming strategy picks the names, and
 * @JsonAdapter can override a field's adapter.
 */
package app.json.reflect;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.$Gson$Types;
import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.Excluder;
import com.google.gson.internal.ObjectConstructor;
import com.google.gson.internal.Primitives;
import com.google.gson.internal.reflect.ReflectionAccessor;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Type adapter factory that reflects over the fields of a class. */
public final class ReflectiveTypeAdapterFactory implements TypeAdapterFactory {
  private final ConstructorConstructor constructorConstructor;
  private final FieldNamingStrategy fieldNamingStrategy;
  private final Excluder excluder;
  private final JsonAdapterFactory jsonAdapterFactory;
  /**
   * Makes each bound field accessible before its adapter is built, so the later field.get and
   * field.set calls can reach private fields.
   */
  private final ReflectionAccessor accessor = ReflectionAccessor.getInstance();

  public ReflectiveTypeAdapterFactory(ConstructorConstructor constructorConstructor,
      FieldNamingStrategy fieldNamingPolicy, Excluder excluder,
      JsonAdapterFactory jsonAdapterFactory) {
    this.constructorConstructor = constructorConstructor;
    this.fieldNamingStrategy = fieldNamingPolicy;
    this.excluder = excluder;
    this.jsonAdapterFactory = jsonAdapterFactory;
  }

  /**
   * Returns true when the field takes part in serialization (serialize true) or deserialization
   * (serialize false), by asking the static check with this factory's Excluder.
   */
  public boolean includeField(Field f, boolean serialize) {
    return excludeField(f, serialize, excluder);
  }

  // true when neither the field's type nor the field itself is excluded
  static boolean excludeField(Field f, boolean serialize, Excluder excluder) {
    return !excluder.excludeClass(f.getType(), serialize) && !excluder.excludeField(f, serialize);
  }

  private BoundField createBoundField(
      final Gson context, final Field field, final String name,
      final TypeToken<?> fieldType, boolean serialize, boolean deserialize) {
    final boolean isPrimitive = Primitives.isPrimitive(fieldType.getRawType());
      JsonAdapter annotation = field.getAnnotation(JsonAdapter.class);
      TypeAdapter<?> mapped = null;
      if (annotation != null) {
        mapped = jsonAdapterFactory.createAdapter(constructorConstructor, context, fieldType, annotation);
      }
    final boolean jsonAdapterPresent = mapped != null;
      if (mapped == null) mapped = context.getAdapter(fieldType);

    final TypeAdapter<?> typeAdapter = mapped;
    // The anonymous BoundField captures the field, its resolved type and the chosen adapter; one
    // Field backs several of these when it has alternate names.
    return new BoundField(name, serialize, deserialize) {
      @SuppressWarnings({"unchecked", "rawtypes"})
      @Override void writeField(JsonWriter writer, Object value)
          throws IOException, IllegalAccessException {
        Object fieldValue = field.get(value);
          // an adapter from @JsonAdapter is used as is, any other is wrapped to follow the runtime type
          TypeAdapter t =
              jsonAdapterPresent ? typeAdapter
                  : new RuntimeTypeAdapterWrapper(context, typeAdapter, fieldType.getType());
          t.write(writer, fieldValue);
      }
      @Override void readField(JsonReader reader, Object value)
          throws IOException, IllegalAccessException {
        Object fieldValue = typeAdapter.read(reader);
        // a null value is never stored into a primitive field
        if (fieldValue != null || !isPrimitive) {
          field.set(value, fieldValue);
        }
      }
      @Override public boolean isWritten(Object value) throws IllegalAccessException {
        // Fields that are excluded from serialization are bound with serialized false, so they can
        // still be read but are never written.
        if (!serialized) return false;
        Object fieldValue = field.get(value);
        return fieldValue != value; // a field that refers back to its own object is skipped
      }
    };
  }

  /**
   * Collects bound fields from the concrete class up to, but not including, Object, and resolves
   * each field's generic type against the type being bound: with TypeToken<Box<String>> and a
   * field declared as T value, value is bound as String. Interfaces give an empty map. Map order
   * follows discovery, so a subclass's fields come before its superclass's, which fixes the order
   * of written names. A name claimed twice, by two fields or by one field's own names, throws
   * IllegalArgumentException.
   */
  private Map getBoundFields(Gson context, TypeToken<?> type, Class raw) {
    Map result = new LinkedHashMap();
    if (raw.isInterface()) {
      return result;
    }

      // Kept for the error message, because type is reassigned to each superclass as the loop
      // climbs.
      final Type declaredType = type.getType();
    while (raw != Object.class) {
      final Field[] fields = raw.getDeclaredFields();
      for (Field field : fields) {
        boolean serialize = includeField(field, true);
        boolean deserialize = includeField(field, false);
        // A field excluded in both directions gets no entry, so on reading its JSON name is
        // skipped like any unknown key.
        if (!serialize && !deserialize) {
          continue;
        }
        accessor.makeAccessible(field);
        Type fieldType = $Gson$Types.resolve(type.getType(), raw, field.getGenericType());
        List<String> fieldNames = getFieldNames(field);
        BoundField previous = null;
        for (int i = 0, size = fieldNames.size(); i < size; ++i) {
          String name = fieldNames.get(i);
          if (i != 0) serialize = false; // only serialize the default name
          BoundField boundField = createBoundField(context, field, name,
              TypeToken.get(fieldType), serialize, deserialize);
          // put returns the entry already stored under this name, and the first such clash for
          // this field is kept in previous. Example: class B extends A, and both declare id; B's
          // id is stored first, A's id then replaces it, and the check below throws "declares
          // multiple JSON fields named id".
          BoundField replaced = (BoundField) result.put(name, boundField);
          if (previous == null) previous = replaced;
        }
        if (previous != null) {
          throw new IllegalArgumentException(declaredType
              + " declares multiple JSON fields named " + previous.name);
        }
      }
      // Climbs to the superclass and resolves its generic form against the current type so that
      // type arguments carry through: for class IntBox extends Box<Integer>, the fields of Box
      // declared as T are bound as Integer.
      type = TypeToken.get($Gson$Types.resolve(type.getType(), raw, raw.getGenericSuperclass()));
      raw = type.getRawType();
    }
    return result;
  }

  private List<String> getFieldNames(Field f) {
    SerializedName annotation = f.getAnnotation(SerializedName.class);
    if (annotation == null) {
      String name = fieldNamingStrategy.translateName(f);
      return Collections.singletonList(name);
    }

    String serializedName = annotation.value();
    String[] alternates = annotation.alternate();
    if (alternates.length == 0) {
      return Collections.singletonList(serializedName);
    }

    List<String> fieldNames = new ArrayList<String>(alternates.length + 1);
    fieldNames.add(serializedName);
    for (String alternate : alternates) {
      fieldNames.add(alternate);
    }
    return fieldNames;
  }

  /**
   * Gson calls this for each requested type. Primitive classes such as int.class are not
   * assignable to Object, so they get null and Gson moves on to its other factories. Every other
   * type, interfaces and abstract classes included, gets a ReflectiveAdapter whose instances come
   * from the ConstructorConstructor.
   */
  @Override public  TypeAdapter create(Gson gson, final TypeToken type) {
    Class raw = type.getRawType();

    if (!Object.class.isAssignableFrom(raw)) {
      return null; // it's a primitive!
    }

    ObjectConstructor constructor = constructorConstructor.get(type);
    return new ReflectiveAdapter(constructor, getBoundFields(gson, type, raw));
  }

  /**
   * One JSON name bound to one Java field, with serialized and deserialized as the inclusion flags
   * for each direction, fixed when the field is bound.
   */
  static abstract class BoundField {
    final String name;
    final boolean serialized;
    final boolean deserialized;

    protected BoundField(String name, boolean serialized, boolean deserialized) {
      this.name = name;
      this.serialized = serialized;
      this.deserialized = deserialized;
    }
    abstract boolean isWritten(Object value) throws IllegalAccessException;
    abstract void writeField(JsonWriter writer, Object value)
        throws IOException, IllegalAccessException;
    abstract void readField(JsonReader reader, Object value)
        throws IOException, IllegalAccessException;
  }

  /**
   * Reads and writes a whole object from the name-keyed map built by getBoundFields; it keeps no
   * state between calls, so one instance serves every read and write of its type.
   */
  public static final class ReflectiveAdapter  extends TypeAdapter {
    private final ObjectConstructor constructor;
    private final Map boundFields;

    ReflectiveAdapter(ObjectConstructor constructor, Map boundFields) {
      this.constructor = constructor;
      this.boundFields = boundFields;
    }

    /**
     * A JSON null becomes a Java null without constructing anything. Otherwise the instance is
     * constructed before the object is opened, so fields absent from the JSON keep whatever value
     * the constructor gave them.
     */
    @Override public Object read(JsonReader in) throws IOException {
      if (in.peek() == JsonToken.NULL) {
        in.nextNull();
        return null;
      }

        final Object instance = constructor.construct();

      try {
        in.beginObject();
        while (in.hasNext()) {
          String name = in.nextName();
          // Values whose names are not in the map, or that are bound only for writing, are
          // skipped, nested objects and arrays included. If a name appears twice, the later value
          // overwrites the earlier one.
          BoundField field = (BoundField) boundFields.get(name);
          if (field == null || !field.deserialized) {
            in.skipValue();
          } else {
            field.readField(in, instance);
          }
        }
      } catch (IllegalStateException e) {
        // JsonReader reports a wrong token, such as an array where an object is expected, as
        // IllegalStateException, and it is rethrown here as Gson's JsonSyntaxException.
        throw new JsonSyntaxException(e);
      } catch (IllegalAccessException e) {
        // Every bound field was made accessible while binding, so an access failure is treated as
        // impossible.
        throw new AssertionError(e);
      }
      in.endObject();
      return instance;
    }

    /**
     * Null is written as a JSON null. Otherwise names are emitted in map order, and each bound
     * field decides through isWritten whether it appears.
     */
    @Override public void write(JsonWriter out, Object value) throws IOException {
      if (value == null) {
        out.nullValue();
        return;
      }

      out.beginObject();
      try {
        for (BoundField boundField : (Collection<BoundField>) boundFields.values()) {
          if (boundField.isWritten(value)) {
            out.name(boundField.name);
            boundField.writeField(out, value);
          }
        }
      } catch (IllegalAccessException e) {
        throw new AssertionError(e);
      }
      out.endObject();
    }
  }
}
