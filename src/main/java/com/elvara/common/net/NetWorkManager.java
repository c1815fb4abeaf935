/*
 * Sends a form POST to baseUrl plus a path on a worker thread and delivers exactly one ICallBack
 * answer on the main thread: sucess with the body for HTTP 200, timeout when the connection or
 * read times out, and fail with a message for other I/O errors and for any other status code.
 * baseUrl and timeout are static and read per request, so changing them affects later requests
 * only.
 */
package com.elvara.common.net;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Posts forms to the API off the main thread and answers on the main thread.
 */
public class NetWorkManager {
    /** The API's base URL: the backend stand-in on this machine (stubs/backend). */
    public static String baseUrl = System.getProperty("rider.api", "http://127.0.0.1:8765/");
    /** Connect and read time-out, in milliseconds. */
    public static int timeout = 10000;

    /**
     * Created lazily by getInstance() and kept for the life of the process.
     */
    private static NetWorkManager instance;
    /**
     * A cached pool runs each request on its own thread, so slow requests do not queue behind each
     * other.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Bound to the main looper, so answers can touch views.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Synchronized so two threads asking at the same time share one instance.
     */
    public static synchronized NetWorkManager getInstance() {
        if (instance == null) {
            instance = new NetWorkManager();
        }
        return instance;
    }

    /**
     * Returns at once; params is read on the worker thread, so the caller should not change the
     * map after the call.
     */
    public void postSync(final String path, final Map<String, Object> params, final ICallBack callBack) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Runnable answer;
                try {
                    final String body = post(baseUrl + path, params);
                    answer = new Runnable() {
                        @Override
                        public void run() {
                            callBack.sucess(body);
                        }
                    };
                } catch (SocketTimeoutException e) {
                    // This catch must stay before IOException: SocketTimeoutException is a
                    // subclass of IOException and would otherwise be reported as a failure.
                    answer = new Runnable() {
                        @Override
                        public void run() {
                            callBack.timeout();
                        }
                    };
                } catch (IOException e) {
                    // For a non-200 reply the message reads like "网络错误: HTTP 500", from the
                    // IOException thrown in post().
                    final String message = "网络错误: " + e.getMessage();
                    answer = new Runnable() {
                        @Override
                        public void run() {
                            callBack.fail(message);
                        }
                    };
                }
                // Exactly one answer is chosen in the try, and it is posted so the callback runs
                // on the main thread.
                handler.post(answer);
            }
        });
    }

    /**
     * Builds the body as key=value pairs in the map's iteration order; for a=1 and b="x y" it
     * sends a=1&b=x+y, and a null value is sent as the text null.
     */
    private static String post(String url, Map<String, Object> params) throws IOException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, Object> param : params.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            // Any status other than 200 is turned into an IOException, so the body of an error
            // reply is never read.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code);
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                // Reads in 4 KB chunks until read() returns -1 at end of stream.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
            }
            // The reply is decoded as UTF-8 whatever charset the server names.
            return body.toString("UTF-8");
        } finally {
            // Runs on success and on every exception, releasing the connection.
            connection.disconnect();
        }
    }
}
