/*
 * Lets a JsonDeserializer handle reading one type, while writing goes to the next adapter Gson
 * would otherwise choose. newFactory wraps the deserializer in a SingleTypeFactory, whose create
 * returns a TreeTypeAdapter only for matching types. It passes itself as skipPast, so the lazily
 * fetched delegate is the adapter that comes after this factory.
 */
package app.json.reflect;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonSerializer;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.$Gson$Preconditions;
import com.google.gson.internal.Streams;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;

public final class TreeTypeAdapter  extends TypeAdapter {
  private final TypeAdapterFactory skipPast;
  /**
   * Holds the JsonDeserializer; when it is null, reads go to the delegate as well.
   */
  private final JsonDeserializer serializer;
  private TypeAdapter delegate;
  final Gson gson;
  private final TypeToken typeToken;
  private final GsonContextImpl context = new GsonContextImpl();

  // the given serializer is not kept; writing always goes through the delegate adapter
  public TreeTypeAdapter(JsonSerializer serializer, JsonDeserializer deserializer, Gson gson, TypeToken typeToken, TypeAdapterFactory skipPast) {
    this.serializer = deserializer;
    this.gson = gson;
    this.typeToken = typeToken;
    this.skipPast = skipPast;
  }

  /**
   * Fetched on first use and then cached. getDelegateAdapter skips past the factory that created
   * this adapter, so the lookup does not return this adapter again.
   */
  private TypeAdapter getDelegate() {
      TypeAdapter d = delegate;
      return d != null ? d
        : (delegate = gson.getDelegateAdapter(skipPast, typeToken));
  }

  /**
   * matchRawType is true only for a non-parameterized token such as TypeToken.get(Foo.class). The
   * typeAdapter must be a JsonDeserializer, or the SingleTypeFactory constructor throws
   * IllegalArgumentException.
   */
  public static TypeAdapterFactory newFactory(TypeToken exactType, Object typeAdapter) {
    boolean matchRawType = exactType.getType() == exactType.getRawType();
    return new SingleTypeFactory(typeAdapter, exactType, matchRawType, null);
  }

    @Override
    public Object read(JsonReader in) throws IOException {
        if (serializer == null)
            return getDelegate().read(in);
        // The whole value is parsed into a JsonElement tree first, so a JSON null yields null
        // directly and is never handed to the deserializer.
        JsonElement value = Streams.parse(in);
        if (value.isJsonNull())
            return null;
        return serializer.deserialize(value, typeToken.getType(), context);
  }

    @Override
    public void write(JsonWriter out, Object value) throws IOException {
    getDelegate().write(out, value);
  }

    private final class GsonContextImpl
            implements JsonDeserializationContext
    {
        /**
         * Nested values go back through the full Gson instance, so they are handled by whatever
         * factories it has registered for typeOfT.
         */
        @Override
        public Object deserialize(JsonElement json, Type typeOfT)  {
            return gson.fromJson(json, typeOfT);
        }
    }

  private static final class SingleTypeFactory  implements TypeAdapterFactory {

    private final TypeToken typeToken;
    private final boolean matchRawType;
    private final Class patternType;
    private final JsonDeserializer serializer;

    SingleTypeFactory(Object typeAdapter, TypeToken typeToken,
        boolean matchRawType, Class patternType) {
      serializer = typeAdapter instanceof JsonDeserializer ? (JsonDeserializer)typeAdapter:null;

      $Gson$Preconditions.checkArgument(serializer != null);
      this.typeToken = typeToken;
      this.matchRawType = matchRawType;
      this.patternType = patternType;
    }

    /**
     * A type matches when it equals the held token, or, when the token is raw, when the type's raw
     * class is that token's class, so a factory for Foo.class also serves Foo<String>. Without a
     * token, any type whose raw class is assignable to patternType matches. Types that do not
     * match get null, so Gson tries its next factory.
     */
    @Override public  TypeAdapter create(Gson gson, TypeToken type) {
        TypeToken<?> matchingTypeToken = typeToken;
      boolean matches;
      if (matchingTypeToken != null) {
        matches = matchingTypeToken.equals(type)
            || (matchRawType && typeToken.getType() == type.getRawType());
      } else {
        matches = patternType.isAssignableFrom(type.getRawType());
      }
      return matches
          ? new TreeTypeAdapter(null, serializer, gson, type, this)
          : null;
    }
  }
}
