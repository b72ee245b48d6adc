package cn.sylarel.xinangou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import cn.sylarel.xinangou.app.main.R;
import cn.sylarel.xinangou.app.main.activity.ImagePreviewActivity;
import cn.sylarel.xinangou.app.main.activity.SelectContactListActivity;
import cn.sylarel.xinangou.app.main.activity.WebActivity;
import cn.sylarel.xinangou.lib.base.utils.Routers;
import cn.sylarel.xinangou.lib.base.widgets.MaterialToolBar;
import cn.sylarel.xinangou.lib.share.ShareInfo;

public class WebTest extends AppTestBase {

    /**
     * Builds and sets up the activity with whatever intent the router produced.
     */
    private static WebActivity open(Intent intent) {
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    private static Intent started() {
        // `Routers` starts its activities from the application context, so the started intent is
        // read from the application's shadow.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The system WebView inside Tencent's (there is no X5 core here). */
    private static WebView systemWebView(Activity web) {
        return (WebView) ((com.tencent.smtt.sdk.WebView) web.findViewById(R.id.web_view)).getView();
    }

    @Test
    public void aPageOpensWithItsTitleOrThePagesOwnAndCanBeSharedAndItsPicturesPreviewed() {
        Routers.openH5("http://127.0.0.1:18733/h5/unverify.html?token={token}", RuntimeEnvironment.getApplication(), "市场认证");
        WebActivity titled = open(started());
        MaterialToolBar toolbar = titled.findViewById(R.id.toolbar);
        assertEquals("市场认证", toolbar.getTitle().toString());
        // In this run the `{token}` placeholder is replaced by an empty value, leaving `token=` at
        // the end of the loaded URL.
        assertEquals("http://127.0.0.1:18733/h5/unverify.html?token=", shadowOf(systemWebView(titled)).getLastLoadedUrl());

        Routers.open("http://127.0.0.1:18733/h5/faq.html", RuntimeEnvironment.getApplication());
        WebActivity web = open(started());
        toolbar = web.findViewById(R.id.toolbar);
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        // Calling the bridge's methods directly stands in for the page's own JavaScript calling
        // `app.*`.
        Object bridge = shadowOf(systemWebView(web)).getJavascriptInterface("app");
        ((WebActivity.Bridge) bridge).setTitle("{\"title\":\"常见问题\"}");
        // The new title shows only after the main looper runs, so it is idled before the
        // assertion.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("常见问题", toolbar.getTitle().toString());

        // The share menu item shows a `DialogFragment` tagged `share`. The looper is idled so that
        // the fragment is committed and can be found.
        toolbar.getMenu().performIdentifierAction(R.id.menu_web_share, 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        DialogFragment share = (DialogFragment) web.getSupportFragmentManager().findFragmentByTag("share");
        share.getDialog().findViewById(cn.sylarel.xinangou.R.id.tv_share_contacts).performClick();
        Intent contacts = shadowOf(web).getNextStartedActivity();
        assertEquals(SelectContactListActivity.class.getName(), contacts.getComponent().getClassName());
        // The share info carries the page's own URL as its title URL.
        assertEquals("http://127.0.0.1:18733/h5/faq.html", ((ShareInfo) contacts.getSerializableExtra("shareInfo")).getTitleUrl());

        ((WebActivity.Bridge) bridge).previewImages("{\"position\":1,\"images\":[\"http://127.0.0.1/a.png\",\"http://127.0.0.1/b.png\"]}");
        Intent preview = started();
        // With position 1 and two images, the preview gets both URLs in order and shows "2/2", the
        // second of two.
        assertEquals(Arrays.asList("http://127.0.0.1/a.png", "http://127.0.0.1/b.png"), preview.getStringArrayListExtra("images"));
        ImagePreviewActivity pictures = Robolectric.buildActivity(ImagePreviewActivity.class, preview).setup().get();
        assertTrue(texts(pictures.getWindow().getDecorView()).contains("2/2"));
    }

    @Test
    public void aPageAskedWithoutTitleBarHasNone() {
        // The target URL travels percent-encoded in the `url` parameter. `show_title=false` hides
        // the toolbar (`GONE`) while the decoded URL is still loaded.
        Routers.open("sylarel://web?url=http%3A%2F%2F127.0.0.1%3A18733%2Fh5%2Frepair.html&show_title=false", RuntimeEnvironment.getApplication());
        WebActivity web = open(started());
        assertEquals(View.GONE, web.findViewById(R.id.toolbar).getVisibility());
        assertEquals("http://127.0.0.1:18733/h5/repair.html", shadowOf(systemWebView(web)).getLastLoadedUrl());
    }
}
