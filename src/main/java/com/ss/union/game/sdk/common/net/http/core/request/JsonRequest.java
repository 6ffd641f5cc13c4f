/*
 * The execute method runs post on a pooled thread. post turns any exception into an HttpException,
 * so each run posts one of the two callback methods to the main looper.
 */
package com.ss.union.game.sdk.common.net.http.core.request;

import android.os.Handler;
import android.os.Looper;

import com.ss.union.game.sdk.common.net.http.core.response.Response;
import com.ss.union.game.sdk.common.util.AssetUtils;
import com.ss.union.game.sdk.common.utils.ExecutorUtils;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * POSTs its params form-encoded off the main thread and hands the JSON answer back on it. An
 * answer whose "code" is not 0 is the server's error: its code and "message" go to onFailure.
 */
public class JsonRequest extends BaseRequest {

    public JsonRequest(String url) {
        super(url);
    }

    public void execute(final JsonCallback callback) {
        // The network call runs on the executor, so execute returns before anything has been sent.
        ExecutorUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final JSONObject body = post();
                    onMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(JsonRequest.this, new Response<>(body));
                        }
                    });
                } catch (final HttpException e) {
                    onMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(JsonRequest.this, e.code, e.getMessage());
                        }
                    });
                }
            }
        });
    }

    private JSONObject post() throws HttpException {
        try {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                // The '&' goes only between pairs: params a=1 and b="x y" become "a=1&b=x+y",
                // since URLEncoder writes a space as '+'.
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(param.getValue(), "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Connecting and reading each time out after 10 s. A timeout lands in the generic
            // catch below with code -1.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // Closing the stream finishes the request body before getResponseCode reads the
            // answer.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes("UTF-8"));
            }
            int status = connection.getResponseCode();
            // Any status but 200 fails, other 2xx codes included: a 500 reaches onFailure as (500,
            // "HTTP 500").
            if (status != HttpURLConnection.HTTP_OK) {
                throw new HttpException(status, "HTTP " + status);
            }
            JSONObject body;
            try (InputStream in = connection.getInputStream()) {
                body = new JSONObject(AssetUtils.readString(in));
            }
            // A body without "code" counts as success through the default 0.
            // {"code":1001,"message":"x"} reaches onFailure as (1001, "x").
            int code = body.optInt("code", 0);
            if (code != 0) {
                throw new HttpException(code, body.optString("message"));
            }
            return body;
        } catch (HttpException e) {
            throw e;
        } catch (Exception e) {
            // A bad url, an I/O error, a timeout or unparseable JSON all become code -1.
            // String.valueOf turns a null message into "null".
            throw new HttpException(-1, String.valueOf(e.getMessage()));
        }
    }

    private static void onMainThread(Runnable runnable) {
        // The runnable runs later on the main thread's looper, not inside this call.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static class HttpException extends Exception {
        final int code;

        HttpException(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
