/*
 * Loads label data for a LabelUIView off the UI thread. Each public method starts one SilentTask
 * on the pool. LabelTask builds a LabelModel for each stored tag with its cards, SmartLabelTask
 * fetches smart labels, and RefreshSmartLabelTask recomputes them before reading them back. Each
 * task does its data work through mActivity's app object. It hands the result to mView only if the
 * activity, held weakly by the task, still exists and is not finishing.
 */
package cn.meldetro.app.label.presenter;

import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.label.model.LabelModel;
import cn.meldetro.app.label.model.SmartLabelModel;
import cn.meldetro.app.label.view.LabelUIView;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.ModTag;
import cn.meldetro.framework.task.SilentTask;
import cn.meldetro.framework.utils.DataItemResult;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class LabelPresenterImpl implements LabelPresenter {
    private MCBaseActivity mActivity;
    private LabelUIView mView;
    private ArrayList<LabelModel> mResult;
    
    public LabelPresenterImpl(MCBaseActivity activity, LabelUIView view){
        mActivity = activity;
        mView = view;
    }

    @Override
    public void getTags() {
        new LabelTask().executeOnPool();
    }

    @Override
    public void getSmartLabel() {
        // The loading dialog is shown on the UI thread before the task starts, so it is up while
        // the background fetch runs.
        mActivity.showLoadingProgressDialog("加载中");
        new SmartLabelTask().executeOnPool();
    }

    @Override
    public void refreshLabel() {
        new RefreshSmartLabelTask().executeOnPool();
    }

    private class SmartLabelTask extends SilentTask {
        /**
         * Lets a task that outlives the activity skip the view update; the background work itself
         * still reads mActivity, which the presenter holds strongly.
         */
        private WeakReference<MCBaseActivity> reference;
        private List<SmartLabelModel> smartLabels;
        public SmartLabelTask(){
            reference = new WeakReference<MCBaseActivity>(mActivity);
        }


        @Override
        protected DataItemResult doInBackground(String... keys) {
            smartLabels = mActivity.mcApp.uismartdata.getSmartLabel();
            return null;
        }

        @Override
        protected void onTaskFinished(DataItemResult ret) {
            if (reference != null) {
                MCBaseActivity context = reference.get();
                if (context != null && !context.isFinishing()) {
                    mView.showSmartTags(smartLabels);
                }
            }
        }
    }

    private class LabelTask extends SilentTask {
        private WeakReference<MCBaseActivity> reference;
        private ArrayList<LabelModel> mList;
        public LabelTask(){
            mList = new ArrayList<LabelModel>();
            reference = new WeakReference<MCBaseActivity>(mActivity);
        }

        @Override
        protected DataItemResult doInBackground(String... keys) {
            // One query for the tag list plus one uiGetTagCards query per tag with the " all "
            // argument, e.g. 20 tags means 21 queries, with models added in tag order.
            List<ModTag> tags = mActivity.mcApp.localDB.uiGetTags();
            ModTag mTag;
            List<ModCard> cards;
            for (int i = 0; i < tags.size(); i++) {
                mTag = tags.get(i);
                cards = mActivity.mcApp.localDB.uiGetTagCards(mTag.tagid, " all ");
                LabelModel  labelModel = new LabelModel(mTag,cards);
                mList.add(labelModel);
            }
            return null;
        }

        @Override
        protected void onTaskFinished(DataItemResult ret) {
            if (reference != null) {
                MCBaseActivity context = reference.get();
                if (context != null && !context.isFinishing()) {
                    // mList, filled in the background, reaches the view only here after the task
                    // finishes, with false as showTags' second argument.
                    mView.showTags(mList,false);
                }
            }
        }
    }

    private class RefreshSmartLabelTask extends SilentTask {
        private WeakReference<MCBaseActivity> reference;
        private List<SmartLabelModel> smartLabels;
        public RefreshSmartLabelTask(){
            reference = new WeakReference<MCBaseActivity>(mActivity);
        }

        @Override
        protected DataItemResult doInBackground(String... keys) {
            // refreshNoLabel runs in the background, while getSmartLabels, not getSmartLabel as in
            // SmartLabelTask, is read on the UI thread once the refresh has finished.
            mActivity.mcApp.uismartdata.refreshNoLabel();
            return null;
        }

        @Override
        protected void onTaskFinished(DataItemResult ret) {
            if (reference != null) {
                MCBaseActivity context = reference.get();
                if (context != null && !context.isFinishing()) {
                    smartLabels = mActivity.mcApp.uismartdata.getSmartLabels();
                    mView.showSmartTags(smartLabels);
                }
            }
        }
    }
}
