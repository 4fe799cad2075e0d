/*
 * A file share whose title is the file name, with no content or link.
 */
package com.qualeno.framework.sns.core.shareparam;

import android.net.Uri;

import java.io.File;

/**
 * A local file (e.g. a screen recording) to send.
 */
public class ShareParamFile extends BaseShareParam {
    private final File file;
    private final Uri uri;

    public ShareParamFile(File file, Uri uri) {
        // file must not be null, since its name is read here.
        super(file.getName(), null, null);
        this.file = file;
        this.uri = uri;
    }

    public File getFile() {
        return file;
    }

    public Uri getUri() {
        return uri;
    }
}
