package cn.sylarel.xinangou.app.store.widgets;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * A text field that grows with its text (the layout gives it wrap_content and no line limit).
 */
public class AutoEditText extends AppCompatEditText {

    public AutoEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontallyScrolling(false);
        setMaxLines(Integer.MAX_VALUE);
    }
}
