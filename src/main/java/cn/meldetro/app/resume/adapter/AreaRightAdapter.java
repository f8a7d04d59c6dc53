/*
 * Drives the right column of a dictionary picker, with one tag-styled row per RtDict.Child showing
 * value or evalue according to the language reported by ResumeLanguageUtil. With chooseType 1
 * (single select), rows are matched by code against initCheck when it is set and against
 * chooseDict otherwise; any other type matches against the chooseMore list. A tap on a leaf child
 * (one with no sub items) records it in chooseDict or chooseMore and redraws. Every accepted tap
 * is reported through ItemClick with the child and the current chooseDict. All tap handling runs
 * only after a listener has been set with setOnClick.
 */
package cn.meldetro.app.resume.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.app.elite.model.ApplyFace;
import cn.meldetro.app.resume.util.ResumeLanguageUtil;
import cn.meldetro.ctrl.httpnew.model.resume.ResumeOneDict;
import cn.meldetro.ctrl.httpnew.model.resume.RtDict;
import cn.meldetro.ctrl.util.ButtonBlockUtil;

import java.util.ArrayList;
import java.util.List;

public class AreaRightAdapter extends RecyclerView.Adapter implements ApplyFace {
    /**
     * This is the adapter's own list: makeData clears and refills it rather than keeping the
     * caller's list.
     */
    private List<RtDict.Child> modDict = new ArrayList<>();
    private ResumeOneDict chooseDict;
    /**
     * After makeData or setSelectData this is the caller's own list, so picks added in click also
     * appear there.
     */
    private List<ResumeOneDict> chooseMore = new ArrayList<>();
    private Context context;
    private int chooseType;
    /**
     * When non-empty, this replaces chooseDict as the code that the single-select highlight
     * compares against.
     */
    private String initCheck;
    private ItemClick onClick;

    public interface ItemClick {
        void onItemClick(RtDict.Child dict, ResumeOneDict three_dict);
    }

    public void makeData(List<RtDict.Child> modDict, ResumeOneDict chooseDict, List<ResumeOneDict> chooseMore, int chooseType) {
        this.modDict.clear();
        this.modDict.addAll(modDict);
        this.chooseDict = chooseDict;
        this.chooseMore = chooseMore;
        this.chooseType = chooseType;
        notifyDataSetChanged();
    }

    /**
     * Replaces only the rows; the picks and chooseType stay as they were set before.
     */
    public void makeData(List<RtDict.Child> modDict) {
        this.modDict.clear();
        this.modDict.addAll(modDict);
        notifyDataSetChanged();
    }

    public void setCheck(String checkCode) {
        initCheck = checkCode;
        notifyDataSetChanged();
    }

    public void setSelectData(ResumeOneDict chooseDict, List<ResumeOneDict> chooseMore) {
        this.chooseDict = chooseDict;
        this.chooseMore = chooseMore;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        context = parent.getContext();
        view = LayoutInflater.from(context).inflate(R.layout.resume_choose_right_item, parent, false);
        return new ContentHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ContentHolder contentHolder = (ContentHolder) holder;
        RtDict.Child child = modDict.get(position);
        contentHolder.content_tv.setText(ResumeLanguageUtil.getInstance().isChinese() ? child.value : child.evalue);
        boolean isHave = false;
        // Any type other than 1 is drawn as multi select, but the limit checks in click apply only
        // to type 2.
        if (chooseType != 1) { // 多选
            for (ResumeOneDict dict : chooseMore) {
                if (child.code.equals(dict.code)) {
                    isHave = true;
                    break;
                }
            }
        } else {
            if (!TextUtils.isEmpty(initCheck)) {
                isHave = child.code.equals(initCheck);
            } else {
                isHave = child.code.equals(chooseDict.code);
            }
        }

        showTag(isHave, contentHolder.content_tv);
        // click reads the child back from this tag.
        ClickListener clickListener = new ClickListener();
        contentHolder.content_tv.setOnClickListener(clickListener);
        contentHolder.content_tv.setTag(R.id.item, child);
    }

    private class ClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            click(v);
        }
    }

    private void click(View v) {
        // Passes the view and 1000 to ButtonBlockUtil.blockTimes before any check, so this call
        // happens even when the tap is then ignored.
        ButtonBlockUtil.blockTimes(v, 1000);
        if (onClick != null) {
            RtDict.Child child = (RtDict.Child) v.getTag(R.id.item);
            // 多选情况下,判断条件
            if (chooseType == 2) {
                //已选中的字典项目达到3个,或当前项目已选过,则不处理
                if (chooseMore.size() >= 3) {
                    // Example: with codes A, B and C already in chooseMore, tapping D ends here
                    // and the listener is not called.
                    return;
                } else {
                    boolean ishave = false;
                    for (ResumeOneDict dict : chooseMore) {
                        if (child.code.equals(dict.code)) {
                            ishave = true;
                            break;
                        }
                    }
                    if (ishave) {
                        return;
                    }
                }
            }

            // Only leaf children become picks. A child with sub items changes nothing here but is
            // still reported to the listener.
            if (child.item.size() == 0) {
                ResumeOneDict dict = new ResumeOneDict();
                dict.code = child.code;
                dict.value = child.value;
                dict.evalue = child.evalue;
                if (chooseType == 1) {
                    chooseDict = (ResumeOneDict) dict.clone();
                } else {
                    chooseMore.add(dict);
                }
                notifyDataSetChanged();
            }
            // On a multi-select tap, chooseDict is passed unchanged; the new pick reaches the
            // caller through the shared chooseMore list instead.
            onClick.onItemClick(child, chooseDict);

        }

    }

    private void showTag(boolean ishave, TextView textView) {
        if (ishave) {
            textView.setBackground(context.getResources().getDrawable(R.drawable.job_search_tab_blue_bg));
            textView.setTextColor(context.getResources().getColor(R.color.blue_0f82e4));
        } else {
            textView.setBackground(context.getResources().getDrawable(R.drawable.job_search_gray_tag_bg));
            textView.setTextColor(context.getResources().getColor(R.color.grey_666666));
        }
    }

    @Override
    public int getItemCount() {
        return modDict.size();
    }

    private class ContentHolder extends RecyclerView.ViewHolder {
        private TextView content_tv;

        private ContentHolder(@NonNull View itemView) {
            super(itemView);
            content_tv = itemView.findViewById(R.id.content_tv);
        }
    }

    public void setOnClick(ItemClick onClick) {
        this.onClick = onClick;
    }
}
