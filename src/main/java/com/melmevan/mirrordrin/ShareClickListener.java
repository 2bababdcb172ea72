/*
 * Sends typed text as a new mirrored notification through NotificationActionService's send action.
 * The fields a regular notification would carry are filled with fixed values.
 */
package com.melmevan.mirrordrin;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;

/**
 * Listener for sender button in shared notes dialog. Hands the text to the action service for sending.
 */
class ShareClickListener implements DialogInterface.OnClickListener
{
    final ShareDialog dialog;
    ShareClickListener(ShareDialog dialog)
    {
        this.dialog = dialog;
    }
    @Override
    public void onClick(DialogInterface dialogInterface, int i)
    {
        String text = dialog.shareInput.getText().toString();
        // Empty text starts no service.
        if(text.length() > 0)
        {
            final Intent sendIntent = new Intent(dialog, NotificationActionService.class);
            sendIntent.setAction("com.example.notificationsync.action.send");
            sendIntent.putExtra("title", "Mirrordrin");
            sendIntent.putExtra("content", text);
            // Shared notes carry no actions and a fixed notification id of 0, so every note is
            // sent with the same id.
            sendIntent.putExtra("actions", "");
            sendIntent.putExtra("notid", "0");
            sendIntent.putExtra("pkg", "mirrordrin");
            // As with device registration, the device model is used as the sender nickname.
            sendIntent.putExtra("nickname", Build.MODEL);
            dialog.startService(sendIntent);
        }
    }
}
