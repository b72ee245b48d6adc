package cn.sylarel.xinangou.app.main.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * Started as the app exits: it shows nothing and finishes at once.
 */
public class DummyActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
