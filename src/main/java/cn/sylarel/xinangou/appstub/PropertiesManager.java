/*
 * One shared instance loads the asset properties file on the first lookup and answers every later
 * key from memory. The context is used only for that first load.
 */
package cn.sylarel.xinangou.appstub;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads the settings in assets/config.properties, once.
 */
public class PropertiesManager {

    private static final String FILE_NAME = "config.properties";
    private static final PropertiesManager sInstance = new PropertiesManager();

    private Properties mProperties;

    public static PropertiesManager getInstance() {
        return sInstance;
    }

    /**
     * Synchronized, so concurrent first calls load the file once. A read failure throws and caches
     * nothing, so the next call tries again. A key that is not in the file returns null.
     */
    public synchronized String getProperties(Context context, String key) {
        if (mProperties == null) {
            Properties properties = new Properties();
            try (InputStream in = context.getAssets().open(FILE_NAME)) {
                properties.load(in);
            } catch (IOException e) {
                throw new IllegalStateException("cannot read " + FILE_NAME, e);
            }
            mProperties = properties;
        }
        return mProperties.getProperty(key);
    }
}
