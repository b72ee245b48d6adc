/*
 * Builds a system "get content" request from the chosen options and later turns its result into
 * local copies. forResult records the pick limit in a static field. obtainMultipleResult, a static
 * call made with the returned Intent, reads that limit back, so the limit from the most recent
 * forResult applies.
 */
package cn.sylarel.android.picture;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import cn.sylarel.android.picture.config.PictureMimeType;
import cn.sylarel.android.picture.entity.LocalMedia;
import cn.sylarel.android.utils.FileUtils;
import cn.sylarel.xinangou.lib.base.BaseApplication;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Image picker handing on to the system's: forResult opens it, obtainMultipleResult copies the
 * picked images into the cache folder "picture" (at most maxSelectNum) and lists their files.
 * The grid, camera, compression and zoom options belong to the system's picker and are not set.
 */
public class PictureSelector {
    private static final String TAG = "PictureSelector";
    // the system's picker takes no limit: the surplus is dropped when the result is read
    private static int sMaxSelectNum = 1;

    private final Activity activity;
    private String mimeType = "image/*";
    private int maxSelectNum = 9;
    /**
     * The defaults of 9 and 2 mean several images unless the caller narrows them.
     */
    private int selectionMode = 2;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    public PictureSelector openGallery(int mimeType) {
        // Only PictureMimeType.ofImage() (1) limits the pick to images; any other value opens
        // every type.
        this.mimeType = mimeType == PictureMimeType.ofImage() ? "image/*" : "*/*";
        return this;
    }

    public PictureSelector maxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
        return this;
    }

    /** 1 = one image, 2 = several. */
    public PictureSelector selectionMode(int selectionMode) {
        this.selectionMode = selectionMode;
        return this;
    }

    public PictureSelector imageSpanCount(int count) {
        return this;
    }

    public PictureSelector compressGrade(int grade) {
        return this;
    }

    public PictureSelector isCamera(boolean camera) {
        return this;
    }

    public PictureSelector isZoomAnim(boolean zoomAnim) {
        return this;
    }

    public PictureSelector videoQuality(int quality) {
        return this;
    }

    public void forResult(int requestCode) {
        // Both conditions must hold: mode 2 with maxSelectNum 1 still opens a single pick with a
        // limit of 1, and so does mode 1 with 9.
        boolean multiple = selectionMode == 2 && maxSelectNum > 1;
        sMaxSelectNum = multiple ? maxSelectNum : 1;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType(mimeType)
                .addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple);
        activity.startActivityForResult(intent, requestCode);
    }

    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<Uri> uris = new ArrayList<>();
        // Several picks arrive as ClipData and a single pick as the data Uri; a null Intent gives
        // an empty list.
        ClipData clip = data == null ? null : data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data != null && data.getData() != null) {
            uris.add(data.getData());
        }
        Context context = BaseApplication.getContext();
        File dir = new File(context.getCacheDir(), "picture");
        List<LocalMedia> result = new ArrayList<>();
        for (Uri uri : uris) {
            // With a limit of 2 and three Uris, the first two are copied and the third is dropped;
            // a failed copy does not count toward the limit.
            if (result.size() >= sMaxSelectNum) {
                break;
            }
            // The index keeps names apart when several copies land in the same millisecond; every
            // copy ends in ".jpg" whatever its type.
            File file = new File(dir, System.currentTimeMillis() + "_" + result.size() + ".jpg");
            try {
                // A null stream from the resolver makes writeFileFromIS return false, so that item
                // is skipped without a log line.
                if (FileUtils.writeFileFromIS(file, context.getContentResolver().openInputStream(uri), false)) {
                    result.add(new LocalMedia(file.getPath()));
                }
            } catch (IOException e) {
                // openInputStream throws FileNotFoundException, an IOException, for a Uri it
                // cannot open; that item is logged and skipped.
                Log.w(TAG, "picked image not readable: " + uri, e);
            }
        }
        return result;
    }
}
