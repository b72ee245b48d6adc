/*
 * Opens the phone dialer with a number filled in.
 */
package cn.sylarel.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class IntentUtils {

    /** Opens the dialer with the number filled in. */
    public static void call(Context context, String phone) {
        // ACTION_DIAL only shows the number and places no call; a null number becomes an empty
        // one.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + (phone == null ? "" : phone)));
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-Activity context needs a new task, or startActivity
            // throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
