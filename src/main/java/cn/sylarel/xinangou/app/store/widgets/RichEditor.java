package cn.sylarel.xinangou.app.store.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

/**
 * An HTML editor in a WebView: the page is one contenteditable body whose HTML is reported back on
 * every edit, so getHtml() always holds the current text and pictures.
 */
public class RichEditor extends WebView {
    private volatile String mHtml = "";

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public RichEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(this, "editor");
        render();
    }

    public String getHtml() {
        return mHtml;
    }

    public void setHtml(String html) {
        mHtml = html == null ? "" : html;
        render();
    }

    public void insertImage(String url) {
        setHtml(mHtml + "<img src=\"" + Html.escapeHtml(url) + "\" style=\"max-width:100%\"/><br/>");
    }

    @JavascriptInterface
    public void onChange(String html) {
        mHtml = html;
    }

    private void render() {
        loadDataWithBaseURL(null, "<html><body contenteditable=\"true\" oninput=\"editor.onChange(document.body.innerHTML)\">"
                + mHtml + "</body></html>", "text/html", "utf-8", null);
    }
}
