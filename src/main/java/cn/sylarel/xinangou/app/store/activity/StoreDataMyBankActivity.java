package cn.sylarel.xinangou.app.store.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * The shop's bank account screen; the screen itself comes with the shop screens' issue.
 */
public class StoreDataMyBankActivity extends AppCompatActivity {
}
