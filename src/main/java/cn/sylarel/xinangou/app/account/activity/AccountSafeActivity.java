package cn.sylarel.xinangou.app.account.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * The account safety screen (sylarel://accountSafe); the screen itself comes with the account screens' issue.
 */
public class AccountSafeActivity extends AppCompatActivity {
}
