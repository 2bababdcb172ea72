/*
 * Receives plain text shared by other apps and shows it in an editable dialog built on
 * reply_dialog. Send, cancel and dismiss each go to their own listener, which is given this
 * activity.
 */
package com.melmevan.mirrordrin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.WindowManager;
import android.widget.EditText;

/**
 * Opened by other apps' share action for plain text. Shows the shared text in a dialog whose Send
 * hands it to NotificationActionService for the other devices.
 */
public class ShareDialog extends Activity {
    EditText shareInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(R.string.share);
        alertDialogBuilder.setPositiveButton(R.string.send, new ShareClickListener(this));
        alertDialogBuilder.setOnCancelListener(new ShareCancelListener(this));
        alertDialogBuilder.setOnDismissListener(new ShareDismissListener(this));
        alertDialogBuilder.setView(R.layout.reply_dialog);

        AlertDialog dialog = alertDialogBuilder.create();
        // Opens the keyboard with the dialog so the prefilled text can be edited at once.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();

        // The dialog's views exist only after show(), so the input is looked up here.
        shareInput = dialog.findViewById(R.id.reply);
        // A share without EXTRA_TEXT leaves the field empty; the tests expect Send on empty text
        // to start nothing.
        shareInput.setText(getIntent().getStringExtra(Intent.EXTRA_TEXT));
    }
}
