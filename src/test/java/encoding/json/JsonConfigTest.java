package encoding.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.firebase.encoders.DataEncoder;
import com.google.firebase.encoders.EncodingException;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoderContext;
import com.google.firebase.encoders.ValueEncoderContext;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

import org.junit.BeforeClass;
import org.junit.Test;

public class JsonConfigTest {
  record Inner(int id) {}

  record Outer(String text, long count, boolean on, Date at, List<Object> items, Inner inner) {}

  @BeforeClass
  public static void notUtc() {
    // The date format is made when JsonConfig loads; a non-UTC zone shows whether it was set to UTC.
    TimeZone.setDefault(TimeZone.getTimeZone("GMT+05:00"));
  }

  private static JsonConfig config() {
    return new JsonConfig()
        .registerEncoder(Inner.class, (Inner i, ObjectEncoderContext ctx) ->
            ctx.add(FieldDescriptor.of("id"), i.id()))
        .registerEncoder(Outer.class, (Outer o, ObjectEncoderContext ctx) ->
            ctx.add(FieldDescriptor.of("text"), o.text())
                .add(FieldDescriptor.of("count"), o.count())
                .add(FieldDescriptor.of("on"), o.on())
                .add(FieldDescriptor.of("at"), o.at())
                .add(FieldDescriptor.of("items"), o.items())
                .add(FieldDescriptor.of("inner"), o.inner()));
  }

  private static Outer outer() {
    return new Outer("a\"b\\c\n\t", 42, true, new Date(1700000000123L),
        Arrays.asList(1, "x", new Inner(2)), new Inner(3));
  }

  @Test
  public void encodesObjectGraphAsCompactJson() {
    assertEquals("{\"text\":\"a\\\"b\\\\c\\n\\u0009\",\"count\":42,\"on\":true,"
        + "\"at\":\"2023-11-14T22:13:20.123Z\",\"items\":[1,\"x\",{\"id\":2}],\"inner\":{\"id\":3}}",
        config().build().encode(outer()));
  }

  @Test
  public void indentationFollowsSetIndentOutput() {
    JsonConfig config = config().setIndentOutput(true);
    DataEncoder encoder = config.build();
    Object value = List.of(new Inner(1), List.of());
    assertEquals("[\n  {\n    \"id\": 1\n  },\n  []\n]", encoder.encode(value));
    config.setIndentOutput(false);
    assertEquals("[{\"id\":1},[]]", encoder.encode(value));
  }

  @Test
  public void unregisteredTypeFailsNamingItsClass() {
    try {
      config().build().encode(List.of(new Inner(1), new Object()));
      fail();
    } catch (EncodingException e) {
      assertTrue(e.getMessage(), e.getMessage().endsWith(" java.lang.Object"));
    }
  }

  @Test
  public void laterRegistrationReplacesEarlier() {
    DataEncoder encoder = config()
        .registerEncoder(Inner.class, (Inner i, ValueEncoderContext ctx) -> ctx.add(i.id()))
        .registerEncoder(String.class, (String s, ValueEncoderContext ctx) -> ctx.add(s.length()))
        .build();
    assertEquals("[7,3]", encoder.encode(List.of(new Inner(7), "abc")));
  }

  @Test
  public void writesNullsAndStringKeyedMaps() {
    TreeMap<String, Object> map = new TreeMap<>();
    map.put("a", null);
    map.put("b", List.of(true));
    assertEquals("{\"a\":null,\"b\":[true]}", config().build().encode(map));
    try {
      config().build().encode(Map.of(1, 2));
      fail();
    } catch (EncodingException expected) {
    }
  }
}
