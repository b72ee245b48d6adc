package cn.sylarel.xinangou.app.account.activity;

import android.content.Context;
import android.content.Intent;

/**
 * Change phone, step 2: once the current phone is checked, the new one is bound like any phone.
 */
public class ChangePhoneFinalActivity extends BindPhoneActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, ChangePhoneFinalActivity.class));
    }
}
