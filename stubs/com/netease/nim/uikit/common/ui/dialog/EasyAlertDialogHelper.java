// Stand-in for the NetEase UI kit (written from this app's calls): builds OK/cancel alerts.
package com.netease.nim.uikit.common.ui.dialog;

import android.content.Context;
import android.view.View;

import cn.meldetro.activity.R;

public class EasyAlertDialogHelper {

    public interface OnDialogActionListener {
        void doCancelAction();

        void doOkAction();
    }

    public static EasyAlertDialog createOkCancelDiolag(Context context, CharSequence title, CharSequence message,
                                                       boolean cancelable, final OnDialogActionListener listener) {
        final EasyAlertDialog dialog = new EasyAlertDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        dialog.addNegativeButton(context.getString(R.string.nim_kit_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.doCancelAction();
            }
        });
        dialog.addPositiveButton(context.getString(R.string.nim_kit_ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.doOkAction();
            }
        });
        return dialog;
    }
}
