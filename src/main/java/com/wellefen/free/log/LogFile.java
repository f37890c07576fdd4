/*
 * Appends timestamped lines to a text file on external storage, but only while the static active
 * flag is true. AppendToLog resolves the file path once, preferring "sdCard" over
 * "externalSdCard". It then creates the file if it is missing and appends one line. Failures to
 * create or write the file are silently ignored, and when neither storage location exists nothing
 * is written.
 */
package com.wellefen.free.log;

import hirondelle.date4j.DateTime;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Map;
import java.util.TimeZone;

public class LogFile {

    /**
     * This is the cached log path. It stays null while no storage location is found, so the lookup
     * is retried on every later call.
     */
    private static String logFileName = null;
    private static String LOG_FILENAME = "/logtalkwhats.txt";

    private static boolean active = false;


    public static void AppendToLog(String message) {
        if (active) {
            calculateLogFileName();

            if (logFileName != null) {
                File file = ensureLogFileExist();
                try {
                    appendLine(message, file);
                } catch (IOException e) {
                }
            }
        }
    }

    private static File ensureLogFileExist() {
        File file = new File(logFileName);

        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
            }
        }
        return file;
    }

    private static void appendLine(String message, File file) throws IOException {
        // The second argument true opens the writer in append mode, which keeps earlier lines.
        BufferedWriter buf = new BufferedWriter(new FileWriter(file, true));
        // Each line has the form "*<local date-time>=><message>".
        buf.append("*");
        DateTime now = DateTime.now(TimeZone.getDefault());
        buf.append(now.toString());
        buf.append("=>");
        buf.append(message);
        buf.newLine();
        buf.close();
    }

    private static void calculateLogFileName() {
        if (logFileName == null) {
            Map<String, File> externalLocations = ExternalStorage.getAllStorageLocations();
            File sdCard = externalLocations.get("sdCard");

            if (sdCard != null) {
                // Concatenating a File with a String uses the File's path, so the log file sits at
                // the root of that location.
                logFileName = sdCard + LOG_FILENAME;
            } else {
                File externalSdCard = externalLocations.get("externalSdCard");
                if (externalSdCard != null) {
                    logFileName = externalSdCard + LOG_FILENAME;
                }
            }
        }
    }
}
