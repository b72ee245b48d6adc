package cn.sylarel.xinangou.app.store.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

/**
 * The shop's visitors; the list itself comes with the shop screens' issue.
 */
public class VisitorListActivity extends AppCompatActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, VisitorListActivity.class));
    }
}
