package graphics;

/** Colour markup for labels drawn with Fonts.normal (markup is enabled on it). */
public class TextStyle {
    public static String red(String text) { return "[RED]" + text + "[]"; }
    public static String yellow(String text) { return "[YELLOW]" + text + "[]"; }
}
