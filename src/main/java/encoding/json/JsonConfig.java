/*
 * Configures a Firebase `DataEncoder` that writes objects as JSON by looking up an encoder for
 * each class. Object encoders and value encoders live in two maps, and registering a class in one
 * map removes it from the other. The constructor preloads encoders for String, Boolean and Date. A
 * class with no registered encoder reaches the fallback, which throws. `build` returns an encoder
 * that creates a new `JsonObjectWriter` from this config's maps, fallback and indent flag on every
 * `encode` call.
 */
package encoding.json;

import androidx.annotation.NonNull;

import com.google.firebase.encoders.DataEncoder;
import com.google.firebase.encoders.EncodingException;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;
import com.google.firebase.encoders.ValueEncoder;
import com.google.firebase.encoders.ValueEncoderContext;
import com.google.firebase.encoders.config.Configurator;
import com.google.firebase.encoders.config.EncoderConfig;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public final class JsonConfig implements EncoderConfig<JsonConfig> {
  /**
   * Fallback for classes found in neither map: it raises an `EncodingException` naming the value's
   * class instead of writing anything.
   */
  private static final ObjectEncoder<Object> DEFAULT_ENCODER =
      (obj, writer) -> throwUnknownType(obj, writer);

  private static final ValueEncoder<String> STRING_ENCODER =
      (str, writer) -> encodeString(str, writer);

  private static final ValueEncoder<Boolean> BOOL_ENCODER =
      (bool, writer) -> encodeBoolean(bool, writer);

  private static final Rfc3339DateEncoder DATE_ENCODER = new Rfc3339DateEncoder();

  /**
   * A class appears in at most one of these two maps, because each `registerEncoder` overload
   * deletes the class from the other map.
   */
  private final Map<Class<?>, ObjectEncoder<?>> objectEncoders = new HashMap<>();
  private final Map<Class<?>, ValueEncoder<?>> valueEncoders = new HashMap<>();
  private ObjectEncoder<Object> fallbackEncoder = DEFAULT_ENCODER;
  private boolean indentOutput = false;

  /**
   * Callers can later register their own encoder for String, Boolean or Date, which replaces these
   * defaults in whichever map it lands in.
   */
  public JsonConfig() {
    registerEncoder(String.class, STRING_ENCODER);
    registerEncoder(Boolean.class, BOOL_ENCODER);
    registerEncoder(Date.class, DATE_ENCODER);
  }

  private static void throwUnknownType(Object value, ObjectEncoderContext ctx) throws IOException {
    throw new EncodingException(
        "Couldn't find encoder for type " + value.getClass().getCanonicalName());
  }

  private static void encodeString(String value, ValueEncoderContext ctx) throws IOException {
    ctx.add(value);
  }

  private static void encodeBoolean(Boolean value, ValueEncoderContext ctx) throws IOException {
    ctx.add(value);
  }

  @NonNull
  public DataEncoder build() {
    return new DataEncoder() {
      @Override
      public void encode(@NonNull Object obj, @NonNull Writer writer) throws IOException {
        // The writer is given this config's maps, fallback and indent flag as they stand when
        // `encode` runs, not when `build` ran.
        JsonObjectWriter ctx = new JsonObjectWriter(writer,
            objectEncoders, valueEncoders, fallbackEncoder, indentOutput);
        ctx.encode(obj, false);
        // `drainQueue` is called only after the top-level `encode` call has returned.
        ctx.drainQueue();
      }

      @Override
      public String encode(@NonNull Object obj) {
        StringWriter writer = new StringWriter();
        // An `IOException` is dropped here, and whatever text reached the `StringWriter` before it
        // is returned.
        try {
          encode(obj, writer);
        } catch (IOException ignored) {

        }
        return writer.toString();
      }
    };
  }

  @NonNull
  public JsonConfig configure(@NonNull Configurator configurator) {
    // Lets a `Configurator` register its encoders on this same instance, then returns it so calls
    // can be chained.
    configurator.configure(this);
    return this;
  }


  @NonNull
  public JsonConfig setIndentOutput(boolean indentOutput) {
    this.indentOutput = indentOutput;
    return this;
  }

  @Override
  @NonNull
  public <T> JsonConfig registerEncoder(@NonNull Class<T> type,
      @NonNull ObjectEncoder<? super T> encoder) {
    objectEncoders.put(type, encoder);
    valueEncoders.remove(type);
    return this;
  }

  @NonNull
  public <T> JsonConfig registerEncoder(@NonNull Class<T> type,
      @NonNull ValueEncoder<? super T> encoder) {
    valueEncoders.put(type, encoder);
    objectEncoders.remove(type);
    return this;
  }

  private static final class Rfc3339DateEncoder implements ValueEncoder<Date> {
    /**
     * One shared formatter with milliseconds and a literal `Z`, so `new Date(0)` becomes
     * `1970-01-01T00:00:00.000Z`.
     */
    private static final DateFormat dateFormat =
        new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);

    static {
      // The literal `Z` marks UTC, so the formatter's zone is pinned to UTC to make the printed
      // time match that suffix.
      dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    @Override
    public void encode(@NonNull Date date, @NonNull ValueEncoderContext valueDataWriter)
        throws IOException {
      valueDataWriter.add(dateFormat.format(date));
    }
  }
}
