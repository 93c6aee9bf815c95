package text;

import java.util.Locale;

/**
 * Stand-in for the language runtime's string helpers.
 */
public final class Strings {
    private Strings() {
    }

    /**
     * The name in lower case, the same in every locale.
     */
    public static String normalizeName(String name) {
        return name.toLowerCase(Locale.ROOT);
    }

    public static boolean startsWith(String text, String prefix) {
        return text.startsWith(prefix);
    }
}
