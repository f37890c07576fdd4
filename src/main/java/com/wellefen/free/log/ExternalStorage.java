package com.wellefen.free.log;

import android.os.Environment;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Storage locations where LogFile may write.
 */
public class ExternalStorage {

    /**
     * Maps "sdCard" to the primary external storage, when it is mounted.
     */
    public static Map<String, File> getAllStorageLocations() {
        Map<String, File> locations = new HashMap<String, File>();
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            locations.put("sdCard", Environment.getExternalStorageDirectory());
        }
        return locations;
    }
}
