/*
 * Finishes the hosting ShareDialog when its dialog is cancelled, so the host does not stay open
 * after the dialog is gone.
 */
package com.melmevan.mirrordrin;

import android.content.DialogInterface;

class ShareCancelListener implements DialogInterface.OnCancelListener
{
    final ShareDialog dialog;
    ShareCancelListener(ShareDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        dialog.finish();
    }
}
