/*
 * Connects a RecordView to the host activity. Confirmation dialogs and the delete request both
 * report back through the view's operate and cancel methods, carrying an action string so one view
 * can tell several dialogs apart.
 */
package cn.meldetro.app.simple.presenter;

import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.ctrl.http.SameExecute;
import cn.meldetro.ctrl.models.RtBase;
import cn.meldetro.ctrl.view.CommonAlertDialog;

/**
 * 确认框的按钮结果交回界面；删除请求的结果以 delete_record 动作交回，成功为0、失败为1
 */
public class RecordImplement implements RecordPresenter {
	private static final String DELETE_RECORD = "delete_record";
	private MCBaseActivity activity;
	private RecordView view;

	public RecordImplement(MCBaseActivity activity, RecordView view) {
		this.activity = activity;
		this.view = view;
	}

	@Override
	public void showDialog(String message, int negative, int positive, final String action) {
		// Each button dismisses the dialog before calling the view; confirm always passes 0 as the
		// second value.
		new CommonAlertDialog(activity, null, message, negative, positive, new CommonAlertDialog.OnDoubleButtonClickListener() {
			@Override
			public void onNegative(CommonAlertDialog dialog) {
				dialog.dismiss();
				view.cancel(action);
			}

			@Override
			public void onPositive(CommonAlertDialog dialog) {
				dialog.dismiss();
				view.operate(action, 0);
			}
		}).show();
	}

	@Override
	public void deleteRecord(int recordId) {
		activity.showLoadingProgressDialog();
		activity.mcApp.httpUtil.deleteRecord(recordId, new SameExecute.HttpBack<RtBase>() {
			@Override
			public void onHttpBack(final RtBase rt, int code, String info) {
				// The result is posted to the main thread, where the progress dialog is closed and
				// the view is called; a null response counts as a failure.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						activity.closeLoadingProgress();
						view.operate(DELETE_RECORD, rt != null && rt.result == 0 ? 0 : 1);
					}
				});
			}
		});
	}
}
