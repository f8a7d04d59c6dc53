/*
 * Lets the user pick an industry from a two-pane dictionary list: groups (RtDict.Child) on the
 * left and the entries (ResumeOneDict) of the selected group on the right. It works in
 * single-choice mode (choose_type 1) or multi-choice mode (choose_type 2), where a chip row shows
 * the picks with a counter out of 3. initData reads the mode, the dictionary type and any earlier
 * choice from the intent, then asks ChoosePresenter for the dictionary. onSuccess fills mChild and
 * starts DataTask, which finds the groups holding earlier choices so the left list can mark them
 * and the right pane can open on the first. Single mode returns as soon as an entry is tapped,
 * while multi mode returns mChooseMore through the save button. mChooseMore is the same list
 * instance handed to both adapters and read by the chips, the back check and the result.
 */
package cn.meldetro.app.resume;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModel;
import androidx.percentlayout.widget.PercentRelativeLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.resume.adapter.IndustryLeftAdapter;
import cn.meldetro.app.resume.adapter.IndustryRightAdapter;
import cn.meldetro.app.resume.contract.ChooseContract;
import cn.meldetro.app.resume.presenter.ChoosePresenter;
import cn.meldetro.app.resume.util.ResumeLanguageUtil;
import cn.meldetro.app.resume.view.NotSaveDialog;
import cn.meldetro.ctrl.httpnew.model.resume.ResumeOneDict;
import cn.meldetro.ctrl.httpnew.model.resume.RtDict;
import cn.meldetro.ctrl.util.MoveUtil;
import cn.meldetro.ctrl.view.EmptyView;
import cn.meldetro.framework.task.SilentTask;
import cn.meldetro.framework.utils.AppUtil;
import cn.meldetro.framework.utils.DataItemResult;
import cn.meldetro.module.widget.CommonTopView;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 *
 * 选择行业页面
 */

