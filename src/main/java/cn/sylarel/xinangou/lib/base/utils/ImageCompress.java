/*
 * Compresses an image off the caller's path. getInstance hands out one process-wide instance, load
 * wraps a file in a Builder, and asObservable runs compress on subscription. compress first
 * decodes at a power-of-two sample size, then scales down exactly so the long side fits maxSide.
 * It writes a JPEG at the chosen quality into the cache directory under a timestamped name.
 */
package cn.sylarel.xinangou.lib.base.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import rx.Observable;

/** Shrinks a picture before upload: scaled down to a bounded side and saved as JPEG in the cache folder. */
public class ImageCompress {

    private static ImageCompress sInstance;
    private final Context mContext;

    private ImageCompress(Context context) {
        // Keeps the application context so that the singleton never holds on to an Activity passed
        // in by a caller.
        mContext = context.getApplicationContext();
    }

    public static synchronized ImageCompress getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ImageCompress(context);
        }
        return sInstance;
    }

    public Builder load(File file) {
        return new Builder(file);
    }

    /** [0] width, [1] height of the image file. */
    public int[] getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is read, so no pixels are allocated. When the file cannot be decoded,
        // outWidth and outHeight are set to -1.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new int[]{options.outWidth, options.outHeight};
    }

    public class Builder {
        private final File mFile;
        private int mGear = 3;

        Builder(File file) {
            mFile = file;
        }

        /** 3 compresses hard (long side 1280, quality 60); any other gear keeps more (1920, 85). */
        public Builder putGear(int gear) {
            mGear = gear;
            return this;
        }

        public Observable<File> asObservable() {
            // fromCallable defers the work until subscription and passes any exception to onError.
            // No scheduler is set here, so the work runs on whichever thread the subscriber
            // chooses.
            return Observable.fromCallable(new Callable<File>() {
                @Override
                public File call() throws Exception {
                    return compress(mFile, mGear == 3 ? 1280 : 1920, mGear == 3 ? 60 : 85);
                }
            });
        }
    }

    private File compress(File source, int maxSide, int quality) throws Exception {
        int[] size = getImageSize(source.getAbsolutePath());
        int sample = 1;
        // Doubles the sample while the halved long side still reaches maxSide. Example with a 4000
        // px long side and maxSide 1280: 4000/2 = 2000 is at least 1280, so sample becomes 2. Then
        // 4000/4 = 1000 is below 1280, so the loop stops and the image decodes at 2000 px.
        while (Math.max(size[0], size[1]) / (sample * 2) >= maxSide) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        if (bitmap == null) {
            throw new IllegalArgumentException("not an image: " + source);
        }
        int longSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
        // The sampled bitmap can still exceed maxSide, as with the 2000 px example, so an exact
        // scale follows: 1280/2000 = 0.64, giving a 1280 px long side.
        if (longSide > maxSide) {
            float scale = (float) maxSide / longSide;
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
            // createScaledBitmap can return the same bitmap when the size is unchanged. Recycling
            // it in that case would destroy the result.
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }
        File out = new File(mContext.getCacheDir(), "compress_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream os = new FileOutputStream(out);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
        } finally {
            os.close();
            bitmap.recycle();
        }
        return out;
    }
}
