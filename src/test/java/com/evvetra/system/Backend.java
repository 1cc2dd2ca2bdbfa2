/*
 * Sends a URL-encoded form by POST, reads the whole reply as UTF-8 and parses it as one JSON
 * object.
 */
package com.evvetra.system;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Asks the backend replacement directly, to compare the screens with what it holds. */
public final class Backend {
    /**
     * The private constructor prevents instances; only the static call is used.
     */
    private Backend() {
    }

    public static JSONObject post(String url, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // The form is written as UTF-8, and the stream is closed before the reply is read.
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // HttpURLConnection throws an IOException here for error statuses, so a failing request
        // raises an exception instead of returning a body.
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // read returns -1 at end of stream, and 0 never occurs with a non-empty buffer, so the
            // loop ends at the end of the body.
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            // A reply that is not a JSON object, such as an array or empty text, throws a
            // JSONException.
            return new JSONObject(body.toString("UTF-8"));
        }
    }
}
