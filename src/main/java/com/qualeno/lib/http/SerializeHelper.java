/*
 * Stores Java-serialized objects as files named by their key under the response cache directory.
 * serialize writes a key and deserialize reads the same key back. Values must be Serializable when
 * written, and their classes must be present when read.
 */
package com.qualeno.lib.http;

import com.qualeno.lib.controller.Config;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Keeps response bodies on disk, one file per cache key, in Config.getResponesCacheDir().
 */
public class SerializeHelper {

    /**
     * The single shared instance; with the constructor private, this is the only way to get one.
     */
    public static final SerializeHelper instance = new SerializeHelper();

    private SerializeHelper() {
    }

    public void serialize(String key, Serializable value) throws Exception {
        File dir = new File(Config.getResponesCacheDir());
        // Creates the directory on first use. Its result is ignored, so a failure surfaces when
        // the file is opened.
        dir.mkdirs();
        // Overwrites any earlier file for the same key.
        ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(dir, key)));
        try {
            out.writeObject(value);
        } finally {
            out.close();
        }
    }

    /**
     * Returns null when nothing is stored under the key.
     */
    public Object deserialize(String key) throws Exception {
        File file = new File(Config.getResponesCacheDir(), key);
        if (!file.exists()) {
            return null;
        }
        ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
        try {
            // Class and stream errors go to the caller, and the stream is closed either way.
            return in.readObject();
        } finally {
            in.close();
        }
    }
}
