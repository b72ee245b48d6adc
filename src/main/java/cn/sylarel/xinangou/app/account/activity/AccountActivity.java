package cn.sylarel.xinangou.app.account.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * The account info screen (sylarel://userInfo); the screen itself comes with the account screens' issue.
 */
public class AccountActivity extends AppCompatActivity {
}
