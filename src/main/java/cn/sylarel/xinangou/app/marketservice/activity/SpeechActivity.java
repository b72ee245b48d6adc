package cn.sylarel.xinangou.app.marketservice.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * The voice translation screen (sylarel://translate); its content comes with the issue of the rest
 * of the market-service module.
 */
public class SpeechActivity extends AppCompatActivity {
}
