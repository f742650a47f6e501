package settings;

public class Theme {
    /** The card back in use: region "back_" + backIndex. */
    public static int backIndex = 0;
}
