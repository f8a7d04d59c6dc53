/*
 * Shows a two-button CommonAlertDialog for the given activity. The positive callback only
 * dismisses the dialog. The negative callback finishes the activity without dismissing the dialog
 * first.
 */
package cn.meldetro.app.resume.view;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.ctrl.view.CommonAlertDialog;

public class NotSaveDialog {
    public static void showTipDialog(final MCBaseActivity context){
        CommonAlertDialog dialog = new CommonAlertDialog(context, null, context.getString(R.string.edit_resume_back_tip), context.getString(R.string.leave_text),
                context.getString(R.string.continue_edit), new CommonAlertDialog.OnDoubleButtonClickListener() {

                    @Override
                    public void onPositive(CommonAlertDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegative(CommonAlertDialog dialog) {
                        context.finish();
                    }
                });
        dialog.show();
    }
}
