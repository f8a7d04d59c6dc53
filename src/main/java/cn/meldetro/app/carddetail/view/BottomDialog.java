/*
 * Bottom popup listing text options, built on BasePopupWindow with the common popup layout and no
 * animation style. Callers pass a title list, optionally with one position to draw in a custom
 * color, and bindData either creates the list adapter once or refills the existing one. Each row
 * is styled by its place in the list (only, first, middle or last) with a matching rounded
 * background and separator. Tapping a row reports its position to a weakly held ItemClickListener
 * and its text to a strongly held OnItemClickListener, then dismisses the popup, which calls the
 * optional OnDismiss callback.
 */
package cn.meldetro.app.carddetail.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.module.widget.basepop.BasePopupWindow;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/***
 * 底部弹出框
 */

public class BottomDialog extends BasePopupWindow {

    private Context                         mContext       = null;
    private ListView                        mListView      = null;
    private TextView                        mCancle        = null;

    private DataListAdapter                 mAdapter;

    /**
     * Held weakly, so the popup does not keep the listener alive; once it has been collected,
     * position clicks are silently dropped.
     */
    private WeakReference<ItemClickListener> weakReference;// 点击事件

    public BottomDialog(Context context) {
        // The context must be an MCBaseActivity or this cast throws; mLayout, read in
        // initPopupWindowView, is inherited from the base popup class.
        super((MCBaseActivity) context);
        mContext = context;
        initPopupWindowView();
    }

