package com.Tellavex.DreamWord;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking HTTP GET for the push service's worker thread.
 */
public class HttpGetConnection {

	/**
	 * Returns the body as UTF-8, or null when the request fails.
	 */
	public static String connectAndGetString(String url) {
		String result = null;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// The limit is 20 s to connect, then 20 s per read rather than for the whole body.
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			// HttpURLConnection throws here for error statuses, so those also return null.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int read;
			while ((read = in.read(buf)) != -1)
				body.write(buf, 0, read);
			in.close();
			conn.disconnect();
			// The body is decoded in one piece, so a UTF-8 character split across two 1024-byte
			// reads stays whole.
			result = body.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
