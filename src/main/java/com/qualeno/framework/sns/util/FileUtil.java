/*
 * Copies one file to another path, overwriting an existing target. IO failures are thrown to the
 * caller.
 */
package com.qualeno.framework.sns.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class FileUtil {

    public static void copyFile(File from, File to) throws IOException {
        Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
}
