package lib.base.core.util;

public class StringUtils {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(String text) {
        return !isEmpty(text);
    }

    /** Words as typed (e.g. Chinese), not an abbreviation of ASCII letters and digits (initials, T9 keys). */
    public static boolean isKeyword(String text) {
        return text != null && !text.matches("[A-Za-z0-9]*");
    }
}