public class ChooseIndustryActivity extends MCBaseActivity implements View.OnClickListener,ChooseContract.View {
   /**
    * Rebuilds the chip row from scratch on every call, so after any change to mChooseMore the
    * chips and counter match the list exactly.
    */
   private void chooseView() {
      mCheckIndustry.removeAllViews();
      for (int i = 0; i < mChooseMore.size(); i++) {
         ResumeOneDict dict = mChooseMore.get(i);
         // Every chip except the last gets a 12dp gap on its right, so the row has no trailing
         // gap.
         if (i < mChooseMore.size() - 1) {
            params.rightMargin = AppUtil.dip2px(this, 12);
         } else {
            params.rightMargin = 0;
         }
         // The chip's text follows the app language, using value in Chinese and evalue otherwise,
         // and its tag holds the dict so onClick can find the entry to remove.
         TextView tv = (TextView) LayoutInflater.from(this).inflate(R.layout.resume_selected_tag_item, null, false);
         tv.setText(ResumeLanguageUtil.getInstance().isChinese() ? dict.value : dict.evalue);
         mCheckIndustry.addView(tv, params);
         tv.setOnClickListener(this);
         tv.setTag(R.id.item, dict);
      }
      // The counter reads e.g. "(2/3)" when two entries are picked.
      String info = getString(R.string.resume_selected_text) + "(" + mChooseMore.size() + "/3)";
      mCheckText.setText(info);
   }
   //配置
   private CommonTopView mTopView;
   private PercentRelativeLayout mView;
   //数据
   private List<RtDict.Child> mChild = new ArrayList<>();
   private ChooseContract.Presenter presenter;
   public String mDictType;
   /**
    * Holds 1 for single choice and 2 for multi choice, and it decides the branch in nearly every
    * handler.
    */
   private int mChooseType;
   private RtDict.Child mItem = new RtDict.Child();
   private final int count = 1;
   private ResumeOneDict mChooseItem = new ResumeOneDict();
   private List<ResumeOneDict> mChooseMore = new ArrayList<>();
   /**
    * Snapshot of the selection passed in, compared against mChooseMore on back to detect unsaved
    * changes.
    */
   private List<ResumeOneDict> mInitChoose = new ArrayList<>();
   /**
    * Indexes into mChild of the groups that hold a selection, in the order found, and DataTask
    * adds no index twice.
    */
   private List<Integer> checkLetter = new ArrayList<>();
   /**
    * Shared by every chip added in chooseView, which sets its right margin before each addView.
    */
   private ViewGroup.MarginLayoutParams params;
   //控件设置
   private RecyclerView mIndLeftRV;
   private RecyclerView mIndRightRV;
   private LinearLayout mCheckView;
   private LinearLayout mCheckIndustry;
   private TextView mCheckText;
   private IndustryLeftAdapter mIndLeftAdapter;
   private IndustryRightAdapter mIndRightAdapter;
   private LinearLayoutManager mLeftManager;
   private EmptyView mEmptyView;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      ResumeLanguageUtil.getInstance().setLanguageEnvironment(this);
      setContentView(R.layout.activity_choose_industry_layout);
   }

   @Override
   protected ViewModel initViewModel() {
      return null;
   }

   @Override
   public void initViews() {
      mTopView = findViewById(R.id.choose_industry_title);
      mIndLeftRV = findViewById(R.id.industry_left_rv);
      mIndRightRV = findViewById(R.id.industry_right_rv);
      mCheckView = findViewById(R.id.choose_industry_view);
      mCheckText = findViewById(R.id.choose_industry_text);
      mCheckIndustry = findViewById(R.id.choose_industry);
      mEmptyView = findViewById(R.id.resume_choose_industry_empty);
      mView = findViewById(R.id.choose_industry_list_view);
   }

   @Override
   public void initData() {
      loading(true);
      mChooseType = getIntent().getIntExtra("choose_type", 0);//1 为单选，2 为多选
      mDictType = getIntent().getStringExtra("dict_type");//字典类型
      presenter = new ChoosePresenter(new WeakReference<MCBaseActivity>(this), this);
      presenter.getDict(mDictType);
      mTopView.setTitle(R.string.resume_choose_industry_title);
      mTopView.setGoBackVisible(true);
      params = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
      Serializable item = getIntent().getSerializableExtra("choose_item");
      initRV();
      // In multi mode the extra is cast to an ArrayList and copied into both the working list and
      // the snapshot, so later edits don't change the snapshot list.
      if (item != null) {
         if (mChooseType == 2) {
            mChooseMore.addAll((ArrayList<ResumeOneDict>) item);
            mInitChoose.addAll((ArrayList<ResumeOneDict>) item);
         } else {
            mChooseItem = (ResumeOneDict) item;
         }
      }
   }

   private void initRV() {
      mIndLeftAdapter = new IndustryLeftAdapter();
      mIndLeftRV.setHasFixedSize(true);
      mLeftManager = new LinearLayoutManager(this);
      mIndLeftRV.setLayoutManager(mLeftManager);
      mIndLeftRV.setAdapter(mIndLeftAdapter);
      mIndLeftAdapter.setOnClick(new LeftItemClick());
      mIndRightAdapter = new IndustryRightAdapter();
      mIndRightRV.setHasFixedSize(true);
      mIndRightRV.setLayoutManager(new GridLayoutManager(this, 1));
      mIndRightRV.setAdapter(mIndRightAdapter);
      mIndRightAdapter.setOnClick(new RightItemClick());
   }

   @Override
   public void onSuccess(Serializable object) {
      // A null result leaves the loading view showing.
      if (object != null) {
         loading(false);
         if (mChooseType == 2) {
            mTopView.setRightTitle(R.string.save);
            mCheckView.setVisibility(View.VISIBLE);
            // When nothing was passed in, the counter is set directly to "(0/3)" without building
            // chips.
            if (mChooseMore.size() > 0) {
               chooseView();
            } else {
               String txt = getString(R.string.resume_selected_text) + "(0/3)";
               mCheckText.setText(txt);
            }
         } else {
            mTopView.setRightButtonVisible(false);
            mCheckView.setVisibility(View.GONE);
         }
         RtDict response = (RtDict) object;
         List<RtDict.Child> industry = new ArrayList<>();
         // The response carries two group lists, and mDictType picks which one feeds the screen.
         if ("professionindtype".equals(mDictType)) {
            industry.addAll(response.professionindtype);
         } else {
            industry.addAll(response.indtype);
         }
         mChild.addAll(industry);
         // DataTask reads mChild.get(0) as a fallback, so it is started only when at least one
         // group exists.
         if (mChild.size() > 0) {
            new DataTask().executeOnPool();
         }
      }
   }

   @Override
   public void onError() {
      loadingFail();
   }

   public void loading(boolean enable) {
      if (enable) {
         mView.setVisibility(View.GONE);
         mEmptyView.setVisibility(View.VISIBLE);
         mEmptyView.setLoadingView();
      } else {
         mEmptyView.setVisibility(View.GONE);
         mView.setVisibility(View.VISIBLE);
      }
   }

   /**
    * The retry shows the loading view again and repeats the same dictionary request.
    */
   public void loadingFail() {
      mEmptyView.setLoadingFailed(new EmptyView.Refresh() {
         @Override
         public void doRefresh() {
            loading(true);
            presenter.getDict(mDictType);
         }
      });
   }

   @Override
   protected void rightBtnClick() {
      Intent intent = new Intent();
      if (mChooseType == 1) {
         intent.putExtra("choose_item", mChooseItem);
      } else {
         intent.putExtra("choose_item", (ArrayList<ResumeOneDict>) mChooseMore);
      }
      // Both modes return under the extra key "choose_item", with result code 0.
      setResult(0, intent);
      finish();
   }


   @Override
   public void onClick(View v) {
      switch (v.getId()) {
         // Fires when a chip is tapped, removing that entry from the selection.
         case R.id.resume_selected_tag_title:
            ResumeOneDict item = (ResumeOneDict) v.getTag(R.id.item);
            if (item == null) return;
            Iterator<ResumeOneDict> itr = mChooseMore.iterator();
            ResumeOneDict tag;
            while (itr.hasNext()) {
               tag = itr.next();
               // Entries are matched by code, and the loop stops right after removing so the
               // iterator is never advanced over the changed list.
               if (item.code.equals(tag.code)) {
                  mChooseMore.remove(tag);
                  break;
               }
            }
            chooseView();
            // After removal the left group loses its bold mark and the right list redraws to clear
            // the entry's checked state.
            mIndLeftAdapter.removeBold(item);
            mIndRightAdapter.notifyDataSetChanged();
            break;
      }
   }

   @Override
   protected void goBackButtonClick() {
      if (mChooseType == 2) {
         // A changed count or any code differing at the same index counts as unsaved, so [A,B]
         // against [B,A] still shows NotSaveDialog and keeps the screen open.
         if (mInitChoose.size() != mChooseMore.size()) {
            NotSaveDialog.showTipDialog(this);
            return;
         }
         for (int i = 0; i < mInitChoose.size(); i++) {
            ResumeOneDict init = mInitChoose.get(i);
            ResumeOneDict chose = mChooseMore.get(i);
            if (!init.code.equals(chose.code)) {
               NotSaveDialog.showTipDialog(this);
               return;
            }
         }
      }
      onBackPressed();
   }

   /**
    * The back key skips super and goes through the same unsaved-change check as the title bar's
    * back button.
    */
   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
      //系统返回键
      if (keyCode == KeyEvent.KEYCODE_BACK) {
         goBackButtonClick();
         return false;
      }
      return super.onKeyDown(keyCode, event);
   }

   @Override
   public void onBackPressed() {
      finish();
   }

   private class RightItemClick implements IndustryRightAdapter.OnClick {
      @Override
      public void onItemClick(ResumeOneDict item, int position) {
         if (mChooseType == 2) {
            if (mChooseMore.size() > 0) {
               chooseView();
               // The tapped position is recorded only once in checkLetter.
               if (checkLetter.indexOf(position) == -1) {
                  checkLetter.add(position);
               }
            }
         } else {
            // Single mode returns the tapped entry at once through rightBtnClick.
            mChooseItem = item;
            Bundle bundle = new Bundle();
            bundle.putSerializable("choose_item", mChooseItem);
            rightBtnClick();
         }
      }
   }

   private class LeftItemClick implements IndustryLeftAdapter.OnClick {
      @Override
      public void onItemClick(int position) {
         mIndRightRV.scrollBy(0, 0);
         // The left position indexes mChild directly, and the group becomes the one shown on the
         // right.
         RtDict.Child c = mChild.get(position);
         mItem = c;
         mIndRightAdapter.makeData(mItem, position);
      }
   }

   private class DataTask extends SilentTask {
      @Override
      protected void onPreExecute() {
         // The left list gets the groups and the current multi selection before the search for
         // matching groups runs.
         mIndLeftAdapter.makeData(mChild, mChooseMore);
      }

      @Override
      protected DataItemResult doInBackground(String... params) {
         // Codes are copied into a working list so each found code can be crossed off without
         // touching mChooseMore.
         List<String> chooseMoreId = new ArrayList<>();
         if (mChooseMore.size() > 0) {
            for (ResumeOneDict item : mChooseMore) {
               chooseMoreId.add(item.code);
            }
         }
         // With no single code and an empty multi list there is nothing to locate, so checkLetter
         // stays empty and group 0 is shown.
         if (TextUtils.isEmpty(mChooseItem.code) && mChooseMore.size() <= 0) {
            return null;
         }
         for (int j = 0; j < mChild.size(); j++) {
            RtDict.Child child = mChild.get(j);
            Iterator<ResumeOneDict> itr = child.item.iterator();
            ResumeOneDict parent;
            while (itr.hasNext()) {
               parent = itr.next();
               if (mChooseType == 1) {
                  if (parent.code.equals(mChooseItem.code)) {
                     checkLetter.add(j);
                     break;
                  }
               } else {
                  // In multi mode a group is recorded on its first entry whose code is still
                  // pending, and that code is removed from the pending list.
                  if (chooseMoreId.indexOf(parent.code) < 0) continue;
                  chooseMoreId.remove(parent.code);
                  if (checkLetter.indexOf(j) == -1) {
                     checkLetter.add(j);
                  }
                  break;
               }
            }
            // The search ends at the first matching group in single mode, or once every pending
            // code is found in multi mode; e.g. codes in groups 3 and 5 give checkLetter [3,5] and
            // stop after group 5.
            if (mChooseType == 1 && checkLetter.size() > 0) break;
            if (mChooseType == 2 && chooseMoreId.size() <= 0) {
               break;
            }
         }
         return null;
      }

      @Override
      protected void onTaskFinished(DataItemResult result) {
         // The left list marks the recorded groups, and the first recorded group sets the right
         // pane and the scroll target.
         mIndLeftAdapter.makeData(checkLetter);
         if (checkLetter.size() > 0) {
            int position = checkLetter.get(0);
            if (position < mChild.size()) {
               mItem = mChild.get(position);
            }
            MoveUtil.MoveToPosition(mLeftManager, position);
         } else {
            mItem = mChild.get(0);
         }
         // The right adapter receives the mode and both selection holders, so it can show checked
         // entries either way.
         mIndRightAdapter.makeData(mItem, mChooseMore, mChooseItem, mChooseType);
      }
   }
}
