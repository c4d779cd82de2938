/*
 * Each request helper (get, post, upload, send) replaces null params with an empty set and gives
 * HttpRequest a callback built by callback(). That callback drops the result once release() has
 * cleared the view, then needs a JSON object envelope, a status of 200 and a body Gson can map
 * into the requested class before it calls OnData; any other outcome goes to OnError with a status
 * and a message. isEmpty and params are static helpers subclasses use around these calls.
 */
package com.dorrorel.dinner.presenter;

import android.os.Handler;

import com.dorrorel.dinner.http.HttpRequest;
import com.dorrorel.dinner.http.HttpRequest.RequestParams;
import com.dorrorel.dinner.util.ErrorMessages;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Shared request plumbing of the presenters/loaders: sends through HttpRequest, checks the server envelope
 * {"status":200,"msg":"...","data":...}, parses the body with Gson into the model and hands it to the view
 * on the handler's thread. After release() no callback reaches the view any more.
 */
public abstract class BasePresenter<V> {
    /**
     * NETWORK_ERROR must equal the code HttpRequest reports for a failed connection; PARSE_ERROR
     * marks a body that is not a usable envelope or model.
     */
    public static final int NETWORK_ERROR = -1;
    public static final int PARSE_ERROR = -2;
    public static final int UNAUTHORIZED = 401;
    protected static final Gson GSON = new Gson();

    /**
     * Not final because release() sets it to null; each callback checks attached() before touching
     * it.
     */
    protected V view;
    protected final Handler handler;

    public interface OnData<T> {
        void on(T data, String body);
    }

    public interface OnError {
        void on(int status, String message);
    }

    protected BasePresenter(V view, Handler handler) {
        this.view = view;
        // A Handler made here binds to the constructing thread's Looper, so a presenter built
        // without one must be created on a thread that has a Looper.
        this.handler = handler != null ? handler : new Handler();
    }

    /**
     * Only clears the view: requests already sent still finish, but their callbacks return early.
     * detach() and destroy() do exactly this.
     */
    public void release() {
        view = null;
    }

    public void detach() {
        release();
    }

    public void destroy() {
        release();
    }

    protected boolean attached() {
        return view != null;
    }

    protected <T> void get(String url, RequestParams params, Class<T> type, OnData<T> ok, OnError err) {
        HttpRequest.get(url, params != null ? params : new RequestParams(), handler, callback(type, ok, err));
    }

    protected <T> void post(String url, RequestParams params, Class<T> type, OnData<T> ok, OnError err) {
        HttpRequest.post(url, params != null ? params : new RequestParams(), handler, callback(type, ok, err));
    }

    /** Multipart POST of one file under fileKey plus the params. */
    protected <T> void upload(String url, RequestParams params, String fileKey, java.io.File file, Class<T> type,
                              OnData<T> ok, OnError err) {
        HttpRequest.upload(url, params != null ? params : new RequestParams(), fileKey, file, handler,
                callback(type, ok, err));
    }

    /** The callers' request kind: 2 = POST (order data, create order, cash pay), otherwise GET. */
    protected <T> void send(int kind, String url, RequestParams params, Class<T> type, OnData<T> ok, OnError err) {
        // Example: send(2, ...) posts; send(1, ...) or any other kind issues a GET.
        if (kind == 2) {
            post(url, params, type, ok, err);
        } else {
            get(url, params, type, ok, err);
        }
    }

