/*
 * Shows the user's chosen dictionary entries as a row of removable tags inside a panel that slides
 * open and shut. The selection list mChooseItem is set or edited by initView, the two ChooseView
 * overloads, removeView and tag delete taps. Each of these ends in makeView, which clears and
 * rebuilds every tag from the list. expand and collapse toggle mIsExpand and play the loaded
 * animations, and the collapse animation's end listener is what finally hides the panel. When the
 * host is a ChooseDetailActivity, a delete tap also calls back into it.
 */
package cn.meldetro.ctrl.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.meldetro.activity.R;
import cn.meldetro.app.resume.ChooseDetailActivity;
import cn.meldetro.app.resume.util.ResumeCommonUtil;
import cn.meldetro.app.resume.util.ResumeLanguageUtil;
import cn.meldetro.ctrl.httpnew.model.resume.ResumeOneDict;

import java.util.ArrayList;
import java.util.List;

public class ExpandView extends LinearLayout implements View.OnClickListener{

    /**
     * Target state of the last expand or collapse call; it flips when the animation starts, so it
     * reads true while the expand animation is still running.
     */
    private boolean mIsExpand;

    /**
     * Current selection; ChooseView with a list and initView replace it with the caller's list
     * object itself, so later adds and removes here change that same list.
     */
    private List<ResumeOneDict> mChooseItem = new ArrayList<>();
    private Animation mExpandAnimation;
    private Animation mCollapseAnimation;
    private LinearLayout tagView;
    private Context context;
    private ViewGroup.MarginLayoutParams params;
    /**
     * True from construction until the first makeView, which uses it to start the tag row hidden;
     * expand shows the row again once items exist.
     */
    private boolean init;
    public ExpandView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
        init = true;
        initExpandView();
    }

    public ExpandView(Context context) {
        this(context, null);
        this.context = context;
        init = true;
        initExpandView();
    }
    public ExpandView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init = true;
        initExpandView();
    }

    private void initExpandView(){
        mExpandAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.choose_expand);
        // The end of the expand animation only confirms visibility, since expand already made the
        // panel visible before starting.
        mExpandAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mCollapseAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.choose_collapse);
        // Hiding waits until the collapse animation finishes, so the panel stays laid out while it
        // plays.
        mCollapseAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * 折叠
     */
    public void collapse() {
        // The guard keeps repeated collapse calls from restarting the animation; clearAnimation
        // stops a still-running expand first.
        if (mIsExpand) {
            mIsExpand = false;
            clearAnimation();
            startAnimation(mCollapseAnimation);
        }
    }

    /**
     * 展开
     */
    public void expand() {
        if (!mIsExpand) {
            mIsExpand = true;
            // Made visible before animating, because a GONE view would not show the expand
            // animation.
            setVisibility(View.VISIBLE);
            if(mChooseItem.size()>0&&tagView!=null){
                tagView.setVisibility(View.VISIBLE);
            }
            clearAnimation();
            startAnimation(mExpandAnimation);
        }
    }

    /**
     * Stores list as the selection and appends resumeOneDict only while the list holds fewer than
     * 3 entries: a list of 2 grows to 3, and a list of 3 stays as is. A null list is kept and
     * renders no tags.
     */
    public void ChooseView(ResumeOneDict resumeOneDict,List<ResumeOneDict> list){
        mChooseItem = list;
        if(mChooseItem!=null&&mChooseItem.size()<3&&resumeOneDict!=null){
            mChooseItem.add(resumeOneDict);
        }
        makeView();
    }

    public void ChooseView(ResumeOneDict resumeOneDict, ResumeOneDict oldOneDict,List<ResumeOneDict> relatedList) {
        // Runs only while the selection has 3 or fewer entries; resumeOneDict and oldOneDict must
        // be non-null because their codes are read.
        if(mChooseItem!=null&&mChooseItem.size()<=3) {
            // When the new and old codes match, every selected entry whose code appears in
            // relatedList is dropped, iterating a copy so that removal does not disturb the loop.
            if (resumeOneDict.code.equals(oldOneDict.code)) {
                List<ResumeOneDict> temp = new ArrayList<>();
                temp.addAll(mChooseItem);
                for (ResumeOneDict oneDict : temp) {
                    for (ResumeOneDict relateOneDict : relatedList) {
                        if (oneDict.code.equals(relateOneDict.code)) {
                            mChooseItem.remove(oneDict);
                            break;
                        }
                    }
                }
            } else {
                // When the codes differ, the old entry is replaced: with selection [A,B], old A
                // and new C, the result is [B] and then [B,C]. The break ends iteration right
                // after the removal.
                if (mChooseItem.size()>0) {
                    for (ResumeOneDict o : mChooseItem) {
                        if (o.code.equals(oldOneDict.code)) {
                            mChooseItem.remove(o);
                            break;
                        }
                    }
                }
            }
            // The size cap for the appended entry is checked after any removal.
            if (mChooseItem.size() < 5) {
                mChooseItem.add(resumeOneDict);
            }
        }
        makeView();
    }

    /**
     * Removes only the first entry with a matching code; a null argument just rebuilds the tags.
     */
    public void removeView(ResumeOneDict resumeOneDict) {
        if (resumeOneDict != null) {
            for (ResumeOneDict o : mChooseItem) {
                if (o.code.equals(resumeOneDict.code)) {
                    mChooseItem.remove(o);
                    break;
                }
            }
        }
        makeView();
    }

    private void makeView() {
        params = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Reuses the tag row already in the tree; the layout is attached only when none exists yet.
        tagView = (LinearLayout) findViewById(R.id.expand_view_tag_layout);
        if (tagView == null) {
            View view = inflater.inflate(R.layout.expand_view_layout,this,true);
            tagView = (LinearLayout) view.findViewById(R.id.expand_view_tag_layout);
        }
        // Every call rebuilds all tags from scratch, so each tag's stored index matches its
        // current position in mChooseItem.
        tagView.removeAllViews();
        if (init){
            init =false;
            tagView.setVisibility(View.GONE);
        }
        for(int i=0;mChooseItem!=null&&i<mChooseItem.size();i++){
            ResumeOneDict resumeOneDict = mChooseItem.get(i);
            View infView = LayoutInflater.from(context).inflate(R.layout.choose_tag_item,null,false);
            TextView title = (TextView)infView.findViewById(R.id.choose_tag_title);
            ImageView img = (ImageView) infView.findViewById(R.id.delete_tag_icon);
            View layout = infView.findViewById(R.id.choose_tag_space);
            img.setOnClickListener(this);
            // Position in the list, read back by onClick to remove by index.
            img.setTag(i);
            // English text (evalue) is used only inside the resume module with a non-Chinese
            // language; otherwise value is used.
            if(ResumeCommonUtil.isInResumeModule&&!ResumeLanguageUtil.getInstance().isChinese()){
                title.setText(resumeOneDict.evalue);
            }else {
                title.setText(resumeOneDict.value);
            }
            // The spacer is shown only after the last tag: with 3 tags, only index 2 gets it.
            if(i==mChooseItem.size()-1){
                layout.setVisibility(View.VISIBLE);
            }else {
                layout.setVisibility(View.GONE);
            }
            tagView.addView(infView,params);
        }
    }

    public boolean isExpand() {
        return mIsExpand;
    }

    /**
     * Replaces all children with a freshly inflated layout, so makeView finds this new tag row
     * instead of inflating another.
     */
    public void initView(List<ResumeOneDict> list) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.expand_view_layout,null);
        this.removeAllViews();
        this.addView(view);
        mChooseItem =list;
        makeView();
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.delete_tag_icon){
            // The tag is an Integer unboxed to int, so remove(int) deletes by position rather than
            // by object.
            int index = (int) view.getTag();
            mChooseItem.remove(index);
            makeView();
            if(context instanceof ChooseDetailActivity){
                ((ChooseDetailActivity)context).removeList();
            }
        }
    }
}
