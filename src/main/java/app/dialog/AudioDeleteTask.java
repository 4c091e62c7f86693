/*
 * Deletes downloaded verse audio files from the app's external files directory in the background,
 * either for every chapter (scope 0) or only for the chapter whose number is the scope.
 * onPreExecute puts a horizontal progress dialog on the activity and keeps the screen on.
 * doInBackground walks the verses and publishes a running count. onPostExecute, also reached on
 * cancel, removes the dialog, reports how many files were deleted, refreshes the activity and sets
 * activity.deleteTask back to null.
 */
package app.dialog;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.WindowManager;

import util.Joiner;
import ui.MessageRunnable;
import app.prayer.AppConstants;
import app.prayer.AppUtils;
import com.dalbevex.android.coranfrancais.AudioManagerActivity;
import com.dalbevex.android.coranfrancais.R;
import data.VerseLoader;

import java.io.File;

public final class AudioDeleteTask extends AsyncTask
{
    public final AudioManagerActivity activity;
    public final int scope;

    /**
     * Counts only files that existed and were deleted; it goes into the final message.
     */
    public int deletedCount = 0;

    public AudioDeleteTask(AudioManagerActivity activity, int scope)
    {
        this.activity = activity;
        this.scope = scope;
    }

    @Override
    public final void onProgressUpdate(Object[] args)
    {
        String[] values = (String[]) args;
        activity.deleteDialog.setProgress(Integer.parseInt(values[0]));
    }

    @Override
    public final Object doInBackground(Object[] args)
    {
        deletedCount = 0;

        // Without external storage nothing is touched, deletedCount stays 0 and the cleanup
        // reports zero files.
        if (!AppUtils.isSdCardAvailable())
        {
            return null;
        }

        // Counts every verse visited, whether or not its file existed, so it climbs toward the max
        // that onPreExecute set in the same units.
        int progress = 0;
        boolean cancelled = false;
        for (int i = 1; i <= AppConstants.CHAPTER_COUNT; i++)
        {
            // Scope 0 walks every chapter from 1 to CHAPTER_COUNT; any other scope visits only that
            // chapter.
            if (scope != 0)
            {
                if (scope != i)
                {
                    continue;
                }
            }

            // cancel(true) comes from the dialog's cancel listener. The flag is checked before
            // each chapter and before each verse, so deletion stops at the next file.
            if (isCancelled())
            {
                cancelled = true;
            }

            if (cancelled)
            {
                break;
            }

            int versesTotal = VerseLoader.getVerses(i, activity).size();
            for (int j = 1; j <= versesTotal; j++)
            {
                if (isCancelled())
                {
                    cancelled = true;
                }

                if (cancelled)
                {
                    break;
                }

                // Files are named by chapter and verse, each zero-padded to three digits: chapter
                // 2, verse 5 gives 002005.mp3.
                String filePath = activity.getExternalFilesDir(null).getPath() + "/" +
                		String.format(AppUtils.getLocale(), "%03d", i) +
                		String.format(AppUtils.getLocale(), "%03d", j) + ".mp3";

                File f = new File(filePath);

                if (f.isFile())
                {
                    if (f.delete())
                    {
                        deletedCount++;
                    }
                }

                progress++;
                // Progress travels as a string and onProgressUpdate parses it back with
                // Integer.parseInt.
                publishProgress(new String[]{Joiner.join(progress, "")});
            }
        }

        return null;
    }

    /** After a cancel (Back on the progress dialog), the same cleanup as at the end. */
    @Override
    public final void onCancelled(Object result)
    {
        onPostExecute(result);
    }

    /**
     * Runs at the end of the task, and from onCancelled. It dismisses the dialog, clears the window
     * flag set in onPreExecute and releases deleteTask.
     */
    @Override
    public final void onPostExecute(Object result)
    {
        // Any exception from dismiss is ignored so that the rest of the cleanup still runs.
        try
        {
            if (activity.deleteDialog != null)
            {
                activity.deleteDialog.dismiss();
            }
        }
        catch (Exception e)
        {
            // Do nothing
        }

        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        activity.deleteTask = null;
        String msg = String.format(AppUtils.getLocale(), "%d", deletedCount) + " " + activity.getString(R.string.ficherosborrados);
        // Shows the number actually deleted, for example 0 when storage was unavailable or no
        // files were found.
        activity.runOnUiThread(new MessageRunnable(5, activity, msg));
        activity.updateUi();
    }

    @Override
    public final void onPreExecute()
    {
        super.onPreExecute();
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        activity.deleteDialog = new ProgressDialog(activity);
        // Scope 0 sizes the bar from the constant verse total. Any other scope uses that chapter's
        // verse count, the same unit the loop counts.
        if (scope == 0)
        {
            int total = AppConstants.TOTAL_VERSES;
            activity.deleteDialog.setMax(total);
            String msg = activity.getString(R.string.eliminando) + " " + String.format(AppUtils.getLocale(), "%d", total) + " " + activity.getString(R.string.ficherosespere);
            activity.deleteDialog.setMessage(msg);
        }
        else
        {
            activity.deleteDialog.setMax(AppUtils.getChapterVerseCount(scope, activity));
            String msg = activity.getString(R.string.eliminando) + " " + String.format(AppUtils.getLocale(), "%d", AppUtils.getChapterVerseCount(scope, activity)) + " " + activity.getString(R.string.ficherosespere);
            activity.deleteDialog.setMessage(msg);
        }
        activity.deleteDialog.setIndeterminate(false);
        activity.deleteDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Back cancels the dialog, and its listener cancels the task; outside touches are ignored,
        // so a stray tap cannot stop the deletion.
        activity.deleteDialog.setCancelable(true);
        activity.deleteDialog.setCanceledOnTouchOutside(false);
        activity.deleteDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            public final void onCancel(DialogInterface arg0)
            {
                AudioDeleteTask.this.cancel(true);
            }
        });
        activity.deleteDialog.show();
    }
}
