/*
 * Appends log lines to http.log under the app data root, creating the folder when needed.
 */
package com.qualeno.lib.util;

import com.qualeno.lib.controller.Config;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class FileUtil {

    /**
     * Appends one line to the http log in the app's data folder; a failure to write is ignored.
     */
    public static void writeFile(String msg) {
        File dir = new File(Config.getAppDataRootDir());
        try {
            dir.mkdirs();
            // true opens the file in append mode, so lines build up across calls; the writer is
            // closed even when the write fails.
            FileWriter writer = new FileWriter(new File(dir, "http.log"), true);
            try {
                writer.write(msg + "\n");
            } finally {
                writer.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
