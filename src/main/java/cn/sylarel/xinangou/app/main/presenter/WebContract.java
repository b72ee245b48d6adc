/*
 * Contract for the web page screen: the presenter manages the toolbar title, sharing, image
 * preview and a loading animation, and formatUrl is the one method that returns a value.
 */
package cn.sylarel.xinangou.app.main.presenter;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import cn.sylarel.xinangou.lib.base.IView;

import com.tencent.smtt.sdk.WebView;

public interface WebContract {

    interface View extends IView {
        void setToolbarTitle(String title);
    }

    interface Presenter {
        void initTitle(String title, boolean show);

        void changeTitle(String title);

        void shareWeb(WebView webView, FragmentManager fragmentManager);

        void previewImages(Context context, String json);

        void startOrStopAnimation(boolean start);

        /**
         * Takes JSON, unlike changeTitle, which takes the title text.
         */
        void setTitle(String json);

        String formatUrl(String url);
    }
}
