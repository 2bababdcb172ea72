/*
 * Finishes the hosting ReplyDialog whenever its dialog is dismissed, so the host closes along with
 * the dialog.
 */
package com.melmevan.mirrordrin;

import android.content.DialogInterface;

class ReplyDismissListener implements DialogInterface.OnDismissListener
{
    final ReplyDialog dialog;
    ReplyDismissListener(ReplyDialog dialog)
    {
        this.dialog = dialog;
    }
    @Override
    public void onDismiss(DialogInterface dialogInterface)
    {
        dialog.finish();
    }
}
