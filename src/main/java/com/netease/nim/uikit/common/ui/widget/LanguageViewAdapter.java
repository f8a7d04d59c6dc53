/*
 * Binds phrase strings to rows whose icons depend on the mode that LanguageView passes through
 * setCurrentType. The adapter keeps its own copy of the list. Delete does not change that copy; it
 * broadcasts "delete_language" with a reduced list. Edit opens EditLanguageActivityDialog with the
 * full list and the row position. A text tap is forwarded to onClick only in normal mode. Delete
 * and edit first require NetworkUtil to report a connection.
 */
package com.netease.nim.uikit.common.ui.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.model.language.LanguageModel;
import com.netease.nim.uikit.common.ui.dialog.EditLanguageActivityDialog;
import com.netease.nim.uikit.common.util.sys.BroadcastUtil;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

public class LanguageViewAdapter extends RecyclerView.Adapter {

    private List<String> languages = new ArrayList<>();
    private Context context;
    /**
     * Starts in normal mode, matching LanguageView's initial mode.
     */
    private Integer mCurrentType = LanguageView.TYPE_NORMAL;

    /**
     * Skips a full rebind when the same mode is set again.
     */
    public void setCurrentType(Integer type) {
        if(!mCurrentType.equals(type)) {
            mCurrentType = type;
            notifyDataSetChanged();
        }
    }

    /**
     * Copies the contents, so later changes to the caller's list do not show until the next call.
     */
    public void setRefreshData(List<String> languages) {
        this.languages.clear();
        this.languages.addAll(languages);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context is cached from the parent for the click handlers' network check, dialog
        // launch and broadcasts.
        context = parent.getContext();

        View view = LayoutInflater.from(context).inflate(R.layout.language_view_item_layout, parent, false);

        return new HeadHolder(view);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        HeadHolder headHolder = (HeadHolder) holder;
        String content = languages.get(headHolder.getAdapterPosition());

        // Normal mode shows only the dot; edit mode shows the edit and delete icons and hides the
        // dot.
        if(mCurrentType.equals(LanguageView.TYPE_NORMAL)) {
            headHolder.deleteIV.setVisibility(View.GONE);
            headHolder.editIV.setVisibility(View.GONE);
            headHolder.blueDotIV.setVisibility(View.VISIBLE);
        } else if(mCurrentType.equals(LanguageView.TYPE_EDIT)) {
            headHolder.deleteIV.setVisibility(View.VISIBLE);
            headHolder.editIV.setVisibility(View.VISIBLE);
            headHolder.blueDotIV.setVisibility(View.GONE);
        } else if(mCurrentType.equals(LanguageView.TYPE_EMPTY)) {
        }

        headHolder.languageTV.setText(content);

        // Listeners are set on every bind so they capture this holder, and positions are read at
        // click time so they follow moved rows.
        headHolder.deleteIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtil.checkNetworkState(context)) {
                    // Removes the row from a copy, so the displayed list changes only when new
                    // data comes back through setRefreshData. For example, tapping row 1 of
                    // ["a","b","c"] broadcasts ["a","c"] under the key "language".
                    List<String> copy = new ArrayList<>(languages);
                    int adapterPosition = headHolder.getAdapterPosition();
                    // The range check rejects RecyclerView.NO_POSITION (-1), which is returned
                    // while a row is being removed or before layout.
                    if(adapterPosition >= 0 && adapterPosition < copy.size()) {
                        copy.remove(headHolder.getAdapterPosition());

                        LanguageModel languageModel = new LanguageModel();
                        languageModel.setData(copy);

                        Bundle bundle = new Bundle();
                        bundle.putSerializable("language", languageModel);
                        BroadcastUtil.sendLocalBroadcast(context, "delete_language", bundle);
                    }
                }
            }
        });

        headHolder.editIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtil.checkNetworkState(context)) {
                    LanguageModel languageModel = new LanguageModel();
                    languageModel.setData(languages);

                    EditLanguageActivityDialog.toEditLanguage(context, languageModel, headHolder.getAdapterPosition());
                }
            }
        });

        headHolder.languageTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int adapterPosition = headHolder.getAdapterPosition();
                // Text taps are ignored outside normal mode and for rows that have no valid
                // position.
                if (onClick != null && mCurrentType.equals(LanguageView.TYPE_NORMAL)
                        && adapterPosition >= 0 && adapterPosition < languages.size()) {
                    onClick.onItemClick(languages.get(adapterPosition));
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the default view type, so one layout serves all rows.
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return languages.size();
    }

    /**
     * Caches the row's text and the three icons that onBindViewHolder toggles.
     */
    private class HeadHolder extends RecyclerView.ViewHolder {

        private TextView languageTV;
        private ImageView blueDotIV;
        private ImageView editIV;
        private ImageView deleteIV;


        private HeadHolder(View view) {
            super(view);
            languageTV = view.findViewById(R.id.language_tv);
            blueDotIV = view.findViewById(R.id.blue_dot);
            editIV = view.findViewById(R.id.language_item_edit);
            deleteIV = view.findViewById(R.id.language_item_delete);
        }
    }

    private onClick onClick;

    public void setOnClick(onClick onClick) {
        this.onClick = onClick;
    }

    public interface onClick {
        void onItemClick(String content);
    }
}
