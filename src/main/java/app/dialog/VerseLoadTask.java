package app.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;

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

/**
 * Downloads each URL in urls into the app's external files directory. Scope 0 serves
 * AudioManagerActivity and any other value serves VersiculosCapituloActivity. context must be of
 * the matching type, or the casts throw.
 */
public final class VerseLoadTask extends AsyncTask
{
    /**
     * Next URL to process. It is a field, so both the normal path and the error path advance the
     * same counter.
     */
    public int index = 0;
    public final String[] urls;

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
        // Progress values are the number of URLs processed so far, passed as strings, out of a max
        // of urls.length.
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
                String[] params0 = (String[]) args;
                AudioManagerActivity activity0 = (AudioManagerActivity) context;
                String[] urls = this.urls;
                int count = urls.length;
                boolean cancelled0 = false;

                // isCancelled is checked only between files, so a file in progress finishes or
                // fails first.
                while (index < count)
                {
                    if (isCancelled())
                        break;

                    // Outside the try, so that a failed transfer can close them and remove its file.
                    File verseFile = null;
                    InputStream input = null;
                    OutputStream output = null;
                    try
                    {
                        // The local name is the URL's tail after the last index of character 47,
                        // so URLs with the same tail share one file.
                        String path = activity0.getExternalFilesDir(null).getPath() + "/" + urls[index].substring(urls[index].lastIndexOf(47) + 1, urls[index].length());
                        verseFile = new File(path);
                        boolean present = false;
                        try
                        {
                            // Files that already exist with non-zero length are skipped, so a
                            // rerun only fetches what is missing. A zero-length file is fetched
                            // again.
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

                            File dir = new File(activity0.getExternalFilesDir(null).getPath());
                            // mkdirs must run before FileOutputStream, which fails when the
                            // directory is absent.
                            dir.mkdirs();

                            output = new FileOutputStream(activity0.getExternalFilesDir(null).getPath() + "/" + urls[index].substring(urls[index].lastIndexOf(47) + 1, urls[index].length()));

                            byte[] data = new byte[1024];
                            int count2 = 0;
                            boolean looping = true;

                            while (looping)
                            {
                                count2 = input.read(data);

                                if (count2 == -1)
                                {
                                    break;
                                }

                                // A failed write stops this file. After progress is published for
                                // it, the whole task stops too.
                                try
                                {
                                    output.write(data, 0, count2);
                                }
                                catch (Exception e)
                                {
                                    looping = false;
                                    cancelled0 = true;
                                }
                            }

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

                        // Example: with 10 URLs, finishing the third publishes "3".
                        publishProgress(new String[]{"" + (index + 1)});
                        index++;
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

            default:
                String[] params1 = (String[]) args;
                VersiculosCapituloActivity activity1 = (VersiculosCapituloActivity) context;
                String[] urls1 = this.urls;
                int count1 = urls1.length;
                boolean cancelled1 = false;
                // Same loop as scope 0, reporting to progressDialog instead.
                while (index < count1)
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
                        verseFile = new File(activity1.getExternalFilesDir(null).getPath() + "/" + urls1[index].substring(urls1[index].lastIndexOf(47) + 1, urls1[index].length()));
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
                            URL url = new URL(urls1[index]);
                            URLConnection connection = url.openConnection();
                            connection.connect();

                            input = new BufferedInputStream(url.openStream(), 8192);

                            File dir = new File(activity1.getExternalFilesDir(null).getPath());
                            dir.mkdirs();

                            output = new FileOutputStream(activity1.getExternalFilesDir(null).getPath() + "/" + urls1[index].substring(urls1[index].lastIndexOf(47) + 1, urls1[index].length()));

                            byte[] data = new byte[1024];
                            int count2 = 0;
                            boolean looping = true;

                            while (looping)
                            {
                                count2 = input.read(data);

                                if (count2 == -1)
                                {
                                    break;
                                }

                                try
                                {
                                    output.write(data, 0, count2);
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

                activity.getWindow().clearFlags(128);

                if (!AppUtils.isRecitationDownloaded(activity.chapter, activity.getApplicationContext()))
                {
                    String msg = activity.getString(R.string.noestantodas);
                    activity.runOnUiThread(new MessageRunnable(5, activity, msg));
                }

                // Cleared after the check so AudioManagerClickListener can start a new download.
                activity.downloadTask = null;

                activity.updateUi();
                break;

            default:
                VersiculosCapituloActivity activity0 = (VersiculosCapituloActivity) context;
                try
                {
                    if (activity0.progressDialog != null)
                    {
                        activity0.progressDialog.dismiss();
                    }
                }
                catch (Exception e)
                {
                    // Do nothing
                }

                activity0.updateRepeatCounter();
                activity0.getWindow().clearFlags(128);

                if (!AppUtils.isRecitationDownloaded(activity0.chapter, activity0.getApplicationContext()))
                {
                    activity0.showToast(activity0.getString(R.string.noestantodas));
                }

                // Cleared here, just as the scope 0 branch clears downloadTask.
                activity0.verseTask = null;
                break;
        }
    }

    @Override
    public final void onPreExecute()
    {
        switch (scope)
        {
            case 0:
                String[] urls = this.urls;
                super.onPreExecute();
                int count0 = urls.length;
                AudioManagerActivity activity0 = (AudioManagerActivity) context;
                // The window flag added here is cleared only in onPostExecute.
                activity0.getWindow().addFlags(128);
                activity0.downloadDialog = new ProgressDialog(activity0);
                // The message and the max both use urls.length, so the last progress value fills
                // the bar.
                String msg0 = activity0.getString(R.string.descargando) + " " + String.format(AppUtils.getLocale(), "%d", urls.length) + " " + activity0.getString(R.string.ficherosespere);
                activity0.downloadDialog.setMessage(msg0);
                activity0.downloadDialog.setIndeterminate(false);
                activity0.downloadDialog.setMax(urls.length);
                activity0.downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                // The back key cancels the task through the listener. Touches outside are ignored.
                activity0.downloadDialog.setCancelable(true);
                activity0.downloadDialog.setCanceledOnTouchOutside(false);
                activity0.downloadDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
                {
                    public final void onCancel(DialogInterface dialog)
                    {
                        cancel(true);
                    }
                });
                activity0.downloadDialog.show();
                break;
            default:
                String[] urls1 = this.urls;
                super.onPreExecute();
                int count1 = urls1.length;
                VersiculosCapituloActivity activity1 = (VersiculosCapituloActivity) context;
                activity1.getWindow().addFlags(128);
                activity1.progressDialog = new ProgressDialog(activity1);
                String msg1 = activity1.getString(R.string.descargando) + " " + String.format(AppUtils.getLocale(), "%d", urls1.length) + " " + activity1.getString(R.string.ficherosespere);
                activity1.progressDialog.setMessage(msg1);
                activity1.progressDialog.setIndeterminate(false);
                activity1.progressDialog.setMax(urls1.length);
                activity1.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                activity1.progressDialog.setCancelable(true);
                activity1.progressDialog.setCanceledOnTouchOutside(false);
                activity1.progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
                {
                    public final void onCancel(DialogInterface arg0)
                    {
                        cancel(true);
                    }
                });
                activity1.progressDialog.show();
                break;
        }
    }
}
