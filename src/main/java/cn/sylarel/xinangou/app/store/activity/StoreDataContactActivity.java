package cn.sylarel.xinangou.app.store.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * The shop's contact screen; the screen itself comes with the shop screens' issue.
 */
public class StoreDataContactActivity extends AppCompatActivity {
}
