/*
 * Fetches a plain-text update record from the configured service URL and turns it into an
 * UpdateInfo. getUpdateInfo reads the whole response into the builder field and closes the reader.
 * It then splits the text on "&" into version, description and download location. Network or read
 * failures are logged and replaced by a new Exception, so callers only learn that the fetch
 * failed.
 */
package edan.common.update;

import edan.common.AppConfig;
import edan.common.FunHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateInfoService {
    /**
     * Built from the user configuration's service URL when the instance is created.
     */
    private String path = AppConfig.getUserInfo().getServiceUrl() + "download/update.txt";
    private StringBuilder builder = new StringBuilder();
    private BufferedReader reader = null;

    public UpdateInfo getUpdateInfo() throws Exception {
        UpdateInfo info = null;
        try {
            URL url = new URL(path);
            HttpURLConnection conn = (HttpURLConnection)url.openConnection();
            conn.setRequestProperty("contentType", "utf-8");
            reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String line = null;
            while((line = reader.readLine()) != null) {
                // Lines are joined without separators, so a record spread over several lines is
                // parsed as one string.
                builder.append(line);
            }
        } catch (Exception e) {
            FunHelper.PrintException(e, "UpdateInfoService");
            throw new Exception("");
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    FunHelper.PrintException(e, "UpdateInfoService");
                }
            }
        }
        String xml = builder.toString();
        info = new UpdateInfo();
        // For example "a&2.0&notes&path" gives version "2.0", description "notes" and url "path";
        // the first field is not read.
        String[] strs = xml.split("&");
        if (strs.length < 4) {
            throw new Exception("");
        }
        info.setVersion(strs[1]);
        info.setDescription(strs[2]);
        info.setUrl(strs[3]);
        return info;
    }
}
