/*
 * Shows the entries of one dictionary level for ChooseDetailActivity, which supplies the dict
 * type, the choose mode, and the add, remove and confirm actions. map records each code as CHECKED
 * or UNCHECKED and decides how rows are coloured and ticked; mChooseItem is the list of picks. In
 * mode 2 a tap toggles the code, applies the limit of three picks, tells the activity to add or
 * remove the entry, and then updates map. Row 0 acts as the whole group. In any other mode a tap
 * replaces the picks with the tapped entry and calls the activity's rightBtnClick.
 */
package cn.meldetro.app.resume.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.app.resume.ChooseDetailActivity;
import cn.meldetro.app.resume.util.ResumeLanguageUtil;
import cn.meldetro.ctrl.httpnew.model.resume.ResumeOneDict;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description:选择字典详情 adapter
 */

public class ChooseDetailAdapter extends RecyclerView.Adapter {
    private List<ResumeOneDict> data;
    private ChooseDetailActivity context;
    private List<ResumeOneDict> mChooseItem;

    /**
     * Keyed by code. It is filled from mChooseItem in the constructor and in refresh, then edited
     * by taps.
     */
    public Map<String, Integer> map = new HashMap<>();

    private final int UNCHECKED = 0;
    private final int CHECKED = 1;

    public ChooseDetailAdapter(ChooseDetailActivity context, List<ResumeOneDict> data, List<ResumeOneDict> mChooseItem) {
        this.context = context;
        this.data = data;
        this.mChooseItem = mChooseItem;
        map.clear();
        for (ResumeOneDict dict : this.mChooseItem) {
            map.put(dict.code, CHECKED);
        }
    }

    /**
     * Rebuilds map from the new picks but calls no notify method, so the caller must request a
     * redraw.
     */
    public void refresh(List<ResumeOneDict> mChooseItem) {
        this.mChooseItem = mChooseItem;
        map.clear();
        for (ResumeOneDict dict : this.mChooseItem) {
            map.put(dict.code, CHECKED);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.choose_area_content_item, parent, false);
        return new ItemHolder(inflate);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemHolder mHolder = (ItemHolder) holder;
        ResumeOneDict data = this.data.get(position);
        mHolder.name.setText(ResumeLanguageUtil.getInstance().isChinese() ? data.value : data.evalue);

        // The check icons and colours are only set when something is chosen or has been toggled.
        // Otherwise rows keep whatever look they had from earlier binds.
        if (mChooseItem.size() > 0 || !map.isEmpty()) {
            // Row 0 of a funtype list is labelled with the resume_choose_all_text string, two
            // spaces and its own name.
            if (position == 0 && "funtype".equals(context.mDictType)) {
                String temp = context.getString(R.string.resume_choose_all_text) + "  " + (ResumeLanguageUtil.getInstance().isChinese() ? data.value : data.evalue);
                mHolder.name.setText(temp);
            }
            mHolder.icon.setImageResource(R.drawable.list_choice_icon);
            //判断如果在字典中,则设置为选择过得值
            if (map.containsKey(data.code) && map.get(data.code) == CHECKED) {
                mHolder.name.setTextColor(context.getResources().getColor(R.color.color_2d7eff));
                mHolder.icon.setVisibility(View.VISIBLE);
            } else {
                mHolder.name.setTextColor(context.getResources().getColor(R.color.black_333333));
                mHolder.icon.setVisibility(View.INVISIBLE);
            }
        }

        // The position and the entry travel in tags so that one listener class can serve every
        // row.
        mHolder.itemView.setOnClickListener(new ItemViewClick());
        mHolder.itemView.setTag(R.id.choose_item_position, position);
        mHolder.itemView.setTag(R.id.choose_item, data);
    }


    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Each position is its own view type, so RecyclerView reuses a holder only for the same
     * position, and any look kept from earlier binds stays with that row.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    private class ItemViewClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int position = (int) v.getTag(R.id.choose_item_position);
            ResumeOneDict data = (ResumeOneDict) v.getTag(R.id.choose_item);
            if (context.mChooseType == 2) {

                int state;
                //判断当前位置为选中
                if (map.containsKey(data.code) && map.get(data.code) == CHECKED) {
                    // Tapping a checked code always unticks it; only ticking is subject to the
                    // limit below.
                    state = UNCHECKED;
                } else {
                    state = CHECKED;
                }
                //先取出数据中第一个元素
                ResumeOneDict firstData = ChooseDetailAdapter.this.data.get(0);

                //已选达到3个且要选中时,除非点击的是所有或所有已选中,否则提示超过限制
                if (mChooseItem.size() >= 3 && state == CHECKED) {
                    boolean ishave = false;
                    // Because of the break, only the first checked entry in list order is
                    // inspected.
                    for (ResumeOneDict dict : ChooseDetailAdapter.this.data) {
                        if (map.containsKey(dict.code) && map.get(dict.code) == CHECKED) {
                            //如果是所有
                            if (position == 0) {
                                ishave = true;
                            } else {
                                //判断不是所有,且当前值不能与其中一个元素重复(重复跳过)
                                if (dict.code.equals(firstData.code)) {
                                    ishave = true;
                                }
                            }
                            break;
                        }
                    }
                    // Example: with three picks, none of them row 0, a tap on row 4 finds a first
                    // checked entry whose code is not row 0's, so the toast shows and nothing
                    // changes.
                    if (!ishave) {
                        showToast();
                        return;
                    }
                }

                if (state == CHECKED) {
                    // The activity receives the tapped entry, row 0 and the full list; map is
                    // updated only after this call.
                    context.addItem(data, firstData, ChooseDetailAdapter.this.data);
                } else {
                    context.removeItem(data);
                }

                //如果当前点击的是所有,或者所有已选中,则清除字典，再重新添加当前选项
                if (position != 0 && !(map.containsKey(firstData.code) && map.get(firstData.code) == CHECKED)) {
                    // Example: with row 0 checked, ticking row 2 clears map so only row 2's code
                    // remains, and every row redraws. With row 0 unchecked, only row 2's entry
                    // changes and only that row redraws. Tapping row 0 always resets map to its
                    // code alone.
                    map.put(data.code, state);
                    notifyItemChanged(position);
                } else {
                    map.clear();
                    map.put(data.code, state);
                    notifyDataSetChanged();
                }

            } else {
                //单选,点击当前条目,直接返回上一页
                mChooseItem.clear();
                mChooseItem.add(data);
                // The list cleared and refilled above is the one passed to the constructor or to
                // refresh, not a copy.
                context.rightBtnClick();
            }
        }
    }

    private void showToast() {
        String msg;
        String chooseItem = "";
        if (context.mDictType.equals("hukou")) {
            chooseItem = context.getString(R.string.area);
        } else if (context.mDictType.equals("funtype")) {
            chooseItem = context.getString(R.string.function);
        } else if (context.mDictType.equals("indtype")) {
            chooseItem = context.getString(R.string.industry);
        }
        // Dict types other than hukou, funtype and indtype leave the label empty, and the label is
        // used only in the Chinese message.
        if (ResumeLanguageUtil.getInstance().isChinese()) {
            msg = String.format(context.getString(R.string.choose_exceed_count_text), chooseItem);
        } else {
            msg = context.getString(R.string.choose_exceed_count_e_text);
        }
        context.showShortToast(msg);
    }


    private class ItemHolder extends RecyclerView.ViewHolder {
        private TextView name;
        private ImageView icon;

        public ItemHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.choose_area_name_item);
            icon = (ImageView) itemView.findViewById(R.id.choose_area_arrow);
        }
    }


}
