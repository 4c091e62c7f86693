/*
 * Handles the buttons of the audio manager's dialogs, choosing what to do from the action code
 * given at construction. Action 1 checks storage and then network before starting a VerseLoadTask
 * in scope 0 for activity.chapter. Action 0 shows the pro dialog, and actions 2 and 3 refresh the
 * screen and close the dialog. Any other code opens the store page of the pro app.
 */
package app.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;

import ui.MessageRunnable;
import app.prayer.AppConstants;
import app.prayer.AppUtils;
import com.dalbevex.android.coranfrancais.AudioManagerActivity;
import com.dalbevex.android.coranfrancais.R;

public final class AudioManagerClickListener implements DialogInterface.OnClickListener
{
    public final int action;
    public final AudioManagerActivity activity;

    public AudioManagerClickListener(AudioManagerActivity activity, int action)
    {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        switch (action)
        {
            case 0:
                activity.buildProDialog().show();
                break;
            case 1:
                // While a download is running, the press does nothing.
                if (activity.downloadTask == null || !activity.downloadTask.getStatus().equals(AsyncTask.Status.RUNNING))
                {
                    // Storage is checked before network. Either failure shows a message and
                    // refreshes the UI without starting a task.
                    if (!AppUtils.isSdCardAvailable())
                    {
                        String msg = activity.getString(R.string.nosd);
                        activity.runOnUiThread(new MessageRunnable(5, activity, msg));
                        activity.updateUi();
                    }
                    else if (!AppUtils.isNetworkAvailable(activity.getApplicationContext()))
                    {
                        String msg = activity.getString(R.string.nointernet);
                        activity.runOnUiThread(new MessageRunnable(5, activity, msg));
                        activity.updateUi();
                    }
                    else
                    {
                        String baseUrl = AppConstants.AUDIO_URL_BASE;
                        // Devices below Android P get the legacy base URL, from which the
                        // chapter's URL list is built.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P)
                        {
                            baseUrl = AppConstants.AUDIO_URL_BASE_LEGACY;
                        }

                        String[] urls = AppUtils.getAudioUrls(activity.getApplicationContext(), activity.chapter, baseUrl);

                        // Scope 0 makes VerseLoadTask report to this AudioManagerActivity and its
                        // downloadDialog. The task stays in downloadTask until its cleanup clears
                        // it.
                        activity.downloadTask = new VerseLoadTask(activity, urls, 0);
                        activity.downloadTask.execute(new String[0]);
                    }
                }
                break;
            // Codes 2 and 3 behave the same.
            case 2:
                activity.updateUi();
                dialog.cancel();
                break;
            case 3:
                activity.updateUi();
                dialog.cancel();
                break;
            default:
                try
                {
                    // The market: scheme is tried first. If that throws, the web address bound to
                    // the store package is tried, and if that also throws a message is shown.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + AppConstants.APP_ID_PRO)));
                }
                catch (Exception e)
                {
                    try
                    {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + AppConstants.APP_ID_PRO));
                        intent.setPackage("com.android.vending");
                        activity.startActivity(intent);
                    }
                    catch (Exception e2)
                    {
                        String msg = activity.getString(R.string.errorBusqueda);
                        activity.runOnUiThread(new MessageRunnable(5, activity, msg));
                    }
                }
                break;
        }
    }
}
