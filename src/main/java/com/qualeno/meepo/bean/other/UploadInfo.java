/*
 * Holds the file id, domain, token and file type for an upload.
 */
package com.qualeno.meepo.bean.other;

public class UploadInfo {
    public String fileId;
    public String domain;
    public String token;
    public String fileType;
}
