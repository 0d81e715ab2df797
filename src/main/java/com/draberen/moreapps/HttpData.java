/*
 * Downloads a URL's body as UTF-8 text: fetchContent retries openUrlStream, then
 * readStreamToString drains and closes the stream. Open failures print a stack trace and end in
 * null, not an exception.
 */
package com.draberen.moreapps;

import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;

public class HttpData {

	/**
	 * Returns null rather than throwing on a malformed URL or a failed connection.
	 */
	public static InputStream openUrlStream(final String url) {
		InputStream openStream = null;
		try {
			openStream = new URL(url).openStream();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return openStream;
	}

	/**
	 * Returns null for a null stream, else whatever text was read before any error.
	 */
	private static String readStreamToString(InputStream is) {
		if (is == null) {
			return null;
		}
		char[] chars = new char[1024];
		StringBuffer cBuffer = new StringBuffer();
		try {
				InputStreamReader reader = new InputStreamReader(is, "UTF-8");
				int len = 0;
				while ((len = reader.read(chars)) > 0) {
					cBuffer.append(chars, 0, len);
				}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			} 
		}
		return cBuffer.toString();
	}

	/****
	 *  get content from the webserver, trying to open the
	 *  connection up to 3 times.
	 ****/
	public final String fetchContent(String url) {
		InputStream inputStream = null;
		int times = 0;
		if (!TextUtils.isEmpty(url)) {
			do {
                // Checked before incrementing, so there are at most three open attempts.
                if (times >= 3) {
                    break;
                }
                ++times;
                inputStream = HttpData.openUrlStream(url);
            } while (inputStream == null);
		}

		// Null here when url is empty or all attempts failed.
		return HttpData.readStreamToString(inputStream);

	}
}
