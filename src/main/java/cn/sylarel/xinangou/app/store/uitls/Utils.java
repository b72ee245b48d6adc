package cn.sylarel.xinangou.app.store.uitls;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Utils {

    /** Joins with commas; the inverse of stringToList. */
    public static String listToString(List<String> list) {
        return TextUtils.join(",", list);
    }

    /** Splits a comma list; never null. */
    public static List<String> stringToList(String text) {
        if (TextUtils.isEmpty(text)) {
            return new ArrayList<>();
        }
        return new ArrayList<>(Arrays.asList(text.split(",")));
    }

    /** Drops a number's trailing zeros ("1.50" gives "1.5"); null gives "", other text is kept. */
    public static String formatNumber(String number) {
        if (TextUtils.isEmpty(number)) {
            return "";
        }
        try {
            return new BigDecimal(number).stripTrailingZeros().toPlainString();
        } catch (NumberFormatException e) {
            return number;
        }
    }
}
