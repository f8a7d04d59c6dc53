/*
 * Loads one of three label groups (city, company, position) in a background task and passes it to
 * the SmartUIPresent callback when finished.
 */
package cn.meldetro.app.label.presenter;

import android.content.Context;

import cn.meldetro.app.label.model.LabelModel;
import cn.meldetro.app.label.view.SmartLabelActivity;
import cn.meldetro.framework.task.SilentTask;
import cn.meldetro.framework.utils.DataItemResult;

import java.util.List;

public class SmartLabelImpl implements SmartLabelPresent {
    /**
     * Must be a SmartLabelActivity, because the task casts it to reach the app's smart data; any
     * other context throws ClassCastException.
     */
    private Context context;
    private SmartUIPresent callback;

    public SmartLabelImpl(Context context,SmartUIPresent callback){
        this.context = context;
        this.callback = callback;
    }
    @Override
    public void getCityGroup() {
        new SmartLabelTask().execute("1");
    }

    @Override
    public void getCompanyGroup() {
        new SmartLabelTask().execute("2");
    }

    @Override
    public void getPositionGroup() {
        new SmartLabelTask().execute("3");
    }


    private class SmartLabelTask extends SilentTask{

        private List<LabelModel> labelGroup;
        @Override
        protected DataItemResult doInBackground(String... param) {
            // The code comes from the public methods: "1" city, "2" company, "3" position; any
            // other code leaves labelGroup null, which is still sent to the callback.
            String type = param[0];
            if ("1".equals(type)){
                labelGroup = ((SmartLabelActivity)context).mcApp.uismartdata.getCityGroup();
            }else  if ("2".equals(type)){
                labelGroup = ((SmartLabelActivity)context).mcApp.uismartdata.getCompanyGroup();
            }else  if ("3".equals(type)){
                labelGroup = ((SmartLabelActivity)context).mcApp.uismartdata.getPositionGroup();
            }
            return null;
        }

        @Override
        protected void onTaskFinished(DataItemResult ret) {
            callback.showTagGroup(labelGroup);
        }
    }
}
