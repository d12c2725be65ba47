/*
 * Runs one HTTP POST off the main thread. doInBackground sends the JSON body as UTF-8 and reads
 * the whole reply into a string. onPostExecute then passes that string to the listener on the main
 * thread. Any exception on the way becomes "", and a null body is sent as "{}".
 */
package com.school.vignanschools.network;

import android.content.Context;
import android.os.AsyncTask;

import com.school.vignanschools.listeners.ResponseListener;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** POSTs a JSON object to a URL and hands the reply body to the listener ("" on any failure). */
public class JsonPostTask extends AsyncTask<String, Void, String> {
    private final JSONObject body;
    private final String url;
    private final ResponseListener listener;

    /**
     * The context is accepted but not kept.
     */
    public JsonPostTask(Context context, JSONObject body, String url, ResponseListener listener) {
        this.body = body;
        this.url = url;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... params) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            // Allows 15 s to connect and 30 s per read; a timeout throws and is reported as "".
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write((body == null ? "{}" : body.toString()).getBytes("UTF-8"));
            }
            // HttpURLConnection's getInputStream throws for error statuses, so those replies also
            // end as "".
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream reply = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                // read returns -1 at the end of the stream, which ends the loop.
                for (int n; (n = in.read(buffer)) > 0; ) reply.write(buffer, 0, n);
                return reply.toString("UTF-8");
            }
        } catch (Exception e) {
            return "";
        } finally {
            // Runs after the return value is computed, on success and failure alike.
            if (connection != null) connection.disconnect();
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if (listener != null) listener.onResponse(result == null ? "" : result);
    }
}
