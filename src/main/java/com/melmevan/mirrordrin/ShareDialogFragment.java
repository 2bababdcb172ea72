package com.melmevan.mirrordrin;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.a.ae;
import android.support.v7.a.af;

public class ShareDialogFragment extends android.support.v4.app.s
{
    @Override
    public Dialog c(Bundle savedInstanceState)
    {
        ae dialog = new af(h()).a(R.string.share).b(R.layout.reply_dialog).a(R.string.send, new SendReplyListener(this)).b();
        dialog.getWindow().setSoftInputMode(4);
        return dialog;
    }
}
