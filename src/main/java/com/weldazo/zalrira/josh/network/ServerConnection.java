/*
 * Wraps a single shared HttpURLConnection. A caller sends a GET or a form POST, reads
 * getResponseStream, then calls disconnect. Each send replaces the stored connection, so a
 * response must be read before the next request starts.
 */
package com.weldazo.zalrira.josh.network;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Holds one HttpURLConnection for GetTask: send a request, read its response stream, then
 * disconnect. The connection is static, so one request at a time.
 */
public class ServerConnection {

	private static HttpURLConnection connection;

	/**
	 * POSTs formParams as an application/x-www-form-urlencoded body (UTF-8).
	 */
	public static void sendPostRequest(String url, Map<String, String> formParams)
			throws IOException {
		StringBuilder body = new StringBuilder();
		// Joins the pairs with '&' and percent-encodes each key and value, in the map's iteration
		// order. For example, {a=1, b=x y} gives a=1&b=x+y.
		for (Map.Entry<String, String> param : formParams.entrySet()) {
			if (body.length() > 0)
				body.append('&');
			body.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(param.getValue(), "UTF-8"));
		}
		connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type",
				"application/x-www-form-urlencoded");
		// Writing the body opens the connection. The stream is closed before any response is read.
		OutputStream out = connection.getOutputStream();
		out.write(body.toString().getBytes("UTF-8"));
		out.close();
	}

	/**
	 * Only opens and configures the connection. The request goes out when getResponseStream is
	 * called.
	 */
	public static void sendGetRequest(String url) throws IOException {
		connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setRequestMethod("GET");
	}

	/**
	 * The response body of the last request. Throws IOException for an error status.
	 */
	public static InputStream getResponseStream() throws IOException {
		return connection.getInputStream();
	}

	public static void disconnect() {
		if (connection != null)
			connection.disconnect();
	}
}
