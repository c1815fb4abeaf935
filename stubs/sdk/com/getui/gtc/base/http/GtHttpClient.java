// Stand-in for the Getui GTC SDK, which can't be had.
package com.getui.gtc.base.http;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * Runs each request on a thread of its own against the gtc.host address, then passes the response
 * body, or any exception, to the callback.
 */
public class GtHttpClient {
    private static final GtHttpClient DEFAULT = new GtHttpClient();

    public interface Callback {
        void onResponse(String body);

        void onFailure(Exception e);
    }

    public interface Call {
        void enqueue(Callback callback);
    }

    public static GtHttpClient getDefaultInstance() {
        return DEFAULT;
    }

    public Call newCall(Request request) {
        return callback -> {
            new Thread(() -> {
                try {
                    callback.onResponse(execute(request));
                } catch (Exception e) {
                    callback.onFailure(e);
                }
            }, "gtc-http").start();
        };
    }

    private static String execute(Request request) throws Exception {
        // only this machine is asked: host:port is replaced by the gtc.host setting
        URL u = new URL(request.getUrl());
        u = new URL(u.getProtocol() + "://" + System.getProperty("gtc.host", "127.0.0.1:8765") + u.getFile());
        HttpURLConnection conn = (HttpURLConnection) u.openConnection();
        conn.setInstanceFollowRedirects(false);
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(5000);
        conn.setRequestMethod(request.getMethod());
        try (InputStream in = conn.getInputStream()) { // throws on HTTP errors
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        } finally {
            conn.disconnect();
        }
    }
}
