/*
 * Shows a list of dictionary entries and highlights the one whose value equals the selected place
 * string. The caller sets the selection through setData or setSelectData. A tap sets it too and
 * reports the entry to the listener.
 */
package cn.meldetro.app.elite.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.app.elite.model.ApplyFace;
import cn.meldetro.ctrl.models.ModDict;

import java.util.ArrayList;
import java.util.List;

public class HunterSearchPlaceRightAdapter extends RecyclerView.Adapter implements ApplyFace {

    private Context context;
    private List<ModDict> modDicts = new ArrayList<>();
    private onClick onClick;
    /**
     * Matched against each entry's value, not its code, so two entries with the same value would
     * both be highlighted.
     */
    private String mSelectPlace = "";

    /**
     * Copies the entries into the adapter's own list; SelectPlace must be non-null because binding
     * calls equals on it.
     */
    public void setData(List<ModDict> modDicts, String SelectPlace) {
        this.modDicts.clear();
        this.modDicts.addAll(modDicts);
        mSelectPlace = SelectPlace;
        notifyDataSetChanged();
    }

    public void setSelectData(String SelectPlace) {
        mSelectPlace = SelectPlace;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.hunter_search_place_right_item, parent, false);
        return new ContentHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ContentHolder mh = (ContentHolder) holder;
        final ModDict modDict = modDicts.get(position);
        mh.content_tv.setText(modDict.value);
        // Every bind sets the style both ways, so a recycled view never keeps another row's
        // highlight.
        if (mSelectPlace.equals(modDict.value)) {
            showTag(true, mh.content_tv);
        } else {
            showTag(false, mh.content_tv);
        }
        mh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps are ignored and the selection does not move.
                if (onClick != null) {
                    mSelectPlace = modDict.value;
                    // Styles the tapped view at once; notifyDataSetChanged then rebinds the rest
                    // so the old choice turns grey.
                    showTag(true, mh.content_tv);
                    notifyDataSetChanged();
                    onClick.onItemClick(modDict);
                }
            }
        });
    }

    private void showTag(boolean isSelect, TextView tagTV) {
        if (isSelect) {
            tagTV.setBackground(context.getResources().getDrawable(R.drawable.job_search_tab_blue_bg));
            tagTV.setTextColor(context.getResources().getColor(R.color.blue_0f82e4));
        } else {
            tagTV.setBackground(context.getResources().getDrawable(R.drawable.job_search_gray_tag_bg));
            tagTV.setTextColor(context.getResources().getColor(R.color.grey_666666));
        }
    }


    @Override
    public int getItemCount() {
        return modDicts.size();
    }


    private class ContentHolder extends RecyclerView.ViewHolder {
        private TextView content_tv;

        private ContentHolder(View itemView) {
            super(itemView);
            content_tv = (TextView) itemView.findViewById(R.id.content_tv);
        }
    }

    public interface onClick {
        void onItemClick(ModDict modDict);
    }

    public void setOnClick(onClick onClick) {
        this.onClick = onClick;
    }
}
