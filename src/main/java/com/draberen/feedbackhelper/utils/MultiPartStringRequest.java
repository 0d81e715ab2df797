/*
 * A Volley POST request that carries two ordered maps of multipart parts, text fields and files,
 * for MultiPartStack to encode into one body. It only collects the parts: the add methods fill the
 * maps, the getters hand the same live maps to the stack, and the stack builds the body and its
 * content type. The server's raw reply is turned into a String and passed to the listener given to
 * the constructor.
 */
package com.draberen.feedbackhelper.utils;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A POST whose strings and files MultiPartStack sends as one multipart body; the server's answer
 * is delivered as text.
 */
public class MultiPartStringRequest extends Request<String> implements MultiPartRequest {
    /**
     * Linked maps keep the parts in the order they were added, so they go out in that order;
     * adding the same name twice replaces the earlier value but keeps its first position.
     */
    private final Map<String, String> stringUploads = new LinkedHashMap<String, String>();
    private final Map<String, File> fileUploads = new LinkedHashMap<String, File>();
    private final Response.Listener<String> listener;

    public MultiPartStringRequest(String url, Response.Listener<String> listener,
            Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        this.listener = listener;
    }

    @Override
    public void addStringUpload(String name, String contents) {
        stringUploads.put(name, contents);
    }

    @Override
    public void addFileUpload(String param, File file) {
        fileUploads.put(param, file);
    }

    @Override
    public Map getStringUploads() {
        return stringUploads;
    }

    @Override
    public Map getFileUploads() {
        return fileUploads;
    }

    /**
     * None, so that the multipart entity's own type, which names its boundary, is sent.
     */
    @Override
    public String getBodyContentType() {
        return null;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        // The body is always decoded as UTF-8, whatever charset the response headers name; the
        // cache entry comes from the response headers.
        return Response.success(new String(response.data, StandardCharsets.UTF_8),
                HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        listener.onResponse(response);
    }
}
