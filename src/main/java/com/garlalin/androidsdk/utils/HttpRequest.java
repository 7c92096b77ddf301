/*
 * Wraps one HttpURLConnection request built through HttpRequestBuilder. send connects, records the
 * status code and the first value of each response header, reads the whole body and always
 * disconnects. The status and headers stay on the object, so isSuccessful, isRedirect and
 * getHeader describe the last send. Before any send the code is -1, both checks are false and
 * getHeader returns null.
 */
package com.garlalin.androidsdk.utils;

import android.util.Pair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * One GET request. Redirects are not followed; the caller reads isRedirect and getHeader("Location").
 */
public final class HttpRequest {

    public static class HttpRequestBuilder {
        private String url;
        private String tag;
        /**
         * A value of 0 or less means unset, and send then leaves the connection's own default
         * timeout.
         */
        private int connectTimeout;
        private int readTimeout;

        public HttpRequestBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        /**
         * A label for the request only.
         */
        public HttpRequestBuilder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public HttpRequestBuilder setConnectTimeout(int millis) {
            this.connectTimeout = millis;
            return this;
        }

        public HttpRequestBuilder setReadTimeout(int millis) {
            this.readTimeout = millis;
            return this;
        }

        public HttpRequest build() {
            return new HttpRequest(this);
        }
    }

    private final String url;
    /** A label only. */
    private final String tag;
    private final int connectTimeout;
    private final int readTimeout;
    private int responseCode = -1;
    /**
     * Case-insensitive, so getHeader("location") finds a "Location" header.
     */
    private final Map<String, String> responseHeaders = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);

    private HttpRequest(HttpRequestBuilder builder) {
        this.url = builder.url;
        this.tag = builder.tag;
        this.connectTimeout = builder.connectTimeout;
        this.readTimeout = builder.readTimeout;
    }

    /**
     * Sends the request with the given headers and returns the status code and the whole body as
     * UTF-8, exactly as received (the error body for 4xx/5xx, "" when there is none).
     */
    public Pair<Integer, String> send(Map<String, String> headers) throws IOException {
        // A null or malformed url throws MalformedURLException, which is an IOException, before
        // any connection is made.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Without this, a 3xx answer would be followed silently, and the caller would never
            // see its status or Location header.
            connection.setInstanceFollowRedirects(false);
            if (connectTimeout > 0) {
                connection.setConnectTimeout(connectTimeout);
            }
            if (readTimeout > 0) {
                connection.setReadTimeout(readTimeout);
            }
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            // This is the point where the request is actually sent. An IOException here propagates
            // to the caller after the finally block disconnects.
            responseCode = connection.getResponseCode();
            responseHeaders.clear();
            // getHeaderFields lists the status line under a null key, so that entry is skipped. A
            // header sent more than once keeps only its first value.
            for (Map.Entry<String, List<String>> field : connection.getHeaderFields().entrySet()) {
                if (field.getKey() != null && !field.getValue().isEmpty()) {
                    responseHeaders.put(field.getKey(), field.getValue().get(0));
                }
            }
            // For 4xx and 5xx answers the body comes from the error stream, which can be null when
            // there is no body; the result is then "". For example, a 404 with body "not found"
            // returns (404, "not found").
            InputStream in = responseCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                try {
                    byte[] buffer = new byte[4096];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        body.write(buffer, 0, read);
                    }
                } finally {
                    in.close();
                }
            }
            // The bytes are decoded only once all reads are done, so a multi-byte character split
            // across two 4096-byte reads still decodes whole.
            return Pair.create(responseCode, body.toString("UTF-8"));
        } finally {
            connection.disconnect();
        }
    }

    /**
     * True for a 2xx answer to the last send.
     */
    public boolean isSuccessful() {
        return responseCode >= 200 && responseCode < 300;
    }

    /**
     * True for a 3xx answer to the last send.
     */
    public boolean isRedirect() {
        return responseCode >= 300 && responseCode < 400;
    }

    /**
     * A header of the last answer, or null.
     */
    public String getHeader(String name) {
        return responseHeaders.get(name);
    }
}
