/*
 * File helpers. One tests whether a file exists and treats a null path as absent. The other copies
 * an input stream into a file, creating missing parent folders, reports success as a boolean and
 * closes the stream it was given.
 */
package cn.sylarel.android.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    public static boolean isFileExists(String path) {
        return path != null && new File(path).exists();
    }

    /** Writes the stream into the file (creating missing folders) and closes the stream. */
    public static boolean writeFileFromIS(File file, InputStream is, boolean append) {
        if (file == null || is == null) {
            return false;
        }
        File parent = file.getParentFile();
        // A missing parent folder that cannot be created ends the copy before any output stream is
        // opened.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        OutputStream os = null;
        try {
            // With append false, an existing file is truncated.
            os = new FileOutputStream(file, append);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = is.read(buffer)) != -1) {
                os.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            // A failed read or write returns false and may leave a partly written file.
            return false;
        } finally {
            try {
                is.close();
                if (os != null) {
                    os.close();
                }
            } catch (IOException ignored) {
            }
        }
    }
}
