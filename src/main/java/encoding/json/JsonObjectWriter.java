/*
 * Turns an object graph into JSON text on a shared Writer. encode() chooses by the value's exact
 * class: a registered object encoder, a registered value encoder, built-in handling for numbers,
 * arrays, collections and maps, or the fallback encoder. Object encoders call back into the add()
 * overloads, which write through key(), separate(), open() and close(). depth and needsComma track
 * punctuation for the innermost open container. nested() hands out a child writer, which the
 * parent closes before it writes anything more.
 */
package encoding.json;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.encoders.EncodingException;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;
import com.google.firebase.encoders.ValueEncoder;
import com.google.firebase.encoders.ValueEncoderContext;

import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.Array;
import java.util.Base64;
import java.util.Collection;
import java.util.Map;

/**
 * Writes one JSON value to a Writer. A context made by nested() stays open until its parent
 * writes again, closes its own object, or runs drainQueue(); then it is closed.
 */
final class JsonObjectWriter implements ObjectEncoderContext, ValueEncoderContext {
  /**
   * Shared with every nested() child. Nothing in this class flushes or closes it.
   */
  private final Writer out;
  private final Map<Class<?>, ObjectEncoder<?>> objectEncoders;
  private final Map<Class<?>, ValueEncoder<?>> valueEncoders;
  private final ObjectEncoder<Object> fallbackEncoder;
  /**
   * When true, each element and a non-empty container's closing bracket start on a new line
   * indented two spaces per depth, and keys get a space after the colon.
   */
  private final boolean indent;
  /** Depth of the innermost open object or array; fields and elements are indented one more. */
  private int depth;
  /** True once the innermost open object or array holds a value, so the next one needs a comma. */
  private boolean needsComma;
  /** The open object returned by nested(), if any. */
  private JsonObjectWriter child;

  JsonObjectWriter(Writer out, Map<Class<?>, ObjectEncoder<?>> objectEncoders,
      Map<Class<?>, ValueEncoder<?>> valueEncoders, ObjectEncoder<Object> fallbackEncoder,
      boolean indent) {
    this.out = out;
    this.objectEncoders = objectEncoders;
    this.valueEncoders = valueEncoders;
    this.fallbackEncoder = fallbackEncoder;
    this.indent = indent;
  }

  /**
   * Writes obj as a value. With inline, an object encoder's fields go into the current object
   * instead of a new one, and other values cannot be inlined.
   */
  @SuppressWarnings("unchecked")
  @NonNull
  JsonObjectWriter encode(@Nullable Object obj, boolean inline) throws IOException {
    if (obj == null) {
      return inline ? this : raw("null");
    }
    Class<?> type = obj.getClass();
    // Lookups use the exact runtime class, so an encoder registered for a superclass or an
    // interface is not found here. When both maps match, the object encoder wins.
    ObjectEncoder<Object> objectEncoder = (ObjectEncoder<Object>) objectEncoders.get(type);
    ValueEncoder<Object> valueEncoder = (ValueEncoder<Object>) valueEncoders.get(type);
    boolean builtIn = obj instanceof Number || type.isArray() || obj instanceof Collection
        || obj instanceof Map;
    // Any other class with no registered encoder goes to fallbackEncoder.
    if (objectEncoder == null && valueEncoder == null && !builtIn) {
      objectEncoder = fallbackEncoder;
    }
    if (objectEncoder != null) {
      if (!inline) open('{');
      objectEncoder.encode(obj, this);
      if (!inline) close('}');
      return this;
    }
    // Only an object encoder can spread fields into the current object. A value here would be
    // bare, with no key in front of it.
    if (inline) {
      throw new EncodingException("Can't inline a value of type " + type.getCanonicalName());
    }
    if (valueEncoder != null) {
      valueEncoder.encode(obj, this);
    } else if (obj instanceof Number) {
      number(obj);
    } else if (obj instanceof byte[]) {
      add((byte[]) obj);
    } else if (obj instanceof Map) {
      open('{');
      for (Map.Entry<?, ?> entry : ((Map<?, ?>) obj).entrySet()) {
        // A non-string key throws after the opening brace and the earlier entries have already
        // been written to out.
        if (!(entry.getKey() instanceof String)) {
          throw new EncodingException("Map keys must be strings, got " + entry.getKey());
        }
        key((String) entry.getKey());
        encode(entry.getValue(), false);
      }
      close('}');
    } else {
      open('[');
      if (type.isArray()) {
        // Array.get boxes primitive elements, so an int[] element comes back here as an Integer
        // and goes to number().
        for (int i = 0; i < Array.getLength(obj); i++) {
          separate();
          encode(Array.get(obj, i), false);
        }
      } else {
        for (Object element : (Collection<?>) obj) {
          separate();
          encode(element, false);
        }
      }
      close(']');
    }
    return this;
  }

  /** Closes the open nested() object, and any inside it. */
  void drainQueue() throws IOException {
    // Closes the innermost child first. Clearing child makes a second call do nothing.
    if (child != null) {
      child.drainQueue();
      child.close('}');
      child = null;
    }
  }

  private void open(char bracket) throws IOException {
    out.write(bracket);
    depth++;
    needsComma = false;
  }

