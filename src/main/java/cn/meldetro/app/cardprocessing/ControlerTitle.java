/*
 * Shows the middle title button only in state 4, and opens a tips image dialog the first time that
 * state is reached. Later taps on the button show the same dialog again. A tap on the image inside
 * the dialog dismisses it.
 */
package cn.meldetro.app.cardprocessing;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import cn.meldetro.activity.R;
import cn.meldetro.ctrl.interfaces.DefineFace;

public class ControlerTitle implements View.OnClickListener, DefineFace {

    private ActivityCardProcessing activity;
    private ImageButton titleIB;
    /**
     * Makes sure the automatic dialog opens at most once for each controller, however often
     * refreshTitle(4) is called.
     */
    private boolean isDialogShowed;
    private android.app.AlertDialog alertDialog;

    public ControlerTitle(ActivityCardProcessing activity) {
        this.activity = activity;
        isDialogShowed = false;
        titleIB = (ImageButton) activity
                .findViewById(R.id.common_title_middle_ib);
        titleIB.setOnClickListener(this);
    }

    public void refreshTitle(int state) {
        if (state == 4) {
            titleIB.setVisibility(View.VISIBLE);
            if (!isDialogShowed) {
                showDialog();
                isDialogShowed = true;
            }
        } else {
            // Any state other than 4 hides the button but leaves an open dialog as it is.
            titleIB.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {
        if (v == titleIB) {
            showDialog();
        } else {
            if (alertDialog != null) {
                alertDialog.dismiss();
            }
        }
    }


    private void showDialog() {
        if (alertDialog == null) {
            ImageView iv = new ImageView(activity);
            iv.setImageResource(R.drawable.process_tips_image);
            // The dialog is shown first and then its content is replaced with the image. The
            // dialog is built once, and later calls reuse it through show().
            alertDialog = new AlertDialog.Builder(activity).show();
            alertDialog.setContentView(iv);
            iv.setOnClickListener(this);
        } else {
            alertDialog.show();
        }
    }

}
