package descriptor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;

/** Object that allows to encode a value. */
public interface DataEncoderContext {

  /**
   * Encode the given field of the object into the context and return this. Only primitive values
   * are allowed to be added with this method.
   */
  @NonNull
  DataEncoderContext encodeBoolean(@NonNull FieldDescriptor fieldDescriptor, boolean value)
      throws IOException;

  /**
   * Encode the given field of the object into the context and return this. Only primitive values
   * are allowed to be added with this method.
   */
  @NonNull
  DataEncoderContext encodeInt(@NonNull FieldDescriptor fieldDescriptor, int value)
      throws IOException;

  /**
   * Encode the given field of the object into the context and return this. Only primitive values
   * are allowed to be added with this method.
   */
  @NonNull
  DataEncoderContext encodeDouble(@NonNull FieldDescriptor fieldDescriptor, double value)
      throws IOException;

  /**
   * Encode the given field of the object into the context and return this. Only primitive values
   * are allowed to be added with this method.
   */
  @NonNull
  DataEncoderContext encodeLong(@NonNull FieldDescriptor fieldDescriptor, long value)
      throws IOException;

  /**
   * Encode the given raw object to the given field of the object into the context and return
   * this.
   */
  @NonNull
  DataEncoderContext encodeObject(@NonNull FieldDescriptor fieldDescriptor, @Nullable Object value)
      throws IOException;
}
