/*
 * Loads card data for the second-level label pages in a background task and passes it to
 * SmartSecondaryUIPresent. Each public method builds a fresh SmartLabelTask and starts it with a
 * type code plus up to two strings. The task fills section and card lists from the application's
 * smart data and reports them, with a refresh flag, when done. Only the latest task is kept, and
 * it is the one closeTask can cancel.
 */
package cn.meldetro.app.label.presenter;

import android.os.AsyncTask;

import cn.meldetro.app.MCApplication;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.framework.task.SilentTask;
import cn.meldetro.framework.utils.DataItemResult;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 *	实现SmartLabelSecondaryPresenter接口
 */
public class SmartLabelSecondaryImpl implements SmartLabelSecondaryPresenter {

	/**
	 * Replaced on every request, so earlier tasks still running are no longer reachable from
	 * closeTask.
	 */
	private SmartLabelTask task;
	private MCApplication context;
	private SmartSecondaryUIPresent callback;

	public SmartLabelSecondaryImpl(MCApplication context,SmartSecondaryUIPresent callback){
		this.context = context;
		this.callback = callback;
	}

	@Override
	public void getShootGroup() {
		task = new SmartLabelTask(context,callback);
		task.execute("1");
	}

	@Override
	public void getCheckGroup() {
		task = new SmartLabelTask(context,callback);
		task.execute("2");
	}

	@Override
	public void getNoTagGroup() {
		task = new SmartLabelTask(context,callback);
		task.execute("3");
	}

	@Override
	public void getCityDetail(String cityName) {
		task = new SmartLabelTask(context,callback);
		task.execute("4",cityName);
	}

	@Override
	public void getCompanyDetail(String companyName) {
		task = new SmartLabelTask(context,callback);
		task.execute("5",companyName);
	}

	@Override
	public void getPositionDetail(String workName) {
		task = new SmartLabelTask(context,callback);
		task.execute("6",workName);
	}



	@Override
	public void refreshCheckGroup(String text) {
		task = new SmartLabelTask(context,callback);
		// Codes 7 and 8 pass an empty label; only the third argument, the text, selects what is
		// reloaded.
		task.execute("7","",text);
	}

	@Override
	public void refreshNoLabel(String text) {
		task = new SmartLabelTask(context,callback);
		task.execute("8","",text);
	}

	@Override
	public void refreshAllGroup(String groupType, String text) {
		task = new SmartLabelTask(context,callback);
		// groupType becomes the task's label and text its value: text picks the grouping and
		// groupType is the name looked up within it.
		task.execute("9",groupType,text);
	}

	@Override
	public void closeTask() {
		// Cancels only while running; a pending or finished task is left as is.
		if (task!=null&& task.getStatus()== AsyncTask.Status.RUNNING){
			task.cancel(true);
		}
	}


	/**
	 * Holds the application and callback through weak references; when either has been collected,
	 * the load or the report is skipped.
	 */
	private static class SmartLabelTask extends SilentTask{

		private final WeakReference<MCApplication> context;
		private List<List<ModCard>> mCards = new ArrayList<>();
		private List<String> mSections = new ArrayList<>();
		/**
		 * Stays true unless a refresh code gets a text matching none of its groups; then empty
		 * lists are reported with false.
		 */
		private boolean isRfresh = true;

		private final WeakReference<SmartSecondaryUIPresent> callback;

		private SmartLabelTask(MCApplication context,SmartSecondaryUIPresent callback){
			this.context = new WeakReference<>(context);
			this.callback = new WeakReference<>(callback);
		}
		@Override
		protected DataItemResult doInBackground(String... param) {
			// Cancellation is checked only here, before any loading.
			if (isCancelled()){
			    return null;
            }

			String type = param[0];
			String label = "";
			String value = "";
			// Arguments after the code are read as label then value, and missing ones stay empty;
			// for example execute("4", "X") gives label "X" and value "".
			if (param.length>2){
				label = param[1];
				value = param[2];
			}else if (param.length>1){
				label = param[1];
			}

			final MCApplication contextRef = this.context.get();
			if (null==contextRef){
				return null;
			}

            // Codes 1 to 3 ignore label; an unknown code fills nothing and reports empty lists
            // with isRfresh true.
            switch (type) {
                case "1":
                    contextRef.uismartdata.getShootGroup(mCards, mSections);
                    break;
                case "2":
                    contextRef.uismartdata.getCheckGroup(mCards, mSections);
                    break;
                case "3":
                    contextRef.uismartdata.getNoTagGroup(mCards, mSections);
                    break;
                case "4":
                    contextRef.uismartdata.getCityDetail(label, mCards, mSections);
                    break;
                case "5":
                    contextRef.uismartdata.getCompanyDetail(label, mCards, mSections);
                    break;
                case "6":
                    contextRef.uismartdata.getPositionDetail(label, mCards, mSections);
                    break;
                case "7":
                    // The stored group is refreshed first; its lists are read again only when
                    // value is "最近30天内查看".
                    contextRef.uismartdata.refreshCheckGroup();
                    if (value.equals("最近30天内查看")) {
                        contextRef.uismartdata.getCheckGroup(mCards, mSections);
                    } else {
                        isRfresh = false;
                    }
                    break;
                case "8":
                    contextRef.uismartdata.refreshNoLabel();
                    if (value.equals("未添加标签")) {
                        contextRef.uismartdata.getNoTagGroup(mCards, mSections);
                    } else {
                        isRfresh = false;
                    }
                    break;
                case "9":
                    // Example: value "按城市" with label "X" refreshes that edit group, then loads
                    // the city detail for "X"; an unlisted value still refreshes but loads
                    // nothing.
                    contextRef.uismartdata.refreshEditGroup(value);
                    if (value.equals("按城市")) {
                        contextRef.uismartdata.getCityDetail(label, mCards, mSections);
                    } else if (value.equals("按职务")) {
                        contextRef.uismartdata.getPositionDetail(label, mCards, mSections);
                    } else if (value.equals("按公司")) {
                        contextRef.uismartdata.getCompanyDetail(label, mCards, mSections);
                    } else if (value.equals("最近30天内查看")) {
                        contextRef.uismartdata.getCheckGroup(mCards, mSections);
                    } else if (value.equals("未添加标签")) {
                        contextRef.uismartdata.getNoTagGroup(mCards, mSections);
                    } else if (value.equals("最近30天内拍摄")) {
                        contextRef.uismartdata.getShootGroup(mCards, mSections);
                    } else {
                        isRfresh = false;
                    }
                    break;
            }

			return null;
		}

		@Override
		protected void onTaskFinished(DataItemResult ret) {
			final SmartSecondaryUIPresent presenter = callback.get();
			if (presenter!=null){
				presenter.showDataByType(mCards,mSections,isRfresh);
			}
		}
	}
}
