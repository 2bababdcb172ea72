/*
 * Sends the text typed in the share dialog to the user's other devices by handing a send action to
 * NotificationActionService.
 */
package com.melmevan.mirrordrin;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.widget.EditText;

class SendReplyListener implements DialogInterface.OnClickListener {
	final ShareDialogFragment shareDialog;
	
	SendReplyListener(ShareDialogFragment shareDialog) {
		this.shareDialog = shareDialog;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int id) {
		// The reply field belongs to the dialog, so it is looked up when the button is pressed;
		// empty text sends nothing.
		EditText replyInput = shareDialog.getDialog().findViewById(R.id.reply);
		String reply = replyInput.getText().toString();
		// Hand the message to NotificationActionService
		if(reply.length() > 0) {
			Intent serviceIntent = new Intent(shareDialog.getActivity(), NotificationActionService.class);
			serviceIntent.setAction("com.example.notificationsync.action.send");
			serviceIntent.putExtra("title", "Mirrordrin");
			serviceIntent.putExtra("content", reply);
			serviceIntent.putExtra("actions", "");
			serviceIntent.putExtra("notid", "0");
			// The mirrordrin package makes receiving devices add copy and share actions and open
			// links on click; notid 0 gives every such message the same id.
			serviceIntent.putExtra("pkg", "mirrordrin");
			serviceIntent.putExtra("nickname", Build.MODEL);
			
			shareDialog.getActivity().startService(serviceIntent);
		}
	}
}
