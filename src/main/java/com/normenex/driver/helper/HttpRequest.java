/*
 * Builds and runs asynchronous HTTP calls. Callers set a base URL, a path, persistent params and
 * per-call body params, then post() or get() snapshots them into a DownloadTask. The task runs
 * AppUtils.executeRequest on a background thread, parses the JSON with Gson and reports to the
 * callback on the main thread. After each call, reset clears the path and body params but keeps
 * the persistent ones.
 */
package com.normenex.driver.helper;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;

import com.normenex.driver.callback.ResultCallback;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class HttpRequest {

    private Gson gson;

    private String baseUrl;

    private String path;

    /**
     * Values in params persist across calls, while bodyParams are cleared by reset after each
     * request.
     */
    private Map<String, Object> params;
    private Map<String, Object> bodyParams;

    public HttpRequest() {
        gson = new Gson();
        path = "";
        params = new HashMap<>();
        bodyParams = new HashMap<>();
    }

    /**
     * Represents one request. The URL and query are fixed when the task is created, so later
     * changes to the HttpRequest do not affect a task already started.
     */
    @SuppressLint("StaticFieldLeak")
    private class DownloadTask<T> extends AsyncTask<Void, Void, T> {

        private final boolean post;
        private final String url;
        private final String query;
        private final Class<T> classOfT;
        private final Type type;
        private final ResultCallback<T> callback;
        private String errorMessage;

        DownloadTask(boolean post, String url, String query) {
            this.post = post;
            this.url = url;
            this.query = query;
            this.classOfT = null;
            this.type = null;
            this.callback = null;
        }

        DownloadTask(boolean post, String url, String query, Class<T> classOfT,
                     ResultCallback<T> callback) {
            this.post = post;
            this.url = url;
            this.query = query;
            this.classOfT = classOfT;
            this.type = null;
            this.callback = callback;
        }

        @Override
        protected T doInBackground(Void... args) {
            T result = null;
            try {
                String resp = AppUtils.executeRequest(post, url, query);
                Log.i("ACS.Http", "Result: " + resp);
                if (classOfT != null)
                    result = gson.fromJson(resp, classOfT);
                else if (type != null)
                    result = gson.fromJson(resp, type);
                // When no class is given, as for post(), the result stays null and this message is
                // set. With no callback, though, nothing is reported.
                if (result == null)
                    errorMessage = "classOfT is null";
            } catch (Exception e) {
                e.printStackTrace();
                errorMessage = e.getMessage();
            }
            return result;
        }

        @Override
        protected void onPostExecute(T result) {
            if (callback != null) {
                // Runs on the main thread. An error takes precedence, so onSuccess only ever
                // receives a non-null parsed result.
                if (errorMessage != null) {
                    Log.e("ACS.Http", "error: " + errorMessage);
                    callback.onError(errorMessage);
                } else {
                    callback.onSuccess(result);
                }
            }
        }

        @Override
        protected void onPreExecute() {
            // The callback's onCancel is invoked on the main thread before the background work of
            // every request that has a callback.
            if (callback != null) callback.onCancel();
        }
    }

    private void reset() {
        bodyParams.clear();
        path = "";
    }

    public HttpRequest setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    public HttpRequest setPath(String path) {
        this.path = path;
        return this;
    }

    public HttpRequest addParam(String k, Object v) {
        params.put(k, v);
        return this;
    }

    /**
     * Merges persistent and body params, with body values overriding equal keys, and joins them in
     * HashMap order, which is unspecified. Each piece starts with "&", so {token=abc, id=5} may
     * give "&token=abc&id=5" and a GET URL of base+path+"?&token=abc&id=5".
     */
    private String buildQuery() {
        StringBuilder stringBuilder = new StringBuilder();

        Map<String, Object> params = new HashMap<>(this.params);
        params.putAll(bodyParams);

        for (Map.Entry<String, Object> e : params.entrySet()) {
            stringBuilder.append(AppUtils.toQueryParam(e.getKey(), e.getValue()));
        }
        return stringBuilder.toString();
    }

    public HttpRequest addBodyParam(String k, Object v) {
        bodyParams.put(k, v);
        return this;
    }

    public void post() {
        // buildQuery runs before reset so the task gets this call's params. reset then readies the
        // object for the next call while the task still runs.
        new DownloadTask<Void>(true, baseUrl + path, buildQuery()).execute();
        reset();
    }

    public <T> void get(Class<T> classOfT, ResultCallback<T> callback) {
        new DownloadTask<>(false, baseUrl + path, buildQuery(), classOfT, callback).execute();
        reset();
    }

}
