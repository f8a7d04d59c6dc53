/*
 * Lists the language entries of a resume, showing each model's second value as the title and its
 * third as the detail. A row click goes through a ResumeClick built with the resume id and reports
 * the entry's id to the callback. Every row gets a 32dp bottom margin except the last, which gets
 * none.
 */
package cn.meldetro.app.resume.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.app.elite.model.ApplyFace;
import cn.meldetro.app.resume.model.ResumeListTimeModel;
import cn.meldetro.app.resume.util.ResumeClick;
import cn.meldetro.framework.utils.AppUtil;

import java.util.ArrayList;
import java.util.List;

public class LanguageListAdapter extends RecyclerView.Adapter implements ApplyFace {

    private List<ResumeListTimeModel> modFeedBacks = new ArrayList<>();
    private Context context;
    private String resumeId;
    private onClick onClick;

    public LanguageListAdapter(List<ResumeListTimeModel> list, String id) {
        modFeedBacks.addAll(list);
        resumeId = id;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View headLayout = LayoutInflater.from(context).inflate(R.layout.resume_language_item_layout, parent, false);
        return new HeadHolder(headLayout);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holders, final int position) {
        final HeadHolder mh = (HeadHolder) holders;
        mh.title_tv.setText(modFeedBacks.get(position).second);
        mh.content_tv.setText(modFeedBacks.get(position).third);
        // A new listener is built on every bind, wrapping the callback in ResumeClick together
        // with resumeId.
        mh.itemView.setOnClickListener(new ResumeClick(resumeId, new ResumeClick.onClick() {
            @Override
            public void onResumeClick(View view) {
                if (onClick != null){
                    // Reads the holder's position at click time rather than the bound one, so the
                    // id matches where the row is now.
                    onClick.onItemClick(modFeedBacks.get(mh.getAdapterPosition()).id);
                }
            }
        }));

        // The cast only holds while languageView's layout params are RecyclerView.LayoutParams,
        // that is, while it is the row's root view.
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) mh.languageView.getLayoutParams();
        params.bottomMargin = AppUtil.dip2px(context.getResources(), 32);
        // Both branches set the margin because holders are recycled: a holder that last showed the
        // final row may next show a middle one.
        if (position == modFeedBacks.size() - 1) {
            params.bottomMargin = AppUtil.dip2px(context.getResources(), 0);
        } else {
            params.bottomMargin = AppUtil.dip2px(context.getResources(), 32);
        }
        mh.languageView.setLayoutParams(params);

    }

    @Override
    public int getItemCount() {
        return modFeedBacks.size();
    }

    public void setOnClick(onClick click) {
        this.onClick = click;
    }

    public interface onClick {
        void onItemClick(String id);
    }

    private class HeadHolder extends RecyclerView.ViewHolder {
        private TextView title_tv, content_tv;
        private LinearLayout languageView;
        private HeadHolder(View itemView) {
            super(itemView);
            title_tv = itemView.findViewById(R.id.coname_tv);
            content_tv = itemView.findViewById(R.id.duty_tv);
            languageView = itemView.findViewById(R.id.language_item_view);

        }
    }
}
