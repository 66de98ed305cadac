/*
 * Downloads a URL into memory on an AsyncTask and reports the outcome to native code, keyed by the
 * handle thiz given at construction. Download starts the task on the UI thread. On success, native
 * code gets OnConnectionSuccess followed by OnDownloadComplete with all the bytes; otherwise it
 * gets a single OnDownloadError.
 */
package com.galvarex;

import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class SIFWebDownloader {
    /**
     * Passed to every native callback as it stands when the callback runs; after Destroy, pending
     * callbacks still fire but carry 0.
     */
    private long thiz = 0;

    SIFWebDownloader(long thiz) {
        this.thiz = thiz;
    }

    void Destroy() {
        thiz = 0;
    }

    /**
     * A malformed URL is reported through the error callback.
     */
    void Download(final String url_string) {
        UnityPlayerGalvaRexActivity activity = UnityPlayerGalvaRexActivity.getInstance();
        
        // AsyncTask must be created and executed on the UI thread, so this runnable also catches
        // the malformed URL error there.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    new DownloadTask().execute(new URL(url_string));
                } catch (MalformedURLException e) {
                    OnDownloadError(thiz);
                }
            }
        });
    }

    private class DownloadTask extends AsyncTask<URL, Void, Boolean> {
        private ByteArrayOutputStream output = null;

        public DownloadTask() {
            output = new ByteArrayOutputStream();
        }

        @Override
        protected Boolean doInBackground(URL... urls) {
            Boolean success = true;
            HttpURLConnection urlConnection = null;
            try {
                URL url = urls[0];
                urlConnection = (HttpURLConnection) url.openConnection();
                // Any exception while connecting, reading or closing makes the result false; bytes
                // already copied into output are then dropped, because only the error callback
                // runs.
                InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                try {
                    int bytesRead = 0;
                    byte buffer[] = new byte[1024];
                    while ((bytesRead = in.read(buffer)) != -1) {
                        output.write(buffer, 0, bytesRead);
                    }
                } finally {
                    in.close();
                }
            } catch (Exception ex) {
                success = false;
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }

            return success;
        }
        
        @Override
        protected void onPostExecute(final Boolean success) {
            UnityPlayerGalvaRexActivity activity =
                UnityPlayerGalvaRexActivity.getInstance();
            
            // onPostExecute already runs on the UI thread, so runOnUiThread runs this block at
            // once rather than queuing it.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (success) {
                        OnConnectionSuccess(thiz);
                        OnDownloadComplete(thiz, DownloadTask.this.output.toByteArray());
                    } else {
                        OnDownloadError(thiz);
                    }
                }
            });
        }
    }

    private static native void OnConnectionSuccess(long thiz);
    private static native void OnDownloadComplete(long thiz, byte[] data);
    private static native void OnDownloadError(long thiz);
}