    // type String.class passes the raw body through.
    @SuppressWarnings("unchecked")
    private <T> HttpRequest.Callback callback(final Class<T> type, final OnData<T> ok, final OnError err) {
        return new HttpRequest.Callback() {
            @Override
            public void onSuccess(String body) {
                // Results after release() are dropped without calling ok or err, so the callers'
                // lambdas can use view without a null check.
                if (!attached()) {
                    return;
                }
                // A body that is not JSON, or whose top level is an array or primitive, ends here
                // as a parse error.
                JsonObject root = envelope(body);
                if (root == null) {
                    err.on(PARSE_ERROR, ErrorMessages.dataError());
                    return;
                }
                // Example: {"status":401,"msg":"x"} reaches err as (401, "x"); an envelope with
                // neither status nor code passes as 200.
                int status = status(root);
                if (status != 200) {
                    err.on(status, message(root, ErrorMessages.dataError()));
                    return;
                }
                T data;
                try {
                    // Gson maps the whole body, envelope included, so model classes hold the
                    // payload in a data field; String.class skips mapping and returns the raw
                    // text.
                    data = type == String.class ? (T) body : GSON.fromJson(body, type);
                } catch (RuntimeException e) {
                    err.on(PARSE_ERROR, ErrorMessages.dataError());
                    return;
                }
                // The raw body goes along so callers can run checks such as isEmpty(body) on it.
                ok.on(data, body);
            }

            @Override
            public void onFailure(int code, String message) {
                if (!attached()) {
                    return;
                }
                if (code == NETWORK_ERROR) {
                    err.on(NETWORK_ERROR, ErrorMessages.netConnectError());
                    return;
                }
                // A failure message may itself be an envelope: its status wins only when the
                // status key is present, otherwise the transport code is kept; a non-empty msg
                // replaces the fallback text.
                JsonObject root = envelope(message);
                err.on(root != null && root.has("status") ? status(root) : code,
                        message(root, ErrorMessages.netConnectError()));
            }
        };
    }

    /**
     * Returns null instead of throwing, so callers treat null as a malformed body.
     */
    protected static JsonObject envelope(String body) {
        try {
            JsonElement e = JsonParser.parseString(body);
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static int status(JsonObject root) {
        // status is preferred over code; when neither is present or the value is JSON null the
        // result is 200. A numeric string such as "401" reads as 401, while "ok" or an object
        // yields PARSE_ERROR.
        JsonElement s = root.has("status") ? root.get("status") : root.get("code");
        try {
            return s == null || s.isJsonNull() ? 200 : s.getAsInt();
        } catch (RuntimeException e) {
            return PARSE_ERROR;
        }
    }

    private static String message(JsonObject root, String fallback) {
        // msg is used only when it is a non-empty primitive; a null root or a missing, null,
        // object-valued or empty msg falls back.
        if (root != null && root.has("msg") && root.get("msg").isJsonPrimitive()) {
            String msg = root.get("msg").getAsString();
            if (msg.length() > 0) {
                return msg;
            }
        }
        return fallback;
    }

    /** True when "data" is missing, null, an empty list, or an object whose "items" list is empty. */
    protected static boolean isEmpty(String body) {
        // Examples: {"data":[]} and {"data":{"items":[]}} are empty, {"data":{"items":{}}} is
        // empty since items is not an array, {"data":{"id":1}} is not, and an unparsable body
        // counts as empty.
        JsonObject root = envelope(body);
        JsonElement data = root == null ? null : root.get("data");
        if (data == null || data.isJsonNull()) {
            return true;
        }
        if (data.isJsonArray()) {
            return data.getAsJsonArray().size() == 0;
        }
        if (data.isJsonObject() && data.getAsJsonObject().has("items")) {
            JsonElement items = data.getAsJsonObject().get("items");
            return !items.isJsonArray() || ((JsonArray) items).size() == 0;
        }
        return false;
    }

    protected static RequestParams params(Object... keyValues) {
        RequestParams p = new RequestParams();
        // Reads pairs: a null value skips its pair, a trailing key with no value is ignored, keys
        // must be Strings and values go through String.valueOf. Example: params("key", "rice",
        // "page", 1, "x", null) gives key=rice and page=1.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            Object v = keyValues[i + 1];
            if (v != null) {
                p.put((String) keyValues[i], String.valueOf(v));
            }
        }
        return p;
    }
}
