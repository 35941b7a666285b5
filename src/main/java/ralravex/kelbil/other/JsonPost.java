/*
 * Sends a JSON string by HTTP POST to a full URL and returns the reply body as text, or the empty
 * string for any IOException, which callers such as SettingsFragment meet as a JSONException when
 * they parse it.
 */
package ralravex.kelbil.other;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

/** The POST several screens share: JSON out, the reply's text back. */
public class JsonPost {

    public static String post(String address, String jsonData) {
        HttpURLConnection urlConnection = null;
        try {
            urlConnection = (HttpURLConnection) new URL(address).openConnection();
            // Must be set before getOutputStream so the connection sends a request body.
            urlConnection.setDoOutput(true);
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setRequestProperty("Accept", "application/json");
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(urlConnection.getOutputStream(), "UTF-8"));
            writer.write(jsonData);
            // Closing flushes the body; the response is read only after the whole request has been
            // written.
            writer.close();
            // getInputStream throws an IOException for error statuses such as 404 or 500, which
            // also ends in the empty string.
            BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "UTF-8"));
            StringBuilder buffer = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // Every line gets a trailing newline, so a one-line reply comes back as that line
                // plus \n.
                buffer.append(line).append("\n");
            }
            return buffer.toString();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            // Runs on both the success and the failure path; the null check covers a URL that
            // failed before any connection existed.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }
}
