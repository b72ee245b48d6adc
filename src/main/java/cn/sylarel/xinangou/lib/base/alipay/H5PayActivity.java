/*
 * Loads the page named by the url extra in a full-screen web view with JavaScript on. Back presses
 * walk the page history first, and the web view is freed when the activity ends.
 */
package cn.sylarel.xinangou.lib.base.alipay;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows a payment page given under the extra "url" in a web view.
 */
public class H5PayActivity extends Activity {

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        String url = extras != null ? extras.getString("url") : null;
        // Without a url there is nothing to show, so the activity closes at once. mWebView stays
        // null, which the later methods check.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        mWebView = new WebView(this);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // A WebViewClient keeps link loads inside this view instead of handing them to a browser.
        mWebView.setWebViewClient(new WebViewClient());
        setContentView(mWebView);
        mWebView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
