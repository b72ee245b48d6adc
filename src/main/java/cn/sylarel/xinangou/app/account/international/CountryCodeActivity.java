package cn.sylarel.xinangou.app.account.international;

import android.support.v7.app.AppCompatActivity;

/**
 * The country-code picker (InternationalPresenter's view); the screen itself comes with the
 * account screens' issue.
 */
public class CountryCodeActivity extends AppCompatActivity {
}
