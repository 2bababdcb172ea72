/*
 * When the send button is pressed, passes the typed reply to NotificationActionService by reusing
 * the intent given at construction, so that intent's existing extras travel with the reply.
 */
package com.melmevan.mirrordrin;

import android.content.DialogInterface;
import android.content.Intent;

class ReplyClickListener implements DialogInterface.OnClickListener
{
    final ReplyDialog dialog;
    final Intent intent;
    ReplyClickListener(ReplyDialog dialog, Intent intent)
    {
        this.dialog = dialog;
        this.intent = intent;
    }
    @Override
    public void onClick(DialogInterface dialogInterface, int i)
    {

        String reply = dialog.replyInput.getText().toString();
        // An empty reply starts no service.
        if (reply.length() > 0)
        {
            // setClass and setAction replace whatever target and action the stored intent carried.
            intent.setClass(dialog, NotificationActionService.class);
            intent.setAction("com.example.notificationsync.action.run");
            intent.putExtra("reply", reply);
            dialog.startService(intent);
        }
    }
}
