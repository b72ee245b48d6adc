/*
 * Presenter behind a web page screen: it fills placeholders in page URLs from the current shop,
 * the account and device parameters, and shares the loaded page. It also turns JSON strings from
 * the page into a title change or an image preview. Title state stored by initTitle gates every
 * later changeTitle, so initTitle must run first. A title reported by the page reaches the toolbar
 * only when no initial title was given and showing is on.
 */
package cn.sylarel.xinangou.app.main.presenter;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import cn.sylarel.xinangou.lib.base.BasePresenter;
import cn.sylarel.xinangou.lib.base.http.ParamsManager;
import cn.sylarel.xinangou.lib.base.manager.AccountManager;
import cn.sylarel.xinangou.lib.base.manager.ShopManager;
import cn.sylarel.xinangou.lib.base.utils.Routers;
import cn.sylarel.xinangou.lib.share.ShareBottomDialog;
import cn.sylarel.xinangou.lib.share.ShareInfo;

import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class WebPresenter extends BasePresenter<WebContract.View> implements WebContract.Presenter {
    public WebPresenter() {
    }

    /**
     * Initial title; when non-empty it blocks any title the page reports later.
     */
    private String mTitle;
    private boolean mShowTitle;

    /**
     * 初始化标题
     *
     * @param title 标题名
     * @param show  是否显示
     */
    @Override
    public void initTitle(String title, boolean show) {
        mTitle = title;
        mShowTitle = show;
        // When show is false nothing reaches the view, but both fields are still stored for
        // changeTitle.
        if (mShowTitle) mView.setToolbarTitle(title);
    }

    /**
     * 改变标题
     *
     * @param title 标题名
     */
    @Override
    public void changeTitle(String title) {
        // Example: after initTitle("", true), changeTitle("Orders") sets the toolbar to Orders;
        // after initTitle("Shop", true) the same call does nothing, and show false blocks it
        // either way.
        if (!TextUtils.isEmpty(title) && TextUtils.isEmpty(mTitle) && mShowTitle) mView.setToolbarTitle(title);
    }

    @Override
    public void shareWeb(WebView webView, FragmentManager fragmentManager) {
        // Title and URL are read from the WebView at the moment of sharing, so they follow the
        // page loaded then; the text and image are fixed.
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.setTitle(webView.getTitle());
        shareInfo.setText("用了西南购，生意就是好！");
        shareInfo.setImageUrl("http://cdn.example/app/logo/logo.png");
        shareInfo.setTitleUrl(webView.getUrl());
        ShareBottomDialog.newInstance(shareInfo).show(fragmentManager);
    }

    /**
     * 看大图
     */
    @Override
    public void previewImages(Context context, String json) {
        try {
            // Expects an object like {"position":2,"images":["a","b","c"]}; position defaults to 0
            // when absent, and the preview opens at that index of the copied list.
            JSONObject data = new JSONObject(json);
            int index = data.optInt("position");
            JSONArray images = data.optJSONArray("images");
            ArrayList<String> previewImages = new ArrayList<String>();
            int size = images.length();
            for (int i = 0; i < size; i++) {
                previewImages.add(images.getString(i));
            }
            Routers.openImagePreview(context, previewImages, index);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void startOrStopAnimation(boolean start) {

    }

    /**
     * 修改标题
     *
     * @param data title：新标题
     */
    @Override
    public void setTitle(String data) {
        // Expects JSON like {"title":"..."}; malformed input or a missing key throws and is
        // swallowed, leaving the toolbar as it was.
        try {
            JSONObject jsonObject = new JSONObject(data);
            changeTitle(jsonObject.getString("title"));
        } catch (Exception e) {
        }
    }

    /**
     * 格式化Url，替换token，shopId。
     *
     * @param url url
     * @return 替换后的url
     */
    @Override
    public String formatUrl(String url) {
        // Null or empty URLs come back as given. Each placeholder is replaced at every occurrence,
        // and a null shop id or token becomes empty, e.g. "a?s={shopId}" with no shop gives
        // "a?s=".
        if (!TextUtils.isEmpty(url)) {
            if (url.contains("{shopId}")) {
                String shopId = ShopManager.getInstance().getShopId();
                if (shopId == null) {
                    shopId = "";
                }
                url=url.replace("{shopId}", shopId);

            }
            if (url.contains("{token}")) {
                String token = AccountManager.getInstance().getToken();
                if (token == null) {
                    token = "";
                }
                url=url.replace("{token}", token);

            }
            if (url.contains("{did}")) {
                url=url.replace("{did}", ParamsManager.getIMEI());

            }
            // This is the last substitution, so returning here gives the same result as falling
            // through.
            if (url.contains("{ttid}")) {
                return url.replace("{ttid}", ParamsManager.getTTID());
            }
        }
        return url;
    }
}
