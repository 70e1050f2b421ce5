/*
 * Starts a background thread from the constructor that copies the response body of url into
 * destPath.part and then renames it to destPath. The file at destPath is only replaced after the
 * whole body has been read. The caller gets no completion signal: failures are only logged or
 * printed.
 */
package org.lanvobex.kasirpintar.vendor.download;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one file in the background. Building the object starts the download: the body of
 * url is written to destPath, creating the missing parent folders. A failed download leaves no
 * partial file behind.
 */
public class DownloadAsync {
    public final Context context;
    public final String url;
    public final String destPath;

    public DownloadAsync(Context context, String url, String destPath) {
        this.context = context;
        this.url = url;
        this.destPath = destPath;
        // The constructor returns at once, while the download runs on its own thread.
        new Thread(this::download).start();
    }

    private void download() {
        File target = new File(destPath);
        File temp = new File(destPath + ".part");
        HttpURLConnection connection = null;
        try {
            if (target.getParentFile() != null && !target.getParentFile().exists()) {
                target.getParentFile().mkdirs();
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Connecting may take up to 15 s, and each read may wait up to 30 s.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            // On any status other than 200, it returns before the temporary file is created, so an
            // existing target is left untouched.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.d("DownloadAsync", "HTTP " + connection.getResponseCode() + " " + url);
                return;
            }
            // Try-with-resources closes both streams before the rename below, so the temporary
            // file is complete and released first.
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            }
            // The old target is removed first because File.renameTo's behaviour onto an existing
            // file depends on the platform.
            if (target.exists()) target.delete();
            if (!temp.renameTo(target)) temp.delete();
        } catch (Exception e) {
            // Any exception, including a timeout mid-body, removes the temporary file.
            temp.delete();
            e.printStackTrace();
        } finally {
            if (connection != null) connection.disconnect();
        }
    }
}
