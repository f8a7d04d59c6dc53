/*
 * Lets the user pick one major from a three-level dictionary, where RtDict.Parent groups hold
 * RtDict.Child lists that hold ResumeOneDict entries, and returns it with result code 1001.
 * initData reads the dictionary type and any earlier choice from the intent, then asks
 * ChoosePresenter for the data. onSuccess hands the groups and the choice to ChooseMajorAdapter
 * and, when the choice has a code, runs DataTask to find which group holds it so the adapter can
 * refresh at that index. A choice can also come back through onActivityResult, which returns it
 * straight to the caller.
 */
package cn.meldetro.app.resume;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.lifecycle.ViewModel;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.resume.adapter.ChooseMajorAdapter;
import cn.meldetro.app.resume.contract.ChooseContract;
import cn.meldetro.app.resume.presenter.ChoosePresenter;
import cn.meldetro.app.resume.util.ResumeLanguageUtil;
import cn.meldetro.ctrl.httpnew.model.resume.ResumeOneDict;
import cn.meldetro.ctrl.httpnew.model.resume.RtDict;
import cn.meldetro.ctrl.view.EmptyView;
import cn.meldetro.framework.task.SilentTask;
import cn.meldetro.framework.utils.DataItemResult;
import cn.meldetro.module.widget.CommonTopView;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 *
 * 选择专业页面
 */

public class ChooseMajorActivity extends MCBaseActivity implements ChooseContract.View {
   private CommonTopView mTopView;
   private RecyclerView mListView;
   private EmptyView mEmptyView;
   private ChooseMajorAdapter mAdapter;
   private List<RtDict.Parent> groupItem = new ArrayList<>();
   public String mDictType;
   private ChooseContract.Presenter mPresenter;
   /**
    * Starts as an empty dict so the code checks in onSuccess and DataTask work when nothing was
    * passed in.
    */
   private ResumeOneDict mChooseItem = new ResumeOneDict();

   @Override
   protected ViewModel initViewModel() {
      return null;
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      ResumeLanguageUtil.getInstance().setLanguageEnvironment(this);
      setContentView(R.layout.activity_choose_major_layout);
   }

   public void initViews() {
      mTopView = findViewById(R.id.choose_topview);
      mListView = findViewById(R.id.choose_major_recyclerView);
      mEmptyView = findViewById(R.id.choose_major_empty);
   }

   public void initData() {
      loading(true);
      mDictType = getIntent().getStringExtra("dict_type");
      mPresenter = new ChoosePresenter(new WeakReference<MCBaseActivity>(this), this);
      mPresenter.getDict(mDictType);
      LinearLayoutManager manager = new LinearLayoutManager(this);
      mListView.setLayoutManager(manager);
      mAdapter = new ChooseMajorAdapter();
      mListView.setHasFixedSize(true);
      mListView.setAdapter(mAdapter);
      Serializable item = getIntent().getSerializableExtra("choose_item");
      if (item != null) {
         mChooseItem = (ResumeOneDict) item;
      }
      mTopView.setTitle(R.string.resume_choose_major_title);
      mTopView.setGoBackVisible(true);
   }

   /**
    * Any returned intent carrying "choose_item" replaces the current choice and closes this screen
    * with it, and results without that extra are ignored.
    */
   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      if (data != null) {
         Serializable object = data.getSerializableExtra("choose_item");
         if (object != null) {
            mChooseItem = (ResumeOneDict) object;
            goBack();
         }
      }
   }

   public void loading(boolean enable) {
      if (enable) {
         mListView.setVisibility(View.GONE);
         mEmptyView.setVisibility(View.VISIBLE);
         mEmptyView.setLoadingView();
      } else {
         mEmptyView.setVisibility(View.GONE);
         mListView.setVisibility(View.VISIBLE);
      }

   }

   /**
    * Returns the choice under "choose_item" with result code 1001.
    */
   public void goBack() {
      Intent intent = new Intent();
      intent.putExtra("choose_item", mChooseItem);
      setResult(1001, intent);
      finish();
   }

   @Override
   public void onError() {
      loadingFail();
   }

   public void loadingFail() {
     mEmptyView.setLoadingFailed(new EmptyView.Refresh() {
        @Override
        public void doRefresh() {
           loading(true);
           mPresenter.getDict(mDictType);
        }
     });
   }

   @Override
   public void onSuccess(Serializable object) {
      if (object != null) {
         loading(false);
         RtDict response = (RtDict) object;
         List<RtDict.Parent> major = response.major;
         groupItem.addAll(major);
         if (mAdapter != null) mAdapter.makeData(groupItem, mChooseItem);
         // The group search runs only when a choice with a code exists, so DataTask's equals check
         // always compares against a non-empty code.
         if (!TextUtils.isEmpty(mChooseItem.code)) {
            new DataTask().executeOnPool();
         }
      }
   }

   @Override
   protected void goBackButtonClick() {
      finish();
   }

   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
      //系统返回键
      if (keyCode == KeyEvent.KEYCODE_BACK) {
         goBackButtonClick();
         // Unlike ChooseIndustryActivity, back here closes at once and reports the key as
         // consumed, since there is no selection to lose.
         return true;
      }
      return super.onKeyDown(keyCode, event);
   }

   private class DataTask extends SilentTask {
      /**
       * Stays -1 when the chosen code is in no group, and that value is still passed to refresh.
       */
      private int position = -1;

      @Override
      protected DataItemResult doInBackground(String... params) {
         List<ResumeOneDict> list = new ArrayList<>();
         // The inner break only leaves the current child's entries, so the rest of that group is
         // still scanned; the check on list stops at the first group with a match, e.g. a code
         // found in group 2 gives position 2.
         for (int i = 0; i < groupItem.size(); i++) {
            RtDict.Parent parent = groupItem.get(i);
            Iterator<RtDict.Child> child = parent.item.iterator();
            while (child.hasNext()) {
               Iterator<ResumeOneDict> major = child.next().item.iterator();
               while (major.hasNext()) {
                  ResumeOneDict maj = major.next();
                  if (maj.code.equals(mChooseItem.code)) {
                     list.add(maj);
                     position = i;
                     break;
                  }
               }
            }
            if (list.size() > 0) {
               break;
            }
         }

         return null;
      }

      @Override
      protected void onTaskFinished(DataItemResult result) {
         if (mAdapter != null) {
            mAdapter.refresh(position);
         }
      }
   }
}
