/*
 * Opens a stream for a URL and returns null if parsing or connecting fails; the caller must close
 * a returned stream.
 */
package com.draberen.updater;

import java.io.InputStream;
import java.net.URL;

public class HttpGetData {

    public static InputStream openUrlStream(String url) {
        InputStream inputStream = null;
        try {
            URL obtain = new URL(url);
            inputStream = obtain.openStream();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return inputStream;
    }
}
