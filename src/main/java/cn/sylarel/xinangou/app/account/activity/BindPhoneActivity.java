package cn.sylarel.xinangou.app.account.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * Binding a phone after a WeChat login; the screen itself comes with the account screens' issue.
 */
public class BindPhoneActivity extends AppCompatActivity {
}
