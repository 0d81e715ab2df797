/*
 * Sends Volley requests that implement MultiPartRequest through Apache HttpClient, so that their
 * text fields and files go out as a multipart body; all other requests use the HurlStack path.
 * performRequest picks the route, and performMultiPartRequest builds a request object for the
 * method. applyMultiPartEntity fills POST and PUT bodies from the request's two maps, and
 * addHeaders copies header maps onto the request. Each call creates its own DefaultHttpClient,
 * runs the request, buffers the response body in memory, and then shuts down the client's
 * connection manager.
 */
package com.draberen.feedbackhelper.utils;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Request.Method;
import com.android.volley.toolbox.HurlStack;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class MultiPartStack extends HurlStack {
    private static final String TAG = MultiPartStack.class.getSimpleName();

    @Override
    public HttpResponse performRequest(Request<?> request,
            Map<String, String> additionalHeaders) throws IOException, AuthFailureError {
        // Only requests that implement MultiPartRequest take the HttpClient path; every other
        // request keeps HurlStack's behaviour unchanged.
        if (request instanceof MultiPartRequest) {
            return performMultiPartRequest(request, additionalHeaders);
        } else {
            return super.performRequest(request, additionalHeaders);
        }
    }

    /**
     * setHeader replaces any header already set under the same name, so when a header map is
     * applied later, its values win.
     */
    private static void addHeaders(HttpUriRequest httpRequest, Map<String, String> headers) {
        for (String key : headers.keySet()) {
            httpRequest.setHeader(key, headers.get(key));
        }
    }

    public HttpResponse performMultiPartRequest(Request<?> request,
            Map<String, String> additionalHeaders) throws IOException, AuthFailureError {
        HttpUriRequest httpRequest;
        switch (request.getMethod()) {
            case Method.DEPRECATED_GET_OR_POST: {
                // If the request's post body is null, then the assumption is that the request is
                // GET.  Otherwise, it is assumed that the request is a POST.
                byte[] postBody = request.getBody();
                if (postBody != null) {
                    HttpPost postRequest = new HttpPost(request.getUrl());
                    httpRequest = postRequest;
                    if (request.getBodyContentType() != null) {
                        postRequest.addHeader("Content-Type", request.getBodyContentType());
                    }
                    HttpEntity entity = null;
                    // This mode sends the raw body bytes rather than a multipart entity, even when
                    // the request implements MultiPartRequest.
                    entity = new ByteArrayEntity(postBody);
                    postRequest.setEntity(entity);
                } else {
                    httpRequest = new HttpGet(request.getUrl());
                }
                break;
            }
            case Method.GET:
                httpRequest = new HttpGet(request.getUrl());
                break;
            // GET and DELETE carry no body, so a request's uploads are not sent with these
            // methods.
            case Method.DELETE:
                httpRequest = new HttpDelete(request.getUrl());
                break;
            // POST and PUT both add the request's content type header first, then set the
            // multipart entity when the request implements MultiPartRequest.
            case Method.POST: {
                HttpPost postRequest = new HttpPost(request.getUrl());
                httpRequest = postRequest;
                if (request.getBodyContentType() != null) {
                    postRequest.addHeader("Content-Type", request.getBodyContentType());
                }
                applyMultiPartEntity(postRequest, request);
                break;
            }
            case Method.PUT: {
                HttpPut putRequest = new HttpPut(request.getUrl());
                httpRequest = putRequest;
                if (request.getBodyContentType() != null) {
                    putRequest.addHeader("Content-Type", request.getBodyContentType());
                }
                applyMultiPartEntity(putRequest, request);
                break;
            }
            default:
                throw new IllegalStateException("Unknown request method.");
        }

        // The order matters: the request's own headers are applied second, so they override
        // additionalHeaders that have the same name.
        addHeaders(httpRequest, additionalHeaders);
        addHeaders(httpRequest, request.getHeaders());


        HttpParams httpParams = httpRequest.getParams();
        int timeoutMs=request.getTimeoutMs();
        // A timeout of -1 leaves HttpClient's default socket timeout in place; only the read
        // timeout is set here, not the connect timeout.
        if(timeoutMs!=-1){
            HttpConnectionParams.setSoTimeout(httpParams, timeoutMs);
        }
        // The client is built from the request's own params, so the timeout set above applies to
        // this execution.
        HttpClient httpClient = new DefaultHttpClient(httpParams);
        try {
            HttpResponse response = httpClient.execute(httpRequest);
            HttpEntity responseEntity = response.getEntity();
            if (responseEntity != null) {
                // The body is copied into memory because the connection manager is shut down in
                // finally, and after that the original stream could not be read.
                response.setEntity(new BufferedHttpEntity(responseEntity));
            }
            return response;
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
    }

    /**
     * Builds a browser-compatible multipart body: each file becomes a FileBody part named by its
     * map key, then each text field becomes a UTF-8 text/plain part.
     */
    private static void applyMultiPartEntity(HttpEntityEnclosingRequestBase httpRequest,
            Request<?> request) {
        if (request instanceof MultiPartRequest) {
            MultipartEntityBuilder entityBuilder = MultipartEntityBuilder.create();
            entityBuilder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
            Map<String, File> fileUploads = ((MultiPartRequest) request).getFileUploads();
            for (Entry<String, File> entry : fileUploads.entrySet()) {
                entityBuilder.addPart(entry.getKey(), new FileBody(entry.getValue()));
            }
            ContentType contentType = ContentType.create("text/plain","UTF-8");
            Map<String, String> stringUploads = ((MultiPartRequest) request).getStringUploads();
            // A null text map adds no fields. A text part whose creation throws is logged and left
            // out, and the remaining parts are still added.
            if (stringUploads != null) {
                for (Entry<String, String> entry : stringUploads.entrySet()) {
                    try{
                        entityBuilder.addPart(entry.getKey(),new StringBody(entry.getValue(),contentType));
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            }
            // The entity is built only after all parts have been added, and it becomes the request
            // body.
            HttpEntity entity = entityBuilder.build();
            httpRequest.setEntity(entity);
        }
    }
}
