package cn.sylarel.xinangou.app.store.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * The shop's intro editor; the screen itself comes with the shop screens' issue.
 */
public class StoreDataDescActivity extends AppCompatActivity {
}
