/*
 * Lets a Volley request expose named text fields and files, which MultiPartStack sends as
 * multipart body parts.
 */
package com.draberen.feedbackhelper.utils;

import java.io.File;
import java.util.Map;

public interface MultiPartRequest {
    public void addStringUpload(String name, String contents);
    public void addFileUpload(String param, File file);
    public Map getStringUploads();
    public Map getFileUploads();
}
