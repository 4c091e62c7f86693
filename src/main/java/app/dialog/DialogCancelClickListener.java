/*
 * Closes the dialog on any button press by cancelling it, so the dialog's cancel listeners run;
 * every action code, including 0, takes this path.
 */
package app.dialog;

import android.content.DialogInterface;

public final class DialogCancelClickListener implements DialogInterface.OnClickListener
{
    public final int action;

    public DialogCancelClickListener(int action)
    {
        this.action = action;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        switch (action)
        {
            case 0:
            default:
                dialog.cancel();
                break;
        }
    }
}
