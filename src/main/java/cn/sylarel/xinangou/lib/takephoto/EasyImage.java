/*
 * Opens the system gallery or camera from the host activity and turns the answer into an image
 * file in the cache folder. Each open call first records the caller's type, and for the camera the
 * path of the file it will write, in preferences. handleActivityResult, called from the host's
 * onActivityResult, reads them back. A camera result uses the recorded file; a gallery result
 * copies the chosen content into a fresh file. Only a non-empty file reaches the callback, as a
 * one-item list. A second open before the result arrives overwrites what the first one recorded.
 */
package cn.sylarel.xinangou.lib.takephoto;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;

import cn.sylarel.android.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.Collections;

/**
 * Camera and gallery through the system's apps, started from the host activity so the result
 * reaches its onActivityResult. The image ends up as a file in the cache folder "takephoto"; the
 * caller's type and the camera's file are kept in preferences, as the host may be rebuilt while
 * the other app runs.
 */
public class EasyImage {
    public enum ImageSource {
        GALLERY, CAMERA
    }

    private static final String TAG = "EasyImage";
    /**
     * These two codes let the host forward every activity result here, because
     * handleActivityResult returns at once for any other code.
     */
    private static final int REQ_GALLERY = 7351;
    private static final int REQ_CAMERA = 7352;

    static void openGallery(Activity activity, int type) {
        // A null path also clears any camera file left from an earlier call.
        remember(activity, type, null);
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                .addCategory(Intent.CATEGORY_OPENABLE);
        activity.startActivityForResult(intent, REQ_GALLERY);
    }

    static void openCamera(Activity activity, int type) {
        // The file is named and recorded before the camera starts, because only its path, not the
        // Intent, comes back with the result.
        File file = newFile(activity);
        remember(activity, type, file.getPath());
        // the file's provider is declared in the manifest under this authority
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".takephoto.provider", file);
        // The camera app writes into the content URI from the file provider, and the write-grant
        // flag is what lets it do so.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, REQ_CAMERA);
    }

    public static void handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity, DefaultCallback callback) {
        // Cancelled or unrelated results end here with no callback, so callers hear only of
        // successes.
        if ((requestCode != REQ_GALLERY && requestCode != REQ_CAMERA) || resultCode != Activity.RESULT_OK) {
            return;
        }
        SharedPreferences sp = prefs(activity);
        File file;
        ImageSource source;
        if (requestCode == REQ_CAMERA) {
            file = new File(sp.getString("photo", ""));
            source = ImageSource.CAMERA;
        } else {
            // A gallery answer is a content URI rather than a file, so its bytes are copied into a
            // new cache file to give the callback a File either way.
            file = newFile(activity);
            source = ImageSource.GALLERY;
            try {
                if (data == null || data.getData() == null || !FileUtils.writeFileFromIS(file,
                        activity.getContentResolver().openInputStream(data.getData()), false)) {
                    return;
                }
            } catch (IOException e) {
                Log.w(TAG, "gallery image not readable", e);
                return;
            }
        }
        // A camera app can report success yet leave the file empty, and a zero-length file is
        // dropped without a callback.
        if (file.length() > 0) {
            // The type defaults to 0 when none was recorded, the same value as PickPhotoFragment's
            // default.
            callback.onImagesPicked(Collections.singletonList(file), source, sp.getInt("type", 0));
        }
    }

    private static File newFile(Context context) {
        File dir = new File(context.getCacheDir(), "takephoto");
        dir.mkdirs();
        // The name is the current time in milliseconds, so two files made in the same millisecond
        // would share a name.
        return new File(dir, System.currentTimeMillis() + ".jpg");
    }

    private static void remember(Context context, int type, String photo) {
        prefs(context).edit().putInt("type", type).putString("photo", photo).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("takephoto", Context.MODE_PRIVATE);
    }
}
