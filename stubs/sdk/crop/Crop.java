// Stand-in for the app's crop.Crop façade: hands every call on to android-crop
// (com.soundcloud.android.crop.Crop, a served library). The app's manifest must declare
// com.soundcloud.android.crop.CropImageActivity.
package crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class Crop {
    public static final int REQUEST_CROP = com.soundcloud.android.crop.Crop.REQUEST_CROP;

    private final com.soundcloud.android.crop.Crop crop;

    private Crop(com.soundcloud.android.crop.Crop crop) {
        this.crop = crop;
    }

    public static Crop of(Uri source, Uri destination) {
        return new Crop(com.soundcloud.android.crop.Crop.of(source, destination));
    }

    public Crop withMaxSize(int width, int height) {
        crop.withMaxSize(width, height);
        return this;
    }

    public Crop withAspect(int x, int y) {
        crop.withAspect(x, y);
        return this;
    }

    /** Result comes to the activity with REQUEST_CROP. */
    public void start(Activity activity) {
        crop.start(activity);
    }

    public static Uri getOutput(Intent result) {
        return com.soundcloud.android.crop.Crop.getOutput(result);
    }

    public static Throwable getError(Intent result) {
        return com.soundcloud.android.crop.Crop.getError(result);
    }
}
