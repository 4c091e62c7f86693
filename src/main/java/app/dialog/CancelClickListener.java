/*
 * Closes a dialog when one of its buttons is clicked, and mode only picks how. Modes 19 and 26
 * call dismiss. Every other value, including numbers above 28 and negative ones, calls cancel,
 * which also fires any OnCancelListener set on the dialog before it closes.
 */
package app.dialog;

import android.content.DialogInterface;

public final class CancelClickListener implements DialogInterface.OnClickListener {
    /**
     * Identifies the dialog using this listener. Only the values 19 and 26 change what onClick
     * does.
     */
    public final int mode;

    public CancelClickListener(int mode) {
        this.mode = mode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0:
                dialog.cancel();
                break;
            case 1:
                dialog.cancel();
                break;
            case 2:
                dialog.cancel();
                break;
            case 3:
                dialog.cancel();
                break;
            case 4:
                dialog.cancel();
                break;
            case 5:
                dialog.cancel();
                break;
            case 6:
                dialog.cancel();
                break;
            case 7:
                dialog.cancel();
                break;
            case 8:
                dialog.cancel();
                break;
            case 9:
                dialog.cancel();
                break;
            case 10:
                dialog.cancel();
                break;
            case 11:
                dialog.cancel();
                break;
            case 12:
                dialog.cancel();
                break;
            case 13:
                dialog.cancel();
                break;
            case 14:
                dialog.cancel();
                break;
            case 15:
                dialog.cancel();
                break;
            case 16:
                dialog.cancel();
                break;
            case 17:
                dialog.cancel();
                break;
            case 18:
                dialog.cancel();
                break;
            case 19:
                // Dismiss closes the dialog without the cancel notification that the other modes
                // send.
                dialog.dismiss();
                break;
            case 20:
                dialog.cancel();
                break;
            case 21:
                dialog.cancel();
                break;
            case 22:
                dialog.cancel();
                break;
            case 23:
                dialog.cancel();
                break;
            case 24:
                dialog.cancel();
                break;
            case 25:
                dialog.cancel();
                break;
            case 26:
                dialog.dismiss();
                break;
            case 27:
                dialog.cancel();
                break;
            case 28:
                dialog.cancel();
                break;
            default:
                // Any mode not listed falls back to cancel, so a new dialog can pass any number
                // outside 19 and 26 and get the same result.
                dialog.cancel();
        }
    }
}
