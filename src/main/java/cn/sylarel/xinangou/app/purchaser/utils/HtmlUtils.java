/*
 * Wraps a string in one foreground-colour span that covers all of it.
 */
package cn.sylarel.xinangou.app.purchaser.utils;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

public class HtmlUtils {

    /** The text in one colour, e.g. ("#F58F23", "完成"). */
    public static CharSequence setTextSpecialColor(String hexColor, String text) {
        SpannableString span = new SpannableString(text);
        // Color.parseColor throws IllegalArgumentException for a colour it cannot parse; with
        // EXCLUSIVE_EXCLUSIVE, text later inserted at either end stays uncoloured.
        span.setSpan(new ForegroundColorSpan(Color.parseColor(hexColor)), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }
}
