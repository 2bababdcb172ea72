/*
 * Builds a share dialog from the reply layout, with a send button handled by SendReplyListener. It
 * also asks for the soft keyboard to appear as soon as the window is shown.
 */
package com.melmevan.mirrordrin;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.WindowManager;

public class ShareDialogFragment extends android.support.v4.app.DialogFragment
{
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        AlertDialog dialog = new AlertDialog.Builder(getActivity()).setTitle(R.string.share).setView(R.layout.reply_dialog).setPositiveButton(R.string.send, new SendReplyListener(this)).create();
        // getWindow returns the dialog's window here because create() has already built the
        // dialog.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        return dialog;
    }
}
