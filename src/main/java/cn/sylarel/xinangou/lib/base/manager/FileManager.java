package cn.sylarel.xinangou.lib.base.manager;

import android.content.Context;

import java.io.File;

import cn.sylarel.xinangou.lib.base.BaseApplication;

/**
 * The app's cache folders.
 */
public class FileManager {

    private static final FileManager INSTANCE = new FileManager();

    public static FileManager getInstance() {
        return INSTANCE;
    }

    /** The external cache folder, or the internal one when there is no external storage. */
    public String getCacheDir() {
        Context context = BaseApplication.getContext();
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir.getAbsolutePath();
    }

    public String getCacheImageDir() {
        File dir = new File(getCacheDir(), "image");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
