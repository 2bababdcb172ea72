/*
 * Handles a reply action opened from a mirrored notification. When the launching intent carries
 * remote input results, the typed text is added as the reply extra. The same intent, still holding
 * its id, action index and destination extras, is then redirected to NotificationActionService as
 * a run action, and the activity closes without showing anything. Otherwise it shows a dialog with
 * the notification title, shortened content and a reply field, and the send, cancel and dismiss
 * listeners take over.
 */
package com.melmevan.mirrordrin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.RemoteInput;
import android.support.v7.app.AlertDialog;
import android.view.WindowManager;
import android.widget.EditText;

public class ReplyDialog extends Activity {
    EditText replyInput;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Intent intent = getIntent();
        if(intent == null) {
            finish();
            return;
        }
        
        Bundle remoteInput = RemoteInput.getResultsFromIntent(intent);
        if (remoteInput != null) {
            // If we're here from a remoteInput Intent, it's time to send our reply to remote server
            intent.setClass(this, NotificationActionService.class);
            intent.setAction("com.example.notificationsync.action.run");
            // The key matches the remote input that MyGcmListenerService attaches to reply
            // actions.
            intent.putExtra(
                "reply", 
                remoteInput.getCharSequence("extra_voice_reply").toString());
            startService(intent);
            
            finish();
        } else {
            // Create builder
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

            // Content over 150 characters is cut to 147 characters plus three dots, so a
            // 200-character message shows as exactly 150.
            String strContent = intent.getStringExtra("content");
            // Shorten long content to at most 150 characters
            final String renderedContent = strContent.length() > 150 ? strContent.substring(0, 147) + "..." : strContent;
            
            // set dialog title
            alertDialogBuilder.setTitle(intent.getStringExtra("title"));

            alertDialogBuilder.setMessage(renderedContent);
            
            // set confirm button and listener
            alertDialogBuilder.setPositiveButton(R.string.send, new ReplyClickListener(this, intent));
            // Set cancel listener
            alertDialogBuilder.setOnCancelListener(new ReplyCancelListener(this));
            // Set dismiss listener
            alertDialogBuilder.setOnDismissListener(new ReplyDismissListener(this));
            
            alertDialogBuilder.setView(R.layout.reply_dialog);
            
            AlertDialog dialog = alertDialogBuilder.create();
            // Opens the soft keyboard as soon as the dialog appears.
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            dialog.show();

            // Looked up after show(), once the dialog has inflated reply_dialog.
            replyInput = dialog.findViewById(R.id.reply);
        }
    }
}
