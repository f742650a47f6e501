/*
 * main() prints a compact and an indented encoding of one Book. It then prints the error from
 * encoding a UUID that has no registered encoder, and finally prints whether two descriptors of
 * another FieldDescriptor class compare equal.
 */
package examples;

import com.google.firebase.encoders.DataEncoder;
import com.google.firebase.encoders.EncodingException;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoderContext;

import encoding.json.JsonConfig;

import java.util.Date;
import java.util.List;
import java.util.UUID;

/** Encodes a small object graph with JsonConfig, and compares two descriptor.FieldDescriptors. */
public final class LibraryExample {
  record Author(String name, int born) {}

  record Book(String title, int pages, boolean available, Date published, List<String> tags,
      Author author) {}

  /**
   * One descriptor per JSON key, made once and shared by the encoders below. The key written is
   * the descriptor's name.
   */
  private static final FieldDescriptor NAME = FieldDescriptor.of("name");
  private static final FieldDescriptor BORN = FieldDescriptor.of("born");
  private static final FieldDescriptor TITLE = FieldDescriptor.of("title");
  private static final FieldDescriptor PAGES = FieldDescriptor.of("pages");
  private static final FieldDescriptor AVAILABLE = FieldDescriptor.of("available");
  private static final FieldDescriptor PUBLISHED = FieldDescriptor.of("published");
  private static final FieldDescriptor TAGS = FieldDescriptor.of("tags");
  private static final FieldDescriptor AUTHOR = FieldDescriptor.of("author");

  /**
   * Returns a new JsonConfig on each call, so a setting made for one encoder never reaches
   * another. The Book encoder writes its fields in the order they are added.
   */
  private static JsonConfig config() {
    return new JsonConfig()
        .registerEncoder(Author.class, (Author a, ObjectEncoderContext ctx) ->
            ctx.add(NAME, a.name()).add(BORN, a.born()))
        .registerEncoder(Book.class, (Book b, ObjectEncoderContext ctx) ->
            ctx.add(TITLE, b.title())
                .add(PAGES, b.pages())
                .add(AVAILABLE, b.available())
                .add(PUBLISHED, b.published())
                .add(TAGS, b.tags())
                .add(AUTHOR, b.author()));
  }

  public static void main(String[] args) {
    // The title holds double quotes, which the encoder has to escape.
    Book book = new Book("The \"Card\" Sharp", 312, true, new Date(1700000000000L),
        List.of("games", "cards"), new Author("Ada", 1815));

    // 1. The same object, compact and indented.
    System.out.println(config().build().encode(book));
    System.out.println(config().setIndentOutput(true).build().encode(book));

    // 2. A type with no encoder fails, and the message names its class.
    DataEncoder encoder = config().build();
    try {
      encoder.encode(UUID.randomUUID());
    } catch (EncodingException e) {
      System.out.println(e.getMessage());
    }

    // 3. Descriptors with the same name and no properties are equal, however they were made.
    descriptor.FieldDescriptor built = descriptor.FieldDescriptor.builder("title").build();
    descriptor.FieldDescriptor plain = descriptor.FieldDescriptor.of("title");
    System.out.println(built + " equals " + plain + ": " + built.equals(plain));
  }
}
