/*
 * Sizes and empties the app's internal and external cache directories by walking them recursively.
 * getTotalCacheSize adds up both trees and formats the byte count. clearAllCache deletes
 * everything inside each directory but keeps the directories themselves.
 */
package cn.sylarel.xinangou.lib.base.utils;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;

/** Measures and empties the app's cache folders. */
public class DataCleanManager {

    public static String getTotalCacheSize(Context context) throws Exception {
        // getExternalCacheDir returns null when shared storage is unavailable. getFolderSize
        // counts a null directory as 0.
        long size = getFolderSize(context.getCacheDir()) + getFolderSize(context.getExternalCacheDir());
        return getFormatSize(size);
    }

    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null on an I/O error or for an unreadable directory, and that subtree
        // then counts as 0.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                // Each child is emptied first because File.delete fails on a non-empty directory.
                // Failed deletes are ignored.
                deleteContents(child);
                child.delete();
            }
        }
    }

    /**
     * Each unit divides by 1024, and the first result of 1 or more sets the unit. Example:
     * 1,572,864 bytes gives kb 1536 and mb 1.5, so the result is "1.50MB". Anything under 1024
     * bytes shows as 0KB.
     */
    private static String getFormatSize(double size) {
        double kb = size / 1024;
        if (kb < 1) {
            return "0KB";
        }
        double mb = kb / 1024;
        if (mb < 1) {
            return new BigDecimal(kb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }
        double gb = mb / 1024;
        if (gb < 1) {
            return new BigDecimal(mb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }
        return new BigDecimal(gb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
    }
}
