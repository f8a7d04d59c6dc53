/*
 * Binds a list of label models to rows that show each label's tag name and the number of cards
 * under it. When a keyword is set, the first case-insensitive occurrence of it in the name is
 * wrapped in a format string from resources and rendered as HTML; otherwise the plain name is
 * shown. setKeyword and refresh only store their values, so the caller must notify the adapter to
 * redraw. The click listener is handed to each holder when the holder is created, so it must be
 * set before rows are first built.
 */
package cn.meldetro.app.label.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.app.label.model.LabelModel;
import cn.meldetro.app.label.presenter.ItemClickListener;
import cn.meldetro.app.label.presenter.LabelItem;
import cn.meldetro.app.label.presenter.LabelItemImpl;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class SearchLabelAdapter extends RecyclerView.Adapter {

    private Context           mContext;
    private ArrayList<LabelModel>    mList;
    private LabelItem           mItem;
    private ItemClickListener mItemListener;
    private String mKeyword;
    /**
     * Control character 0x10 marks where the keyword was cut out of the name; HTML encoding leaves
     * it alone, so it still marks the insertion point afterwards.
     */
    private final String TEXT_SEPARATOR = String.valueOf((char)0x10);

    public SearchLabelAdapter(Context mContext, ArrayList<LabelModel> mList) {
        this.mContext = mContext;
        this.mList = mList;
        mItem    = new LabelItemImpl();
    }

    public void refresh(ArrayList<LabelModel> mList) {
        this.mList     = mList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.search_label_item, viewGroup, false);
        return new ViewHolder(v,mItemListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ViewHolder vh = (ViewHolder)holder;
        String tagname = mList.get(position).getTag().tagname;
        if(!TextUtils.isEmpty(mKeyword)) {
            String regex = mContext.getResources().getString(R.string.search_label_keyword_hl);
            String tagNameLowerCase = tagname.toLowerCase();
            String keywordLowerCase = mKeyword.toLowerCase();
            // Matching runs on lowercased copies, but start and end are used on the original name,
            // so keywordStr below keeps the name's own casing.
            int start = tagNameLowerCase.indexOf(keywordLowerCase);
            int end = start + mKeyword.length();
            // A negative start means the keyword is not in the name; the method then returns
            // before either text view is set.
            if(start < 0 || start >= end) {
                return;
            }
            String keywordStr = tagname.substring(start, end);
            // Pattern.quote makes the slice literal, and its first exact occurrence is the one at
            // start, because any earlier one would also have matched in lowercase.
            String replacedStr = tagname.replaceFirst(Pattern.quote(keywordStr),TEXT_SEPARATOR);
            String htmlConvered1 = TextUtils.htmlEncode(replacedStr);
            String htmlConverd2 = TextUtils.htmlEncode(keywordStr);
            // These three steps escape the keyword for use as a replaceFirst replacement: each
            // backslash becomes two and each $ becomes \$. For the keyword a\b the replacement
            // holds a\\b, which replaceFirst writes back as a\b.
            htmlConverd2 = htmlConverd2.replaceAll(Pattern.quote("\\"),TEXT_SEPARATOR);
            htmlConverd2 = htmlConverd2.replaceAll(TEXT_SEPARATOR,"\\\\\\\\");
            htmlConverd2 = htmlConverd2.replace("$", "\\$");
            // The formatted markup takes the place of the single separator, so the encoded name
            // now carries the highlight around the keyword.
            String highLight = htmlConvered1.replaceFirst(TEXT_SEPARATOR,String.format(regex,htmlConverd2));
            vh.labelName.setText(Html.fromHtml(highLight));
        } else {
            vh.labelName.setText(tagname);
        }
        vh.memberCount.setText(String.valueOf(mList.get(position).getCards().size()));
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        mItemListener = listener;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void setKeyword(String mKeyword){
        this.mKeyword = mKeyword;
    }

    private class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ItemClickListener mListener;
        private TextView labelName;
        private TextView memberCount;

        public ViewHolder(View cell, ItemClickListener listener) {
            super(cell);
            labelName = (TextView)cell.findViewById(R.id.label_name);
            memberCount = (TextView)cell.findViewById(R.id.member_count);
            mListener = listener;
            cell.setOnClickListener(this);      // view holder add listener
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                // The listener gets the row's position in the current layout.
                mListener.onItemClick(v, getLayoutPosition());
            }
        }
    }
}
