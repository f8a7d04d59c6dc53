/*
 * Sends an array of tags through the app's HTTP helper while a saving dialog is shown, then
 * reports success or failure as a Message to the handler of the calling activity.
 */
package cn.meldetro.app.label.util;

import android.os.Handler;
import android.os.Message;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.label.view.BatchAddLabelActivity;
import cn.meldetro.app.label.view.LabelSelectedActivity;
import cn.meldetro.ctrl.http.SameExecute;
import cn.meldetro.ctrl.models.ModTag;
import cn.meldetro.ctrl.models.RtBase;

public class LabelHttpUtil {

	public MCBaseActivity activity;
	public LabelHttpUtil(MCBaseActivity activity){
		this.activity = activity;
	}

	public void addLabel(ModTag[] tags){

		activity.mumShow(null,activity.getString(R.string.saving),null);
		activity.mcApp.httpUtil.requestHttp(null, tags, null, null, new SameExecute.HttpBack<RtBase>() {
			@Override
			public void onHttpBack(RtBase rt, int errCode, String error) {

				activity.mumDismiss();
				Message msg = new Message();
				// what is 1 only when a response came back with result 0; a null response or any
				// other result gives 0.
				if (null != rt && rt.result.intValue() == 0) {
					msg.what = 1;
				} else {
					msg.what = 0;
				}
				// Only LabelSelectedActivity and BatchAddLabelActivity provide a handler, so the
				// caller must be one of these two.
				Handler handler = null;
				if(activity instanceof LabelSelectedActivity){
					handler = ((LabelSelectedActivity) activity).mHandler;
				}else if(activity instanceof BatchAddLabelActivity){
					handler = ((BatchAddLabelActivity) activity).mHandler;
				}
				handler.sendMessage(msg);
			}
		});
	}


}
