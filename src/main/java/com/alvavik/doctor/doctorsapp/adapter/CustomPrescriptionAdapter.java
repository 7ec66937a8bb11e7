/*
 * Lists prescriptions with their diagnosis and opens each row's document link in a viewer. It also
 * holds helpers to download a PDF to external storage, share it and open a WhatsApp chat. getView
 * binds a click listener that checks path[position] with isURL before building an ACTION_VIEW
 * intent. openWhatsApp starts DownloadFileFromURL on a thread pool and at once opens the chat or
 * store page. When the download finishes, onPostExecute passes the saved path to share on the main
 * thread.
 */
package com.alvavik.doctor.doctorsapp.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.alvavik.doctor.R;
import com.alvavik.doctor.doctorsapp.config.Configuration;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.UUID;

public class CustomPrescriptionAdapter extends ArrayAdapter<String> {
    private final Activity context;
    private final String[] path;
    private final String[] prescription;
    private final String[] diagnosis;
    private final String[] app_id;
    /**
     * This name is appended to the external storage root, so it needs its leading and trailing
     * slashes: the saved file path is the root, then this name, then the file name.
     */
    public static final String directoryName = "/AyurVedaDoctorPDF/";
    /**
     * Written by the download task only after a download completes without an exception. Because
     * it is one field per adapter, a later download overwrites an earlier one; each task shares the
     * path it returns itself.
     */
    String filePathUrl = "";
    public CustomPrescriptionAdapter(Activity context, String[] app_id, String[] prescription, String[] diagnosis, String[] path) {
        // getView inflates row_prescription_list itself rather than the layout given here, and
        // app_id alone sets the row count.
        super(context, R.layout.row_ecg_list, app_id);
        this.context = context;
        this.diagnosis = diagnosis;
        this.prescription = prescription;
        this.app_id = app_id;
        this.path = path;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        LayoutInflater inflater = context.getLayoutInflater();
        View rowView = inflater.inflate(R.layout.row_prescription_list, null, true);
        TextView lblPrescription = (TextView) rowView.findViewById(R.id.lblPrescription);
        TextView lblDiagnostics = (TextView) rowView.findViewById(R.id.lblDiagnostics);
        Button btnView = (Button) rowView.findViewById(R.id.btnView);
        // A short prescription or diagnosis array throws here and leaves the labels at their
        // layout text. The button still gets its listener below.
        try {

            lblPrescription.setText(prescription[position]);
            lblDiagnostics.setText(diagnosis[position]);

        } catch (Exception e) {
            System.out.println("Nora, exception inside adapter " + e);
        }
        btnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isURL prepends a scheme only to its own copy, so the intent's URI gets the same
                // https when path[position] has none.
                if (isURL(path[position])){
                    Uri uriUrl = Uri.parse(path[position].startsWith("http") ? path[position] : "https://" + path[position]);
                    Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
                    context.startActivity(launchBrowser);
                }else{
                    Toast.makeText(context, "Url not valid", Toast.LENGTH_LONG).show();
                }
            }
        });
        return rowView;
    }

    public static boolean isURL(String url) {
        // Assume https when no scheme is given
        if (url.startsWith("http"))
        {

        }else
        {
            url ="https://"+url;
        }
        try {
            new URL(url).toURI();

            // If there was no Exception
            // check the URL against the web URL pattern
            return Patterns.WEB_URL.matcher(url).matches();
        } catch (MalformedURLException | URISyntaxException e) {

            // If there was an Exception
            // parsing the URL
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Offers the file at path to other apps as a PDF through a content URI. The URI comes from the
     * FileProvider whose authority is the package name plus .provider, and that provider must
     * cover the file's directory or getUriForFile throws IllegalArgumentException.
     */
    public void share(String path) {
        Uri uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", new File(path));
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_STREAM, uri);
        share.setType("application/pdf");
        // Grants the receiving app temporary read access to the content URI.
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            // When no app can take the share, the ActivityNotFoundException is swallowed and
            // nothing is shown.
            context.startActivity(share);
        } catch (ActivityNotFoundException e) {

        }
    }
    /**
     * Starts the PDF download and, without waiting for it, opens a WhatsApp chat to the patient
     * number. The file is shared later from onPostExecute. filename is a random UUID, so each call
     * uses a fresh name.
     */
    private void openWhatsApp(String urlToDownload) {
        String filename = UUID.randomUUID().toString();
        String extension = "pdf";

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Parameters follow the order the task reads them: URL, extension, file name.
            new DownloadFileFromURL().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, urlToDownload, extension, filename);
        } else {
            new DownloadFileFromURL().execute(AsyncTask.THREAD_POOL_EXECUTOR, urlToDownload, extension, filename);
        }

        try {
            // The stored patient number, with a +91- prefix, forms the phone parameter of the chat
            // link.
            String contact = "+91-"+ Configuration.patientContact;
            String url;
            PackageManager pm = context.getPackageManager();
            if (whatsappInstalledOrNot("com.whatsapp")) {
                Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                String text = "Hi";

                url = "https://api.whatsapp.com/send?phone=" + contact + "&text=" + URLEncoder.encode(text, "UTF-8");
                sendIntent.setPackage("com.whatsapp");
                sendIntent.setData(Uri.parse(url));
                // Checking resolveActivity first avoids ActivityNotFoundException when no activity
                // accepts the link with the package set.
                if (sendIntent.resolveActivity(pm) != null) {
                    context.startActivity(sendIntent);
                }
            } else {

                Uri uri = Uri.parse("market://details?id=com.whatsapp");
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                Toast.makeText(context, "WhatsApp not Installed", Toast.LENGTH_SHORT).show();
                // Opens the store page for the package. If no app handles market: URIs, the
                // exception is caught and printed below.
                context.startActivity(goToMarket);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when the package is found.
     */
    private boolean whatsappInstalledOrNot(String packageName) {
        PackageManager pm = context.getPackageManager();
        boolean whatsapp_installed = false;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            whatsapp_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            whatsapp_installed = false;
        }
        return whatsapp_installed;
    }

    /**
     * Parameters are [0] URL string, [1] extension and [2] file name, all cast to String. Every
     * exception in doInBackground is swallowed, and the task then returns null; a completed
     * download returns the saved file's path.
     */
    class DownloadFileFromURL extends AsyncTask<Object, String, String> {
        private int position = 0;
        /**
         * onCancelled clears this flag. The copy loop reads it once per chunk, and there it only
         * produces a log line.
         */
        private boolean runing = true;
        /**
         * Holds the last progress string logged by onProgressUpdate, so a repeated percentage is
         * logged once.
         */
        private String old = "-100";
        private String share_app;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.v("prepost", "ok");
        }

        /**
         * Checks whether the given path is an existing directory *
         */
        public boolean dir_exists(String dir_path) {
            boolean ret = false;
            File dir = new File(dir_path);
            if (dir.exists() && dir.isDirectory())
                ret = true;
            return ret;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            runing = false;
        }

        @Override
        protected String doInBackground(Object... params) {

            try {

                // params are cast in order. A non-String at any index throws ClassCastException,
                // which the outer catch turns into a null result.
                URL url = new URL((String) params[0]);
                String extension = (String) params[1];
                String filename = (String) params[2];
                final URLConnection conection = (URLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                // Requests an uncompressed body so the reported content length counts raw bytes.
                conection.setRequestProperty("Accept-Encoding", "identity");
                conection.connect();
                // getting file length
                int lenghtOfFile = conection.getContentLength();
                Log.v("lenghtOfFile", "" + lenghtOfFile);
                // input stream to read file - with 8k buffer
                InputStream input = new BufferedInputStream(FirebasePerfUrlConnection.openStream(url), 8192);
                // Directory for the downloaded file
                String path = Environment.getExternalStorageDirectory().toString() + directoryName;

                boolean dirchk = dir_exists(path);

                // mkdirs creates any missing parents. The mkdir after it returns false when the
                // first call already made the directory, so "not created 2" is logged even on
                // success.
                if (!dirchk) {
                    File dir = new File(path);
                    if (dir.mkdirs()) {
                        Log.v("dir", "is created 1");
                    } else {
                        Log.v("dir", "not created 1");
                    }

                    if (dir.mkdir()) {
                        Log.v("dir", "is created 2");
                    } else {
                        Log.v("dir", "not created 2");
                    }

                } else {
                    Log.v("dir", "is exist");
                }

                // Slashes in the file name are replaced and an underscore goes before the
                // extension. Filename "abc" with extension "pdf" gives the storage root plus
                // /AyurVedaDoctorPDF/abc_.pdf, and the same expression is rebuilt for scanning and
                // for the return value.
                File file = new File(path + filename.replace("/", "_") + "_." + extension);

                // An existing file with this name is not rewritten, but its path is still scanned,
                // stored and returned.
                if (!file.exists()) {
                    Log.v("dir", "file is exist");
                    OutputStream output = new FileOutputStream(path + filename.replace("/", "_") + "_." + extension);
                    byte data[] = new byte[1024];
                    long total = 0;
                    int count;
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        // publishing the progress....
                        // After this onProgressUpdate will be called
                        publishProgress("" + (int) ((total * 100) / lenghtOfFile));

                        // writing data to file
                        output.write(data, 0, count);

                        if (!runing) {
                            Log.v("v", "not rurning");
                        }
                    }
                    // flushing output
                    output.flush();
                    // closing streams
                    output.close();
                    input.close();
                }

                // Asks the media scanner to index the file so other apps can see it. The
                // completion callback does nothing.
                MediaScannerConnection.scanFile(context, new String[]{path + filename.replace("/", "_") + "_." + extension}, null, new MediaScannerConnection.OnScanCompletedListener() {

                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });

                // On KitKat and later only the single file is broadcast for scanning. Older
                // versions broadcast MEDIA_MOUNTED for the whole storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri contentUri = Uri.fromFile(new File(path + filename.replace("/", "_") + "_." + extension));
                    mediaScanIntent.setData(contentUri);
                    context.sendBroadcast(mediaScanIntent);
                } else {
                    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
                }

                filePathUrl = path + filename.replace("/", "_") + "_." + extension;
                return path + filename.replace("/", "_") + "_." + extension;
            } catch (Exception e) {

            }
            return null;
        }

        /**
         * Logs the download progress when it changes *
         */
        @Override
        protected void onProgressUpdate(String... progress) {

            try {
                // Logs only when the percentage text changes, so many chunks within the same
                // percent give one log line.
                if (progress[0].equals(old)) {

                } else {
                    old = progress[0];
                    Log.v("download", progress[0] + "%");
                }
            } catch (Exception e) {

            }

        }

        /**
         * Shares the downloaded file *
         **/
        @Override
        protected void onPostExecute(String file_url) {
            // Runs on the main thread after doInBackground; a failed download (null) shares
            // nothing.
            if (file_url != null) {
                share(file_url);
            }
        }

    }

}
