// Stand-in for the NetEase UI kit (written from this app's calls): an alert with a title, a message and up to two buttons.
package com.netease.nim.uikit.common.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.meldetro.activity.R;

public class EasyAlertDialog extends Dialog {

    public EasyAlertDialog(Context context) {
        super(context);
        setContentView(R.layout.nim_kit_easy_alert_dialog);
    }

    @Override
    public void setTitle(CharSequence title) {
        TextView titleView = findViewById(R.id.nim_kit_easy_dialog_title);
        titleView.setText(title);
        titleView.setVisibility(title == null ? View.GONE : View.VISIBLE);
    }

    public void setMessage(CharSequence message) {
        ((TextView) findViewById(R.id.nim_kit_easy_dialog_message)).setText(message);
    }

    public void addNegativeButton(String text, View.OnClickListener listener) {
        setButton(R.id.nim_kit_easy_dialog_negative, text, listener);
    }

    public void addPositiveButton(String text, View.OnClickListener listener) {
        setButton(R.id.nim_kit_easy_dialog_positive, text, listener);
    }

    private void setButton(int id, String text, View.OnClickListener listener) {
        Button button = findViewById(id);
        button.setText(text);
        button.setOnClickListener(listener);
        button.setVisibility(View.VISIBLE);
    }
}
