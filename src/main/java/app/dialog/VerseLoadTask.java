/*
 * Downloads a list of verse audio URLs into the app's external files directory in the background,
 * showing progress in a horizontal dialog. The scope picks the host: 0 means an
 * AudioManagerActivity with its downloadDialog and downloadTask fields, and any other value a
 * VersiculosCapituloActivity with progressDialog and verseTask. Each lifecycle method repeats its
 * logic once per host. onPreExecute shows the dialog and keeps the screen on, and doInBackground
 * fetches each missing file in order and publishes index + 1. onPostExecute, also run on cancel,
 * dismisses the dialog, warns when the chapter is incomplete and clears the host's task field.
 */
package app.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.WindowManager;

import app.prayer.AppUtils;
import ui.MessageRunnable;
import com.dalbevex.android.coranfrancais.AudioManagerActivity;
import com.dalbevex.android.coranfrancais.R;
import com.dalbevex.android.coranfrancais.VersiculosCapituloActivity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public final class VerseLoadTask extends AsyncTask
{
    /**
     * Index of the next URL to handle. It advances on every path that finishes a URL (fetched,
     * already present or failed), so each URL is tried at most once per task.
     */
    public int index = 0;
    /**
     * The last path segment of each URL becomes the local file name.
     */
    public final String[] urls;

    /**
     * 0 selects the audio manager host and any other value the chapter verse screen; context must
     * match, or the casts below throw ClassCastException.
     */
    public final int scope;
    public final Activity context;

    public VerseLoadTask(Activity context, String[] urls, int scope)
    {
        this.scope = scope;
        this.context = context;
        this.urls = urls;
    }

    @Override
    public final void onProgressUpdate(Object[] args)
    {
        // The value is the string form of index + 1 and is set as an absolute position, not added
        // to the current one.
        switch (scope)
        {
            case 0:
                String[] values0 = (String[]) args;
                ((AudioManagerActivity) context).downloadDialog.setProgress(Integer.parseInt(values0[0]));
                break;
            default:
                String[] values1 = (String[]) args;
                ((VersiculosCapituloActivity) context).progressDialog.setProgress(Integer.parseInt(values1[0]));
                break;
        }
    }

    @Override
    public final Object doInBackground(Object[] args)
    {
        switch (scope)
        {
            case 0:
                AudioManagerActivity audioManager = (AudioManagerActivity) context;
                boolean cancelled0 = false;

                while (index < urls.length)
                {
                    // Cancellation is checked only between URLs. During a file, cancel(true)
                    // interrupts the thread; an exception this causes goes to the catch below, and
                    // this check then stops the loop.
                    if (isCancelled())
                        break;

                    // Outside the try, so that a failed transfer can close them and remove its file.
                    File verseFile = null;
                    InputStream input = null;
                    OutputStream output = null;
                    try
                    {
                        // The local name is the URL's tail after the last '/', so URLs with the same
                        // tail share one file.
                        String path = audioManager.getExternalFilesDir(null).getPath() + "/" + urls[index].substring(urls[index].lastIndexOf('/') + 1, urls[index].length());
                        verseFile = new File(path);
                        boolean present = false;
                        try
                        {
                            // A zero-length file counts as missing, so an empty leftover is
                            // downloaded again.
                            present = verseFile.isFile() && verseFile.length() > 0;
                        }
                        catch (Exception e)
                        {
                            // Treat an unreadable file as missing
                        }

                        // A file already present is not fetched but still publishes progress, so
                        // the bar counts it.
                        if (!present)
                        {
                            // A malformed URL throws here, and the catch below skips it.
                            URL url = new URL(urls[index]);
                            URLConnection connection = url.openConnection();
                            connection.connect();

                            // Data is read through an 8192-byte buffered stream and copied in
                            // 1024-byte chunks.
                            input = new BufferedInputStream(url.openStream(), 8192);

                            File dir = new File(audioManager.getExternalFilesDir(null).getPath());
                            // The result of mkdirs is ignored; if the directory cannot be made,
                            // the FileOutputStream below throws into the catch.
                            dir.mkdirs();

                            // The path is built the same way as verseFile's, so this writes that
                            // same file.
                            output = new FileOutputStream(audioManager.getExternalFilesDir(null).getPath() + "/" + urls[index].substring(urls[index].lastIndexOf('/') + 1, urls[index].length()));

                            byte[] data = new byte[1024];
                            int bytesRead = 0;
                            boolean looping = true;

                            while (looping)
                            {
                                // read returns -1 only at end of stream. A read error throws and
                                // leaves through the outer catch, which removes the partial file.
                                bytesRead = input.read(data);

                                if (bytesRead == -1)
                                {
                                    break;
                                }

                                try
                                {
                                    output.write(data, 0, bytesRead);
                                }
                                catch (Exception e)
                                {
                                    // A write failure ends this file and marks the whole run to
                                    // stop once this URL's progress is published.
                                    looping = false;
                                    cancelled0 = true;
                                }
                            }

                            // The streams are closed here only on the normal path; when an
                            // exception comes first, closeAndDelete closes them.
                            output.flush();
                            output.close();
                            input.close();
                            // A file whose write failed is incomplete: it goes, so a later run
                            // fetches it again.
                            if (cancelled0)
                            {
                                verseFile.delete();
                            }
                        }

                        // index is 0-based, so after the first URL the bar shows 1 of urls.length.
                        publishProgress(new String[]{"" + (index + 1)});
                        index++;
                        // After a write failure the remaining URLs are not attempted, and
                        // onPostExecute then warns if the chapter is incomplete.
                        if (cancelled0)
                        {
                            break;
                        }
                    }
                    catch (Exception err)
                    {
                        // Any other failure on one URL skips it without retry and without
                        // publishing progress, so the bar can jump by two on the next file. Its
                        // streams are closed and its partial file removed, so a later run fetches
                        // it again.
                        closeAndDelete(input, output, verseFile);
                        index++;
                    }
                }
                return null;

            // Same procedure for the chapter verse screen; only the host type and its fields
            // differ.
            default:
                VersiculosCapituloActivity versesActivity = (VersiculosCapituloActivity) context;
                boolean cancelled1 = false;
                while (index < urls.length)
                {
                    if (isCancelled())
                    {
                        break;
                    }

                    File verseFile = null;
                    InputStream input = null;
                    OutputStream output = null;
                    try
                    {
                        // getExternalFilesDir is per app, so both hosts read and write the same
                        // files under the same names.
                        verseFile = new File(versesActivity.getExternalFilesDir(null).getPath() + "/" + urls[index].substring(urls[index].lastIndexOf('/') + 1, urls[index].length()));
                        boolean present = false;
                        try
                        {
                            present = verseFile.isFile() && verseFile.length() > 0;
                        }
                        catch (Exception e)
                        {
                            // Treat an unreadable file as missing
                        }

                        if (!present)
                        {
                            URL url = new URL(urls[index]);
                            URLConnection connection = url.openConnection();
                            connection.connect();

                            input = new BufferedInputStream(url.openStream(), 8192);

                            File dir = new File(versesActivity.getExternalFilesDir(null).getPath());
                            dir.mkdirs();

                            output = new FileOutputStream(versesActivity.getExternalFilesDir(null).getPath() + "/" + urls[index].substring(urls[index].lastIndexOf('/') + 1, urls[index].length()));

                            byte[] data = new byte[1024];
                            int bytesRead = 0;
                            boolean looping = true;

                            while (looping)
                            {
                                bytesRead = input.read(data);

                                if (bytesRead == -1)
                                {
                                    break;
                                }

                                try
                                {
                                    output.write(data, 0, bytesRead);
                                }
                                catch (Exception e)
                                {
                                    looping = false;
                                    cancelled1 = true;
                                }
                            }

                            output.flush();
                            output.close();
                            input.close();
                            if (cancelled1)
                            {
                                verseFile.delete();
                            }
                        }

                        publishProgress(new String[]{"" + (index + 1)});
                        index++;
                        if (cancelled1)
                        {
                            break;
                        }
                    }
                    catch (Exception err)
                    {
                        // Same skip and cleanup as in scope 0.
                        closeAndDelete(input, output, verseFile);
                        index++;
                    }
                }

                return null;
        }
    }

    /**
     * After a failed transfer: removes the partial file, when one was opened for writing, and
     * closes the streams that were opened.
     */
    public static void closeAndDelete(InputStream input, OutputStream output, File file)
    {
        // output is set only once the FileOutputStream exists, so a failure while connecting or
        // opening the stream deletes nothing, not even an existing file.
        if (output != null)
        {
            file.delete();
        }
        try
        {
            input.close();
            output.close();
        }
        catch (Exception e)
        {
            // Nothing more was opened
        }
    }

    /** After a cancel (Back on the progress dialog), the same cleanup as at the end. */
    @Override
    public final void onCancelled(Object result)
    {
        onPostExecute(result);
    }

    /**
     * Runs at the end of the task, and from onCancelled. It dismisses the dialog, clears the window
     * flag set in onPreExecute, and warns when isRecitationDownloaded still finds the chapter
     * incomplete.
     */
    @Override
    public final void onPostExecute(Object result)
    {
        switch (scope)
        {
            case 0:
                AudioManagerActivity activity = (AudioManagerActivity) context;
                try
                {
                    if (activity.downloadDialog != null)
                    {
                        activity.downloadDialog.dismiss();
                    }
                }
                catch (Exception e)
                {
                    // Do nothing
                }

                // The flag is cleared whether the task finished, stopped on a write failure or was
                // cancelled.
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                // Completeness is judged from the files on disk for the chapter, not from this
                // task's counters, so skipped or removed files trigger the warning.
                if (!AppUtils.isRecitationDownloaded(activity.chapter, activity.getApplicationContext()))
                {
                    String msg = activity.getString(R.string.noestantodas);
                    activity.runOnUiThread(new MessageRunnable(5, activity, msg));
                }

                // With downloadTask null, the audio manager's click listener can start a new
                // download.
                activity.downloadTask = null;

                activity.updateUi();
                break;

            default:
                VersiculosCapituloActivity versesActivity = (VersiculosCapituloActivity) context;
                try
                {
                    if (versesActivity.progressDialog != null)
                    {
                        versesActivity.progressDialog.dismiss();
                    }
                }
                catch (Exception e)
                {
                    // Do nothing
                }

                // The chapter screen updates its repeat counter first, and warns with a toast
                // rather than a posted message.
                versesActivity.updateRepeatCounter();
                versesActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                if (!AppUtils.isRecitationDownloaded(versesActivity.chapter, versesActivity.getApplicationContext()))
                {
                    versesActivity.showToast(versesActivity.getString(R.string.noestantodas));
                }

                // Releases the screen's reference to this task.
                versesActivity.verseTask = null;
                break;
        }
    }

    @Override
    public final void onPreExecute()
    {
        switch (scope)
        {
            case 0:
                // The new dialog is stored on the activity, whose field onProgressUpdate and
                // onPostExecute read.
                super.onPreExecute();
                AudioManagerActivity audioManager = (AudioManagerActivity) context;
                audioManager.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                audioManager.downloadDialog = new ProgressDialog(audioManager);
                String msg0 = audioManager.getString(R.string.descargando) + " " + String.format(AppUtils.getLocale(), "%d", urls.length) + " " + audioManager.getString(R.string.ficherosespere);
                audioManager.downloadDialog.setMessage(msg0);
                audioManager.downloadDialog.setIndeterminate(false);
                // The max equals urls.length, which matches the index + 1 values that
                // doInBackground publishes.
                audioManager.downloadDialog.setMax(urls.length);
                audioManager.downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                // Back cancels the dialog, whose listener calls cancel(true); outside touches are
                // ignored.
                audioManager.downloadDialog.setCancelable(true);
                audioManager.downloadDialog.setCanceledOnTouchOutside(false);
                audioManager.downloadDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
                {
                    public final void onCancel(DialogInterface dialog)
                    {
                        cancel(true);
                    }
                });
                audioManager.downloadDialog.show();
                break;
            default:
                super.onPreExecute();
                VersiculosCapituloActivity versesActivity = (VersiculosCapituloActivity) context;
                versesActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                // Same setup for the chapter screen, stored in its progressDialog field.
                versesActivity.progressDialog = new ProgressDialog(versesActivity);
                String msg1 = versesActivity.getString(R.string.descargando) + " " + String.format(AppUtils.getLocale(), "%d", urls.length) + " " + versesActivity.getString(R.string.ficherosespere);
                versesActivity.progressDialog.setMessage(msg1);
                versesActivity.progressDialog.setIndeterminate(false);
                versesActivity.progressDialog.setMax(urls.length);
                versesActivity.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                versesActivity.progressDialog.setCancelable(true);
                versesActivity.progressDialog.setCanceledOnTouchOutside(false);
                versesActivity.progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
                {
                    public final void onCancel(DialogInterface arg0)
                    {
                        cancel(true);
                    }
                });
                versesActivity.progressDialog.show();
                break;
        }
    }
}
