/*
 * An edit text that applies the shared password transformation when it is built, so every
 * character shows as a mask dot while the real text stays in the field.
 */
package cn.sylarel.xinangou.lib.base.widgets;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;

/** A text field whose content is masked. */
public class PasswordEditText extends AppCompatEditText {

    public PasswordEditText(Context context) {
        this(context, null);
    }

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTransformationMethod(PasswordTransformationMethod.getInstance());
    }
}
