/*
 * Holds only the callback type used to report how many bytes of an upload have been sent.
 */
package com.qualeno.lib.http;

/**
 * Upload progress of a multipart request.
 */
public class ProgressMultipartEntity {

    public interface ProgressListener {
        void transferred(long num);
    }
}
