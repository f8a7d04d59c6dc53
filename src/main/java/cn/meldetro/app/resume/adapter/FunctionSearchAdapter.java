/*
 * Shows search results as one flat list that mixes title rows and content rows, choosing the
 * layout from each entry's own type value. Content rows show the entry's two values with the
 * keyword tinted, and a click turns the entry into a ResumeOneDict for the registered callback.
 * makeData only stores the list and keyword without notifying, so rows refresh only when a notify
 * call follows it.
 */
package cn.meldetro.app.resume.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.ctrl.httpnew.model.resume.ResumeOneDict;
import cn.meldetro.ctrl.httpnew.model.resume.RtFunction;
import cn.meldetro.module.util.KeyWordUtil;

import java.util.List;

public class FunctionSearchAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private List<RtFunction.Word> items;
    private ItemClick itemClick;
    private String keyword;
    /**
     * View type that getItemViewType must return for a title row; any other type value is bound as
     * a content row.
     */
    private final int TYPE_TITLE = 1;
    private Context context;

    public interface ItemClick {
        void onClick(ResumeOneDict oneDict);
    }

    //注意没有setData 方法
    public void makeData(List<RtFunction.Word> items, String keyword) {
        this.items = items;
        this.keyword = keyword;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        Context context = parent.getContext();
        // Cached so highLight can look up the tint colour; onCreateViewHolder always runs before a
        // holder is bound, so the field is set by then.
        this.context = context;
        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_TITLE) {
            v = LayoutInflater.from(context).inflate(R.layout.function_search_title_item, parent, false);
            holder = new TitleHolder(v);
        } else {
            v = LayoutInflater.from(context).inflate(R.layout.function_search_content_item, parent, false);
            holder = new ItemHolder(v);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder hold, int position) {
        RtFunction.Word item = items.get(position);
        if (hold instanceof TitleHolder) {
            ((TitleHolder) hold).title.setText(item.fatherstr);
        } else {
            ItemHolder holder = (ItemHolder) hold;
            // Joins the two values with full-width brackets, e.g. ddvalue "Java" and value
            // "Development" give "Java（Development）".
            String content = item.ddvalue + "（" + item.value + "）";
            holder.content.setText(content);
            // One shared listener serves every row; the word stored in the tag below tells it
            // which entry was clicked.
            holder.itemView.setOnClickListener(this);
            holder.itemView.setTag(R.id.item, item);
            // Replaces the plain text set above with a tinted copy, but only when the keyword is
            // non-empty.
            highLight(holder.content, content,keyword);
        }
    }

    @Override
    public void onClick(View view) {
        // Reads back the entry stored in the tag during binding.
        RtFunction.Word word = (RtFunction.Word) view.getTag(R.id.item);
        ResumeOneDict oneDict = new ResumeOneDict();
        oneDict.code = word.code;
        oneDict.value = word.ddvalue;
        // Both language fields get ddvalue, so the result reads the same whatever display language
        // is used.
        oneDict.evalue = word.ddvalue;
        if (itemClick != null) itemClick.onClick(oneDict);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so nothing is bound before makeData runs.
        return items != null && items.size() > 0 ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The entry's own type decides the row kind, so titles and contents must already be
        // ordered in the list.
        return items.get(position).type;
    }

    public void setClick(ItemClick click) {
        itemClick = click;
    }


    private class TitleHolder extends RecyclerView.ViewHolder {
        private TextView title;

        public TitleHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.function_search_title);
        }
    }

    private class ItemHolder extends RecyclerView.ViewHolder {
        private TextView content;

        public ItemHolder(View itemView) {
            super(itemView);
            content = itemView.findViewById(R.id.function_search_content);

        }
    }


    private void highLight(TextView textView, String text ,String highlight){
        // With an empty text or keyword the untinted text set by the caller stays as it is.
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(highlight)){
            return;
        }
        int color = context.getResources().getColor(R.color.color_2d7eff);
        textView.setText(KeyWordUtil.matcherSearchTitle(color, text, highlight));
    }
}
