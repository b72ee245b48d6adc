package cn.sylarel.xinangou.app.main.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;

import cn.sylarel.xinangou.app.main.R;
import cn.sylarel.xinangou.app.main.presenter.WebContract;
import cn.sylarel.xinangou.app.main.presenter.WebPresenter;
import cn.sylarel.xinangou.lib.base.BaseActivity;
import cn.sylarel.xinangou.lib.base.utils.Routers;
import cn.sylarel.xinangou.lib.base.widgets.MaterialToolBar;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * The in-app web page (route sylarel://web): extras url, title and show_title ("false" hides the
 * title bar). Pages reach the app through the JavaScript object "app".
 */
public class WebActivity extends BaseActivity<WebPresenter> implements WebContract.View {
    private MaterialToolBar mToolbar;
    private WebView mWebView;
    /**
     * Set from the extras. When it is empty, doAction loads nothing and the page stays blank.
     */
    private String mUrl;

    @Override
    protected WebPresenter initPresenter() {
        return new WebPresenter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_web;
    }

    @Override
    protected void assignViews() {
        mToolbar = findViewById(R.id.toolbar);
        mWebView = findViewById(R.id.web_view);
        // Scripts must be on for Bridge to be callable, and DOM storage lets pages use
        // localStorage.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // Added before loadUrl, because an interface added later reaches only pages loaded after
        // it.
        mWebView.addJavascriptInterface(new Bridge(), "app");
    }

    @Override
    protected void registerListeners() {
        mToolbar.setOnMenuItemClickListener(new MaterialToolBar.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int index) {
                // The index is ignored: every menu item shares the current page.
                mPresenter.shareWeb(mWebView, getSupportFragmentManager());
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Page titles go to the presenter; within this class, the toolbar text changes
                // only through setToolbarTitle.
                mPresenter.changeTitle(title);
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // the app's own routes open its screens; web links stay in this page
                if (url.startsWith("sylarel://")) {
                    Routers.open(url, WebActivity.this);
                    return true;
                }
                // Returning false lets the WebView load http and other links itself, inside this
                // page.
                return false;
            }
        });
    }

    @Override
    protected void getExtras(Bundle bundle) {
        mUrl = bundle.getString("url");
        // a boolean from the app, a string from a route's query
        boolean show = !"false".equals(String.valueOf(bundle.get("show_title")));
        mToolbar.setVisibility(show ? View.VISIBLE : View.GONE);
        mPresenter.initTitle(bundle.getString("title"), show);
    }

    @Override
    protected boolean isRegisterEventBus() {
        return false;
    }

    @Override
    protected void doAction() {
        if (!TextUtils.isEmpty(mUrl)) {
            // The raw extra is never loaded directly; only the result of the presenter's formatUrl
            // is.
            mWebView.loadUrl(mPresenter.formatUrl(mUrl));
        }
    }

    @Override
    public void setToolbarTitle(String title) {
        mToolbar.setTitle(title);
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the page history, and the activity closes only when there is no
        // earlier page.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed along with the activity so it does not outlive it.
        mWebView.destroy();
        super.onDestroy();
    }

    /** What the page's scripts may ask of the app (called on a WebView thread). */
    public class Bridge {
        @JavascriptInterface
        public void setTitle(final String json) {
            // Posted to the UI thread; json is final so that the Runnable can capture it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mPresenter.setTitle(json);
                }
            });
        }

        @JavascriptInterface
        public void previewImages(String json) {
            mPresenter.previewImages(WebActivity.this, json);
        }

        @JavascriptInterface
        public void share() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The same share action as the toolbar menu, moved onto the UI thread.
                    mPresenter.shareWeb(mWebView, getSupportFragmentManager());
                }
            });
        }
    }
}