  /**
   * close() leaves needsComma true because the container it just closed is now a value of its
   * parent. open() had reset needsComma to false for the new container.
   */
  private void close(char bracket) throws IOException {
    drainQueue();
    depth--;
    // An empty container skips the newline and writes [] or {}. With indent, the int[] {1, 2} at
    // depth 0 writes "[", "\n  1", ",", "\n  2", "\n", "]".
    if (needsComma) newline();
    out.write(bracket);
    needsComma = true;
  }

  private void newline() throws IOException {
    if (indent) {
      out.write('\n');
      for (int i = 0; i < depth; i++) out.write("  ");
    }
  }

  /** Starts the next element: closes an open nested object, then writes comma and indent. */
  private void separate() throws IOException {
    drainQueue();
    if (needsComma) out.write(',');
    newline();
    needsComma = true;
  }

  private void key(String name) throws IOException {
    separate();
    quote(name);
    out.write(indent ? ": " : ":");
  }

  private JsonObjectWriter raw(String text) throws IOException {
    out.write(text);
    return this;
  }

  /** JSON has no NaN or Infinity, so those fail instead of writing invalid output. */
  private JsonObjectWriter number(Object value) throws IOException {
    if ((value instanceof Double && !Double.isFinite((Double) value))
        || (value instanceof Float && !Float.isFinite((Float) value))) {
      throw new EncodingException("JSON can't hold the number " + value);
    }
    return raw(value.toString());
  }

  /**
   * Only the quote, the backslash and control characters are escaped. Every other character,
   * including non-ASCII letters, is written unchanged.
   */
  private void quote(String text) throws IOException {
    out.write('"');
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      if (c == '"' || c == '\\') {
        out.write('\\');
        out.write(c);
      } else if (c == '\n') {
        out.write("\\n");
      } else if (c < 0x20) {
        out.write(String.format("\\u%04x", (int) c));
      } else {
        out.write(c);
      }
    }
    out.write('"');
  }

  // ValueEncoderContext: each add writes the whole value.

  @Override
  public JsonObjectWriter add(@Nullable String value) throws IOException {
    if (value == null) return raw("null");
    quote(value);
    return this;
  }

  @Override
  public JsonObjectWriter add(float value) throws IOException {
    return number(value);
  }

  @Override
  public JsonObjectWriter add(double value) throws IOException {
    return number(value);
  }

  @Override
  public JsonObjectWriter add(int value) throws IOException {
    return raw(Integer.toString(value));
  }

  @Override
  public JsonObjectWriter add(long value) throws IOException {
    return raw(Long.toString(value));
  }

  @Override
  public JsonObjectWriter add(boolean value) throws IOException {
    return raw(Boolean.toString(value));
  }

  /** Bytes are written as one Base64 string. */
  @Override
  public JsonObjectWriter add(@NonNull byte[] bytes) throws IOException {
    // Standard Base64 with padding: the bytes {1, 2, 3} become "AQID".
    return add(Base64.getEncoder().encodeToString(bytes));
  }

  // ObjectEncoderContext: each add writes one field of the current object.

  @Override
  @Deprecated
  public JsonObjectWriter add(@NonNull String name, @Nullable Object value) throws IOException {
    key(name);
    return encode(value, false);
  }

  @Override
  @Deprecated
  public JsonObjectWriter add(@NonNull String name, double value) throws IOException {
    key(name);
    return add(value);
  }

  @Override
  @Deprecated
  public JsonObjectWriter add(@NonNull String name, int value) throws IOException {
    key(name);
    return add(value);
  }

  @Override
  @Deprecated
  public JsonObjectWriter add(@NonNull String name, long value) throws IOException {
    key(name);
    return add(value);
  }

  @Override
  @Deprecated
  public JsonObjectWriter add(@NonNull String name, boolean value) throws IOException {
    key(name);
    return add(value);
  }

  @Override
  public JsonObjectWriter add(@NonNull FieldDescriptor field, @Nullable Object value)
      throws IOException {
    // Only the descriptor's name is used. Its properties don't reach the output.
    return add(field.getName(), value);
  }

  @Override
  public JsonObjectWriter add(@NonNull FieldDescriptor field, float value) throws IOException {
    // Writes the key here because there is no add(String, float). That route would widen the value
    // to double and print 0.1f as 0.10000000149011612 instead of 0.1.
    key(field.getName());
    return add(value);
  }

  @Override
  public JsonObjectWriter add(@NonNull FieldDescriptor field, double value) throws IOException {
    return add(field.getName(), value);
  }

  @Override
  public JsonObjectWriter add(@NonNull FieldDescriptor field, int value) throws IOException {
    return add(field.getName(), value);
  }

  @Override
  public JsonObjectWriter add(@NonNull FieldDescriptor field, long value) throws IOException {
    return add(field.getName(), value);
  }

  @Override
  public JsonObjectWriter add(@NonNull FieldDescriptor field, boolean value) throws IOException {
    return add(field.getName(), value);
  }

  @Override
  public JsonObjectWriter inline(@Nullable Object value) throws IOException {
    // A null value writes nothing at all, while add() writes null.
    return encode(value, true);
  }

  @Override
  public JsonObjectWriter nested(@NonNull String name) throws IOException {
    key(name);
    child = new JsonObjectWriter(out, objectEncoders, valueEncoders, fallbackEncoder, indent);
    // Starting at the parent's depth lets open() indent the child's fields one level deeper, just
    // like an object opened in place.
    child.depth = depth;
    child.open('{');
    return child;
  }

  @Override
  public JsonObjectWriter nested(@NonNull FieldDescriptor field) throws IOException {
    return nested(field.getName());
  }
}
