/*
 * Closes the dialog on click and leaves game state untouched.
 */
package game.hon.girldresslite;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener
{
    @Override
    public final void onClick(DialogInterface dialog, int i)
    {
        dialog.dismiss();
    }
}
