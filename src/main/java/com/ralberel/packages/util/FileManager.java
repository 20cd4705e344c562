/*
 * Downloads one linked file on a background task while a modal progress dialog shows. onPreExecute
 * opens the dialog and doInBackground streams the URL into a folder under external storage.
 * onPostExecute closes the dialog and toasts the saved path, or a failure message when the
 * background step returned null.
 */
package com.ralberel.packages.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.ralberel.packages.R;
import com.ralberel.packages.elements.ElementList;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class FileManager {
    private static final String TAG = "FileManager";

    /**
     * Downloads the link given to execute into the element's pathSavedFile folder on external
     * storage, named after the link's last path segment, then tells the user where it went.
     */
    public static class DownloadFileAsync extends AsyncTask<String, String, File> {
        /**
         * Used both for the progress dialog and for the toasts, so it has to be able to show a
         * dialog.
         */
        private Context context;
        private ElementList elementList;
        private ProgressDialog mProgressDialog;

        public DownloadFileAsync(Context context, ElementList elementList) {
            this.context = context;
            this.elementList = elementList;
        }

        @Override
        protected void onPreExecute() {
            mProgressDialog = new ProgressDialog(context);
            mProgressDialog.setMessage(context.getString(R.string.downloading));
            // Not cancelable, so the dialog stays until onPostExecute dismisses it.
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected File doInBackground(String... args) {
            try {
                // The element's path is relative to the external storage root; "games/maps" gives
                // <root>/games/maps.
                File folder = new File(Environment.getExternalStorageDirectory(), elementList.getPathSavedFile());
                // The result is not checked. A folder that cannot be made makes the
                // FileOutputStream throw, which ends in the failure toast.
                folder.mkdirs();
                // The name is the link's last path segment, so ".../files/map.mcworld" becomes
                // map.mcworld. An existing file of that name is overwritten.
                File file = new File(folder, Uri.parse(args[0]).getLastPathSegment());
                try (InputStream input = new URL(args[0]).openStream();
                     OutputStream output = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int count;
                    // Copies in 8 KB chunks until read returns -1 at end of stream.
                    while ((count = input.read(buffer)) != -1) {
                        output.write(buffer, 0, count);
                    }
                }
                return file;
            } catch (Exception e) {
                Log.d(TAG, "Download failed: " + args[0], e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(File file) {
            // Dismissed before either toast, so the dialog never outlives the task.
            mProgressDialog.dismiss();
            if (file != null) {
                Toast.makeText(context, context.getString(R.string.download_saved, file.getPath()), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(context, R.string.download_failed, Toast.LENGTH_LONG).show();
            }
        }
    }
}
