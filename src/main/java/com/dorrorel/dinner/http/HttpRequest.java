/*
 * Each public call checks the URL, builds one OkHttp request from the params, adds the auth and
 * language headers and enqueues it on one shared client. The reply passes through deliver, which
 * turns it into onSuccess or onFailure. Failure code -1 means a bad URL, a network error or an
 * unreadable body, and any other code is the HTTP status of a non-2xx reply. Params keep their
 * insertion order in a LinkedHashMap.
 */
package com.dorrorel.dinner.http;

import android.os.Handler;

import com.dorrorel.dinner.app.AppContext;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The app's one HTTP client: GET with the params in the query, POST with them as a form body.
 * Runs on OkHttp's own threads and hands the result to the callback on the given Handler's looper.
 */
public class HttpRequest {

    public interface Callback {
        void onSuccess(String body);

        void onFailure(int code, String message);
    }

    public static class RequestParams {
        private final Map<String, String> params = new LinkedHashMap<>();

        public void put(String key, String value) {
            // A null string is dropped, so the key is left out of the request; putting an existing
            // key again replaces its value but keeps its first position.
            if (value != null) {
                params.put(key, value);
            }
        }

        public void put(String key, int value) {
            params.put(key, String.valueOf(value));
        }

        public void put(String key, long value) {
            params.put(key, String.valueOf(value));
        }

        /**
         * Doubles go through String.valueOf, e.g. 3 becomes "3.0" and 1e7 becomes "1.0E7".
         */
        public void put(String key, double value) {
            params.put(key, String.valueOf(value));
        }

        public void put(String key, boolean value) {
            // Booleans are sent as 1 and 0, not as true and false.
            params.put(key, value ? "1" : "0");
        }

        public Map<String, String> getParams() {
            // Returns the live map itself, so changes made through it change what is sent.
            return params;
        }

        @Override
        public String toString() {
            return params.toString();
        }
    }

    /**
     * One client for the whole app, so OkHttp's connection pool and dispatcher threads are shared;
     * a connect gives up after 10 s and each read wait after 20 s.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build();

    public static void get(String url, RequestParams params, Handler handler, Callback cb) {
        // HttpUrl.parse returns null for anything that is not a valid http or https URL; that
        // becomes failure -1 without any network call.
        HttpUrl parsed = HttpUrl.parse(url);
        if (parsed == null) {
            deliver(handler, cb, -1, "bad url: " + url);
            return;
        }
        HttpUrl.Builder builder = parsed.newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.getParams().entrySet()) {
                // addQueryParameter percent-encodes each key and value, so callers pass raw text.
                builder.addQueryParameter(e.getKey(), e.getValue());
            }
        }
        send(headers(new Request.Builder().url(builder.build())).get().build(), handler, cb);
    }

    public static void post(String url, RequestParams params, Handler handler, Callback cb) {
        // Only validated here; the builder below takes the original string.
        if (HttpUrl.parse(url) == null) {
            deliver(handler, cb, -1, "bad url: " + url);
            return;
        }
        FormBody.Builder body = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.getParams().entrySet()) {
                // FormBody sends the params as application/x-www-form-urlencoded, in insertion
                // order.
                body.add(e.getKey(), e.getValue());
            }
        }
        send(headers(new Request.Builder().url(url)).post(body.build()).build(), handler, cb);
    }

    /** POST as multipart/form-data: the params as fields plus one file part (e.g. the avatar picture). */
    public static void upload(String url, RequestParams params, String fileKey, File file, Handler handler, Callback cb) {
        if (HttpUrl.parse(url) == null) {
            deliver(handler, cb, -1, "bad url: " + url);
            return;
        }
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, String> e : params.getParams().entrySet()) {
                body.addFormDataPart(e.getKey(), e.getValue());
            }
        }
        // The file part is always added, so file must not be null; it goes under fileKey with the
        // file's own name as application/octet-stream.
        body.addFormDataPart(fileKey, file.getName(),
                RequestBody.create(MediaType.parse("application/octet-stream"), file));
        send(headers(new Request.Builder().url(url)).post(body.build()).build(), handler, cb);
    }

    private static Request.Builder headers(Request.Builder builder) {
        AppContext app = AppContext.getInstance();
        String token = app.getToken();
        // A null or empty token sends no Authorization header at all; otherwise a Bearer header is
        // set.
        if (token != null && token.length() > 0) {
            builder.header("Authorization", "Bearer " + token);
        }
        String lang = app.getLanguage();
        // The lang header is skipped only when the language is null; an empty value is still sent.
        if (lang != null) {
            builder.header("lang", lang);
        }
        return builder;
    }

    private static void send(Request request, final Handler handler, final Callback cb) {
        CLIENT.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network failures such as no connection or a timeout arrive here; a null
                // exception message becomes the text "null" through String.valueOf.
                deliver(handler, cb, -1, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // The body is read fully here on OkHttp's thread, so the callback receives a
                    // plain string; a missing body counts as "".
                    String body = response.body() != null ? response.body().string() : "";
                    if (response.isSuccessful()) {
                        deliver(handler, cb, 0, body);
                    } else {
                        // For a non-2xx reply the status code goes with the body text, or with the
                        // reason phrase when the body is empty; e.g. a 404 with no body gives code
                        // 404 and "Not Found".
                        deliver(handler, cb, response.code(), body.length() > 0 ? body : response.message());
                    }
                } catch (IOException e) {
                    deliver(handler, cb, -1, String.valueOf(e.getMessage()));
                } finally {
                    // Closed in finally, so the connection is freed even when reading the body
                    // throws.
                    response.close();
                }
            }
        });
    }

    // code 0 means success and text is the body; otherwise text is the failure message.
    private static void deliver(Handler handler, final Callback cb, final int code, final String text) {
        // With no callback the result is dropped.
        if (cb == null) {
            return;
        }
        Runnable r = new Runnable() {
            @Override
            public void run() {
                if (code == 0) {
                    cb.onSuccess(text);
                } else {
                    cb.onFailure(code, text);
                }
            }
        };
        // With a Handler the callback runs on its looper; with null it runs at once on the current
        // thread, which is an OkHttp worker for replies and the caller's thread for a bad URL.
        if (handler != null) {
            handler.post(r);
        } else {
            r.run();
        }
    }
}
