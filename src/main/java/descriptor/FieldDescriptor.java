package descriptor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** Describes how to encode a field of an object graph by defining its name and encoding properties. */
public final class FieldDescriptor {

  /** Builder for {@link FieldDescriptor}. */
  public static final class Builder {
    private final String name;
    /**
     * The map stays null until the first addProperty, so a builder without properties allocates
     * none.
     */
    private Map<Class<?>, Object> properties = null;

    Builder(String name) {
      this.name = name;
    }

    @NonNull
    public FieldDescriptor build() {
      // The map is copied, so later addProperty calls on this builder never change descriptors
      // already built. Without properties, the shared empty map is used.
      return new FieldDescriptor(
          name,
          properties == null
              ? Collections.emptyMap()
              : Collections.unmodifiableMap(new HashMap<>(properties)));
    }

    @NonNull
    public <T extends Annotation> Builder addProperty(@NonNull T annotation) {
      if (properties == null) {
        properties = new HashMap<>();
      }
      // Properties are keyed by annotation type, so a second annotation of the same type replaces
      // the first.
      properties.put(annotation.annotationType(), annotation);
      return this;
    }
  }

  /** Creates a new builder instance with the given field name and no encoding properties. */
  @NonNull
  public static Builder builder(@NonNull String name) {
    return new Builder(name);
  }

  /** Returns the field descriptor with the given name and no encoding properties. */
  @NonNull
  public static FieldDescriptor of(@NonNull String name) {
    return new FieldDescriptor(name, Collections.emptyMap());
  }

  private final String name;

  private final Map<Class<?>, Object> properties;

  private FieldDescriptor(String name, Map<Class<?>, Object> properties) {
    this.name = name;
    this.properties = properties;
  }

  /** Returns the field name. */
  @NonNull
  public String getName() {
    return name;
  }

  /**
   * Returns the value of the given encoding property.
   *
   * <p>Each property is represented by the {@code Class} of the annotation type and returns an
   * annotation instance that was added during building this object. If no such property was added
   * then {@code null} is returned.
   */
  @Nullable
  public <T extends Annotation> T getProperty(@NonNull Class<T> annotationType) {
    // The cast holds because every value is stored under its own annotationType. An absent type
    // returns null.
    return (T) properties.get(annotationType);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof FieldDescriptor)) return false;
    FieldDescriptor that = (FieldDescriptor) o;

    // Descriptors are equal only when both the name and every property annotation match by equals.
    return this.name.equals(that.name) && this.properties.equals(that.properties);
  }

  @Override
  public int hashCode() {
    // This combines the same two fields that equals compares, so equal descriptors hash alike.
    int result = name.hashCode();
    result = 31 * result + properties.hashCode();
    return result;
  }

  @Override
  @NonNull
  public String toString() {
    return "FieldDescriptor{"
        + "name="
        + this.name
        + ", properties="
        + properties.values()
        + "}";
  }
}
