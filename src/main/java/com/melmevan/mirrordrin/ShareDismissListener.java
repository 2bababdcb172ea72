/*
 * Finishes the hosting ShareDialog whenever its dialog is dismissed, so the host closes along with
 * the dialog.
 */
package com.melmevan.mirrordrin;

import android.content.DialogInterface;

class ShareDismissListener implements DialogInterface.OnDismissListener
{
    final ShareDialog dialog;
    ShareDismissListener(ShareDialog dialog)
    {
        this.dialog = dialog;
    }
    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        dialog.finish();
    }
}
