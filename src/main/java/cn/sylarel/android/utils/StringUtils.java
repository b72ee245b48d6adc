package cn.sylarel.android.utils;

import java.util.regex.Pattern;

public class StringUtils {

    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    /** The text without leading and trailing whitespace; "" for null. */
    public static String trimString(CharSequence text) {
        return text == null ? "" : text.toString().trim();
    }

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /** Length where a non-ASCII character (e.g. Chinese) counts twice. */
    public static int getStringLength(String text) {
        if (text == null) {
            return 0;
        }
        int length = 0;
        for (int i = 0; i < text.length(); i++) {
            length += text.charAt(i) > 0x7F ? 2 : 1;
        }
        return length;
    }

    public static boolean checkEmail(String email) {
        return email != null && EMAIL.matcher(email.trim()).matches();
    }
}
