/*
 * Builds FieldDescriptors whose properties are Tag annotations read by reflection from this
 * class's own fields. The tests check that equality and hashCode depend on the name and property
 * values, not object identity. They also check that a builder's output is fixed when built, and
 * that a later property of the same annotation type replaces an earlier one.
 */
package descriptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.junit.Test;

public class FieldDescriptorTest {
  /**
   * Runtime retention is needed, or getAnnotation would return null for the tagged fields.
   */
  @Retention(RetentionPolicy.RUNTIME)
  @interface Tag {
    int value();
  }

  /**
   * one and oneAgain carry separate but equal Tag(1) instances, while two carries a different
   * value.
   */
  @Tag(1) private int one;
  @Tag(1) private int oneAgain;
  @Tag(2) private int two;

  private static Tag tag(String field) throws Exception {
    return FieldDescriptorTest.class.getDeclaredField(field).getAnnotation(Tag.class);
  }

  @Test
  public void equalOnlyWithSameNameAndProperties() throws Exception {
    FieldDescriptor a = FieldDescriptor.builder("a").addProperty(tag("one")).build();
    FieldDescriptor same = FieldDescriptor.builder("a").addProperty(tag("oneAgain")).build();
    assertEquals(a, same);
    assertEquals(a.hashCode(), same.hashCode());
    assertNotEquals(a, FieldDescriptor.builder("b").addProperty(tag("one")).build());
    assertNotEquals(a, FieldDescriptor.builder("a").addProperty(tag("two")).build());
    // of("a") has no properties, so it differs from a tagged descriptor but equals an empty
    // builder's result.
    assertNotEquals(a, FieldDescriptor.of("a"));
    assertEquals(FieldDescriptor.of("a"), FieldDescriptor.builder("a").build());
  }

  @Test
  public void builtDescriptorKeepsItsPropertiesAndLastOfATypeWins() throws Exception {
    FieldDescriptor.Builder builder = FieldDescriptor.builder("a");
    // Built before anything is added; the null check below shows that later additions do not reach
    // it.
    FieldDescriptor bare = builder.build();
    FieldDescriptor first = builder.addProperty(tag("one")).build();
    // A second Tag on the same builder replaces the first for that type, while first still returns
    // Tag(1).
    FieldDescriptor second = builder.addProperty(tag("two")).build();
    assertNull(bare.getProperty(Tag.class));
    assertSame(tag("one"), first.getProperty(Tag.class));
    assertSame(tag("two"), second.getProperty(Tag.class));
    // Asking for an annotation type that was never added gives null.
    assertNull(second.getProperty(Retention.class));
  }
}
