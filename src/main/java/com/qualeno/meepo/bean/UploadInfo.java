/*
 * Upload descriptor holding a token, a domain, a file id and a file type.
 */
package com.qualeno.meepo.bean;

public class UploadInfo {


    public String token;
    public String domain;
    public String fileId;
    public String fileType;
}
