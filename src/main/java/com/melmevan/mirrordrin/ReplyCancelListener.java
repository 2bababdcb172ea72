/*
 * Finishes the hosting ReplyDialog when its dialog is cancelled, so the host does not stay open
 * after the dialog is gone.
 */
package com.melmevan.mirrordrin;

import android.content.DialogInterface;

class ReplyCancelListener implements DialogInterface.OnCancelListener
{
    final ReplyDialog dialog;
    ReplyCancelListener(ReplyDialog dialog)
    {
        this.dialog = dialog;
    }
    @Override
    public void onCancel(DialogInterface dialogInterface)
    {
        dialog.finish();
    }
}