    private void initPopupWindowView() {
        mCancle = (TextView) mLayout.findViewById(R.id.cancel);

        mListView = (ListView) mLayout.findViewById(R.id.pop_listview);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Plain titles clear any highlight left from an earlier show, both on first creation and when
     * the adapter is refilled.
     */
    public void showPopupWindow(List<String> titleList) {
        bindData(titleList);
        showPopupWindow();
    }

    /**
     * @param needChangeColor true表示需要改变颜色
     * @param changePosition 改变颜色的位置
     * @param CHANGCOLOR 改变后的颜色
     */
    public void showPopupWindow(List<String> titleList, boolean needChangeColor, int
            changePosition, int CHANGCOLOR) {
        // CHANGCOLOR must be a resolved color value rather than a resource id, because getView
        // passes it straight to setTextColor; a position outside the list highlights no row.
        bindData(titleList, needChangeColor, changePosition, CHANGCOLOR);
        showPopupWindow();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_popupwindow_layout;
    }

    @Override
    protected int getAnimationStyle() {
        // No animation style resource is supplied.
        return 0;
    }

    @Override
    protected void onPopDismiss() {
        // The dismiss callback is optional; with none set, closing the popup does nothing extra
        // here.
        if (null != onDismiss) {
            onDismiss.dismiss();
        }
    }

    @Override
    protected void showPopupWindow() {
        showAtLocation();
    }

    private OnDismiss onDismiss;

    public interface OnDismiss {
        public void dismiss();
    }

    public void setOnDismiss(OnDismiss onDismiss) {
        this.onDismiss = onDismiss;
    }

    private void setPopBG(RelativeLayout popupWindo, int resource) {
        popupWindo.setBackgroundResource(resource);
    }

    /**
     * The adapter keeps its own copy of the titles, so later edits to titleList by the caller do
     * not reach the popup until it is bound again.
     */
    private void bindData(List<String> titleList) {
        if (mAdapter == null) {
            mAdapter = new DataListAdapter(mContext, titleList);
            mListView.setAdapter(mAdapter);
        } else {
            mAdapter.setData(titleList);
            mAdapter.notifyDataSetChanged();
        }
    }

    private void bindData(List<String> titleList, boolean needChangeColor, int changePosition, int changeColor) {
        if (mAdapter == null) {
            mAdapter = new DataListAdapter(mContext, titleList, needChangeColor, changePosition, changeColor);
            mListView.setAdapter(mAdapter);
        } else {
            mAdapter.setData(titleList, needChangeColor, changePosition, changeColor);
            mAdapter.notifyDataSetChanged();
        }
    }

    private void bindDataChange(List<String> titleList) {
        if (mAdapter == null) {
            mAdapter = new DataListAdapter(mContext, titleList);
            mListView.setAdapter(mAdapter);
        } else {
            mAdapter.setData(titleList);
        }
    }

    /**
     * Holds a private copy of the titles plus the optional highlight position and color; both
     * setData variants replace the copy and notify the list.
     */
    private class DataListAdapter extends BaseAdapter {
        private Context       context;
        private List<String>  list;
        private int           changePos;
        private int           changeColor;
        private boolean       needChangeColor = false;

        public DataListAdapter(Context context, List<String> list) {
            this.context = context;
            this.list = new ArrayList<>();
            this.list.addAll(list);
        }

        public DataListAdapter(Context context, List<String> list, boolean needChangeColor, int changePosition, int changeColor) {
            this.context = context;
            this.list = new ArrayList<>();
            this.list.addAll(list);
            this.changePos = changePosition;
            this.changeColor = changeColor;
            this.needChangeColor = needChangeColor;
        }

        public void setData(List<String> titleList) {
            this.list.clear();
            this.list.addAll(titleList);
            // Resetting the flag stops a highlight color from a previous show from carrying over
            // to plain titles.
            needChangeColor = false;
            notifyDataSetChanged();
        }

        public void setData(List<String> titleList, boolean needChangeColor, int changePosition, int changeColor) {
            this.changePos = changePosition;
            this.changeColor = changeColor;
            this.needChangeColor = needChangeColor;
            this.list.clear();
            this.list.addAll(titleList);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return null != list ? list.get(position) : position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder h = new ViewHolder();
            View v = convertView;
            if (v == null) {
                v = LayoutInflater.from(context).inflate(R.layout.common_bottom_dialog_layout, null);
            }
            h.title = (TextView) v.findViewById(R.id.dialog_title);
            h.layout = (RelativeLayout) v.findViewById(R.id.pop_layout);
            h.line = v.findViewById(R.id.bottom_line);
            v.setTag(h);
            // 列表项为1,4个边角都是圆角
            if (list.size() == 1) {
                // A single row gets the fully rounded background and no separator.
                setPopBG(h.layout, R.drawable.common_bottom_dialog_one_bg);
                h.line.setVisibility(View.GONE);
            } else {
                // 列表项开头
                if (position == 0) {
                    // Example with three titles: row 0 gets the top background with a separator,
                    // row 1 the center background with a separator, and row 2 the bottom
                    // background without one.
                    setPopBG(h.layout, R.drawable.common_bottom_dialog_top_bg);
                    h.line.setVisibility(View.VISIBLE);
                }
                // 列表项结尾
                else if (position == list.size() - 1) {
                    setPopBG(h.layout, R.drawable.common_bottom_dialog_bottom_bg);
                    h.line.setVisibility(View.GONE);
                } else {
                    setPopBG(h.layout, R.drawable.common_bottom_dialog_center_bg);
                    h.line.setVisibility(View.VISIBLE);
                }
            }
            // Only the row at changePos takes the custom color, and only while the flag is set;
            // every other row uses the color_2d7eff resource.
            if (needChangeColor) {
                if (position == changePos) {
                    h.title.setTextColor(changeColor);
                } else {
                    h.title.setTextColor(context.getResources().getColor(R.color.color_2d7eff));
                }
            } else {
                h.title.setTextColor(context.getResources().getColor(R.color.color_2d7eff));
            }
            h.title.setText(list.get(position));
            // A fresh listener is set on every bind and captures this row's position, so a
            // recycled view reports the row it currently shows.
            h.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Either listener, or both, may be set; each one present is called, position
                    // first and text second, before dismissing.
                    if (weakReference != null && weakReference.get() != null) {
                        weakReference.get().onClick(position);
                    }
                    if (stringListener != null) {
                        stringListener.onClick(list.get(position));
                    }
                    // Every tap closes the popup, even when no listener is set.
                    dismiss();
                }
            });
            return v;
        }

        private class ViewHolder {
            View           line;
            TextView       title;
            RelativeLayout layout;
        }
    }

    public void setItemListener(ItemClickListener listener) {
        // Replaces any earlier listener; the caller must keep its own reference, or clicks stop
        // arriving after garbage collection.
        weakReference = new WeakReference<ItemClickListener>(listener);
    }

    public void setOnItemListener(OnItemClickListener listener) {
        // Held strongly, unlike the position listener, so it stays valid for as long as the popup
        // exists.
        stringListener = listener;
    }

    private OnItemClickListener stringListener;

    public interface OnItemClickListener {
        public void onClick(String data);
    }

    public interface ItemClickListener {
        public void onClick(int position);
    }
}
