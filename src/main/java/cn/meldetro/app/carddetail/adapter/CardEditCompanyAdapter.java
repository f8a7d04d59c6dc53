/*
 * Suggests company names as the user types: the Filter runs on a background thread and builds a
 * list of matching names from a snapshot of the companies passed to refreshData, and getView draws
 * that list. An empty query shows the recent companies instead. A non-empty query matches on the
 * name, or on a word-start match in the name's pinyin, and moves exact matches to the front.
 * refreshData drops the snapshot, so the next filter run copies the new data.
 */
package cn.meldetro.app.carddetail.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import cn.meldetro.app.MCApplication;
import cn.meldetro.ctrl.models.ModCompany;
import cn.meldetro.framework.utils.AppUtil;

import java.util.ArrayList;
import java.util.List;

public class CardEditCompanyAdapter extends BaseAdapter implements Filterable {
    /**
     * Companies as last given to refreshData; the filter reads only the snapshot taken from it.
     */
    private List<ModCompany> mObject = new ArrayList<ModCompany>();
    private final Object mLock = new Object();
    /**
     * Snapshot that filtering reads; a null value means that the next filter run copies mObject
     * again, with mLock guarding the assignment against refreshData.
     */
    private List<ModCompany> mOriginalValues;
    private MCApplication context;
    private LayoutInflater inflater;
    private int mResouce;
    private MyFilter myFilter = null;
    /**
     * Names currently shown, as set by publishResults; it can be null when a filter run was
     * skipped.
     */
    private List<String> mResult = new ArrayList<String>();
    /**
     * Last query keyword, used to highlight matches; for a non-empty query it is stored trimmed.
     */
    private String orgriginal;// 关键字
    private List<String> mRecentCompany = new ArrayList<String>();

    public CardEditCompanyAdapter(MCApplication context, int textViewResourceId, String coname) {
        this.context = context;
        this.coname = coname;
        init(textViewResourceId);
    }

    private void init(int textViewResourceId) {
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mResouce = textViewResourceId;
        myFilter = new MyFilter();
    }

    @Override
    public int getCount() {
        // At most 10 suggestions are shown, even when more match.
        if (mResult != null && mResult.size() > 10) {
            return 10;
        }

        return (mResult == null || mResult.size() == 0) ? 0 : mResult.size();
    }

    /**
     * 公司化简数据
     */
    public void refreshData(List<ModCompany> objects, List<String> recentCompany) {
        this.mObject.clear();
        this.mRecentCompany.clear();
        this.mObject.addAll(objects);
        this.mRecentCompany.addAll(recentCompany);
        synchronized (mLock) {
            mOriginalValues = null;
        }
        this.notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return mResult.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getViewFromResouce(position, convertView, parent, mResouce);
    }

