/*
 * Brings the app to the screen it would show first, or to the screen a `-Droute` resolves to, then
 * lays it out at the configured size. It prints that screen's class and texts, and those of a
 * dialog if one is showing, and saves a PNG of it. With a route, the resolved intent is opened
 * directly. Otherwise `LaunchActivity` is set up and whatever it starts next is opened. On the
 * guide with an identity given, the chosen button's result is handed back to `LaunchActivity`, and
 * the activity it starts after that becomes the screen.
 */
package cn.sylarel.xinangou;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

import cn.sylarel.xinangou.app.main.activity.GuideActivity;
import cn.sylarel.xinangou.lib.base.utils.Routers;

/**
 * The start example (README, "Run it"): starts the server stand-in, launches the app (or the route
 * in -Droute=sylarel://...), lets it reach its screen, prints that screen's texts and writes
 * target/start.png. On the first-run guide, -Didentity=supplier|purchaser picks the identity.
 * Not a test of its own: run it with -Dtest=StartExample.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartExample extends AppTestBase {

    @Test
    public void start() throws Exception {
        String route = System.getProperty("route"), identity = System.getProperty("identity");
        Activity screen;
        if (route != null) {
            screen = open(Routers.resolve(route, RuntimeEnvironment.getApplication()));
        } else {
            Activity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
            Intent next = shadowOf(launch).getNextStartedActivity();
            // If `LaunchActivity` starts nothing, it is itself the screen that gets printed and
            // drawn.
            screen = next == null ? launch : open(next);
            if (screen instanceof GuideActivity && identity != null) {
                ((ViewPager) screen.findViewById(cn.sylarel.xinangou.app.main.R.id.vp_guide)).setCurrentItem(2, false);
                settle();
                click(screen, "purchaser".equals(identity) ? cn.sylarel.xinangou.app.main.R.id.btn_purchasing
                        : cn.sylarel.xinangou.app.main.R.id.btn_supplier);
                // Delivers the guide's result code to `LaunchActivity` against the same intent
                // that started the guide, as the system would on return, so that `LaunchActivity`
                // goes on to start its next screen.
                shadowOf(launch).receiveResult(next, shadowOf(screen).getResultCode(), null);
                screen = open(shadowOf(launch).getNextStartedActivity());
            }
        }
        settle();
        settle();
        View root = screen.getWindow().getDecorView();
        DisplayMetrics screenSize = screen.getResources().getDisplayMetrics();
        // The decor view is measured and laid out by hand at exactly the display's pixel size, so
        // it has a width and height for `createBitmap`. With `w360dp-h640dp-xhdpi` (density 2)
        // that is 720×1280.
        root.measure(View.MeasureSpec.makeMeasureSpec(screenSize.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(screenSize.heightPixels, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, screenSize.widthPixels, screenSize.heightPixels);
        System.out.println("screen: " + screen.getClass().getName());
        System.out.println("texts: " + texts(root));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog: " + texts(dialog.getWindow().getDecorView()));
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and try-with-resources closes the stream
        // even if compression fails.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: target/start.png");
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        // Throws `ClassNotFoundException` for an unknown class and `ClassCastException` if the
        // named class is not an `Activity`.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
