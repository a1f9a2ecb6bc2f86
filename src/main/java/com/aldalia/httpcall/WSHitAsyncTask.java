/*
 * Runs a form POST off the main thread and reports back on it. onPreExecute shows a dialog,
 * doInBackground encodes the JSON parameters with getPostDataString and reads the reply, and
 * onPostExecute closes the dialog and passes the text to the callback. A status other than 200, or
 * a failure before any body is read, yields an empty string rather than an exception.
 */
package com.aldalia.httpcall;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * Posts the entries of postDataParams as form fields to requestURL and hands the response body to
 * the callback on the main thread. A progress dialog is shown while the request runs.
 */
public class WSHitAsyncTask extends AsyncTask<String, Void, String> {

    /**
     * Applied to both connecting and reading, so an unresponsive server can keep the dialog up for
     * about a minute per phase.
     */
    private static final int TIMEOUT = 60000; // milliseconds

    private Context context;
    private JSONObject postDataParams;
    private String requestURL;
    private Callback callback;
    private ProgressDialog pd;

    public WSHitAsyncTask(Context context, JSONObject postDataParams, String requestURL, Callback callback) {
        this.context = context;
        this.postDataParams = postDataParams;
        this.requestURL = requestURL;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Created on the main thread; the context must be able to host a dialog, such as an
        // Activity.
        pd = new ProgressDialog(context);
        pd.setMessage(" Loading...");
        pd.setCancelable(false);
        pd.show();
    }

    @Override
    protected String doInBackground(String... params) {
        StringBuilder response = new StringBuilder();
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(requestURL).openConnection();
            conn.setReadTimeout(TIMEOUT);
            conn.setConnectTimeout(TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            conn.setDoInput(true);
            conn.setDoOutput(true);

            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            // The whole body is written and the stream closed before the response code is
            // requested.
            writer.write(getPostDataString(postDataParams));
            writer.flush();
            writer.close();
            os.close();

            // Other statuses, such as 404 or 500, skip reading and leave the body empty.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                String line;
                // readLine drops line breaks, so a body of "a\nb" arrives as "ab".
                while ((line = br.readLine()) != null) {
                    response.append(line);
                }
                br.close();
            }
        } catch (Exception e) {
            // The error is only printed; whatever was appended before it, often nothing, is still
            // returned.
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return response.toString();
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
        // Runs even on failure, so the callback must treat "" as an error; the dialog is already
        // closed by then.
        callback.receivedTransactionResponse(result);
    }

    // key1=value1&key2=value2..., names and values URL-encoded as UTF-8
    private String getPostDataString(JSONObject params) throws Exception {
        StringBuilder result = new StringBuilder();
        Iterator<String> itr = params.keys();
        boolean first = true;
        while (itr.hasNext()) {
            String key = itr.next();
            Object value = params.get(key);
            // The flag puts "&" only between pairs, so one key gives "a=1" and an empty object
            // gives "".
            if (first) {
                first = false;
            } else {
                result.append("&");
            }
            result.append(URLEncoder.encode(key, "UTF-8"));
            result.append("=");
            // Keys and values go through URLEncoder, so {"a":"x y","b":"1&2"} becomes
            // a=x+y&b=1%262, and toString turns a number such as 5 into "5".
            result.append(URLEncoder.encode(value.toString(), "UTF-8"));
        }
        return result.toString();
    }
}