    private View getViewFromResouce(int position, View convertView,
                                    ViewGroup parent, int resource) {

        TextView view;
        if (convertView == null) {
            view = (TextView) inflater.inflate(resource, parent, false);
        } else {
            view = (TextView) convertView;
        }
        // Each row gets 78 dp of left padding and 15 sp text, whether it was inflated or recycled.
        view.setPadding(AppUtil.dip2px(context, 78), 0, 0, 0);
        view.setTextSize(15);
        String item = (String) getItem(position);
        if (item instanceof CharSequence) {
            if (orgriginal != null && orgriginal.toString().length() > 0
                    && isHighlightKey(item.toString())) {
                //关键字查找到
                String str = item.toString();
                SpannableString sp = new SpannableString(str);
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(
                        Color.parseColor("#333333"));
                // Only the first case-sensitive occurrence of the keyword is coloured. The
                // matching is not case-sensitive, so a row whose case differs from the query, or
                // one matched through pinyin, is shown without a highlight.
                int keyStart = str.indexOf(orgriginal);
                sp.setSpan(foregroundColorSpan, keyStart, keyStart + orgriginal.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                view.setText(sp);
            } else {
                // 未查找到关键字或关键字为空显示全部
                view.setText((CharSequence) item);
            }
        } else {
            //关键字不为空，而且关键字在item中有
            if (orgriginal != null && orgriginal.toString().length() > 0 && isHighlightKey(item)) {
                String str = item.toString();
                SpannableString sp = new SpannableString(str);
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(
                        Color.parseColor("#333333"));

                int keyStart = str.indexOf(orgriginal);
                sp.setSpan(foregroundColorSpan, keyStart, keyStart + orgriginal.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                view.setText(sp);
            } else {
                view.setText(item.toString());
            }

        }
        return view;
    }

    public boolean isHighlightKey(String str) {
        return str.indexOf(orgriginal) != -1;
    }

    @Override
    public Filter getFilter() {
        return myFilter;
    }

    /**
     * 筛选类
     */
    private class MyFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            // Called off the main thread by Filter; its results reach the UI only through
            // publishResults.
            FilterResults results = new FilterResults();
            // The company list is copied on the first filter run after each refreshData.
            if (mOriginalValues == null) {
                synchronized (mLock) {
                    mOriginalValues = new ArrayList<ModCompany>(mObject);
                }
            }

            // A null or whitespace-only query shows the recent companies in place of matches.
            if (prefix == null || prefix.toString().trim().length() == 0) {
                orgriginal = prefix == null ? null : prefix.toString();
                List<String> list = mRecentCompany;
                results.values = list;
                results.count = list.size();
            } else {
                // 判断是否需要跳过第一个
                if (coname.equals(prefix.toString()) && isFirst) {
                    isFirst = false;
                    return results;
                }
                results = getMatchCompany(prefix, results);
            }

            return results;
        }

        private FilterResults getMatchCompany(CharSequence prefix, FilterResults results) {

            // Walks every company once. A name containing the keyword, case-insensitively, is
            // added; an exact match is put at index 0, so a later exact match goes in ahead of an
            // earlier one. Failing that, the pinyin is tested with findFromPinyin, and an exact
            // pinyin match also goes first.
            final int count = mOriginalValues.size();
            final ArrayList<String> newValues = new ArrayList<String>();
            for (int i = 0; i < count; i++) {
                String coname = mOriginalValues.get(i).coname;
                String chinesename = mOriginalValues.get(i)._conamepy;
                String companyname = coname.toString();
                String companync = chinesename.toString();
                if (companyname != null && prefix != null) {
                    orgriginal = prefix.toString().trim();
                    // 搜索内容包含关键字
                    if (companyname.toLowerCase().contains(orgriginal.toLowerCase())) {
                        if (companyname.toLowerCase().equals(orgriginal.toLowerCase())) {
                            newValues.add(0, coname);
                        } else {
                            newValues.add(coname);
                        }
                    } else {
                        // 根据搜索内容的拼音首字母是否包含关键字
                        if (findFromPinyin(orgriginal.toLowerCase(), mOriginalValues.get(i))) {
                            if (orgriginal.toLowerCase().equals(
                                    mOriginalValues.get(i)._conamepy.toLowerCase())) {
                                newValues.add(0, coname);
                            } else {
                                newValues.add(coname);
                            }
                        }
                    }
                }
            }
            results.values = newValues;
            results.count = newValues.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {

            // Empty or skipped results clear the list and invalidate the view; otherwise the list
            // is simply refreshed.
            mResult = (List<String>) results.values;
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }

    }

    /**
     * 根据公司的拼音首字母判断是否匹配
     */
    private static boolean findFromPinyin(String orgriginal, ModCompany company) {
        boolean isFind = false;
        int index = 0;

        while (!isFind) {
            index = company._conamepy.toLowerCase().indexOf(orgriginal.toLowerCase(), index);

            if (index < 0) {
                return false;
            }

            if (index == 0) {
                isFind = true;
            } else {
                char beforeWord = company._conameid.charAt(index);
                char afterWord = company._conameid.charAt(index - 1);

                if (afterWord >= beforeWord) {
                    index++;// 前一个标记不小于当前标记，继续向后查找
                } else {
                    isFind = true;
                }
            }
        }

        return true;
    }

    /**
     * Company name passed at construction; a query equal to it is skipped once, while isFirst is
     * still true.
     */
    private String coname = "";
    private boolean isFirst = true;
}
