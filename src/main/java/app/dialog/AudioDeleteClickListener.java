/*
 * Runs an AudioDeleteTask for the activity when a dialog button is pressed. The task is kept in
 * activity.deleteTask, which the activity and this listener use to tell whether a deletion is
 * running.
 */
package app.dialog;

import android.content.DialogInterface;
import android.os.AsyncTask;

import com.dalbevex.android.coranfrancais.AudioManagerActivity;

public final class AudioDeleteClickListener implements DialogInterface.OnClickListener
{
    public final AudioManagerActivity activity;
    public final int scope;

    public AudioDeleteClickListener(AudioManagerActivity activity, int scope)
    {
        this.activity = activity;
        this.scope = scope;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // Only scope 0, the delete-everything request, is refused while an earlier task runs; a
        // single-chapter request always starts a new task.
        if (scope == 0)
        {
            if (activity.deleteTask != null && activity.deleteTask.getStatus().equals(AsyncTask.Status.RUNNING))
            {
                return;
            }
        }
        activity.deleteTask = new AudioDeleteTask(activity, scope);
        activity.deleteTask.execute(new String[0]);
    }
}
