/*
 * Binds ranked attendee search results into RecyclerView rows showing a photo, the name, two
 * detail lines and a publisher badge. The adapter reads the list it was given at every bind and
 * count, so the caller's changes to that list show after a notify. Clicks reach the registered
 * listener only when the owning activity's meetshowenrollinfo is "1"; otherwise a toast is shown.
 * An optional id string set through setmAllId dims the rows whose uid it contains.
 */
package cn.meldetro.app.meeting.meetingdetail.view.labelAttendee.search.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.meldetro.activity.R;
import cn.meldetro.app.meeting.meetingdetail.view.labelAttendee.search.ActivityMeetSearch;
import cn.meldetro.app.meeting.model.ModelAttendee;
import cn.meldetro.module.util.ImageLoaderUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AdapterSearchList extends RecyclerView.Adapter {
    private List<ModelAttendee> searchCardsList;
    private DisplayImageOptions options;
    private ActivityMeetSearch  mActivity;

    /**
     * Null means no row is dimmed.
     */
    private String mAllId = null;

    public interface OnItemClickListener {
        void onItemClick(View view, ModelAttendee data);
    }

    private OnItemClickListener mListener;

    public AdapterSearchList(List<ModelAttendee> searchCardsList, ActivityMeetSearch mActivity) {
        this.mActivity = mActivity;
        this.searchCardsList = searchCardsList;
    }

    public void setmAllId(String allid) {
        mAllId = allid;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(mActivity).inflate(R.layout.section_list_item, parent, false);
        final RecyclerView.ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final ModelAttendee card = searchCardsList.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        // A fresh listener is set on every bind, so a recycled row reports the card it currently
        // shows.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With no listener set, a click does nothing, not even the toast.
                        if (mListener != null) {
                            if (mActivity.meetshowenrollinfo.equals("1")) {
                                mListener.onItemClick(v, card);
                            } else {
                                mActivity.showShortToast(mActivity.getResources().getString(R.string.close_see));
                            }
                        }
                    }
                }
        );

        if (mAllId != null) {
            // Uses String.contains on the whole value, so uids are matched as substrings of
            // mAllId.
            if (mAllId.contains(card.enrolluid)) {
                // The overlay is set on every path because rows are recycled and would otherwise
                // keep an earlier row's state.
                viewHolder.semitransparent.setVisibility(View.VISIBLE);
            } else {
                viewHolder.semitransparent.setVisibility(View.GONE);
            }
        } else {
            viewHolder.semitransparent.setVisibility(View.GONE);
        }
        if (options == null) {
            options = ImageLoaderUtil.getListOptions();
        }
        ImageLoader.getInstance().displayImage(card.cardpic, viewHolder.image, ImageLoaderUtil.getListOptions());

        viewHolder.name_tv.setText(card.enrollname.trim());
        // Four cases on position and coname decide the two detail lines. For example, no position
        // plus a formatted phone number in coname puts the number in the position line and blanks
        // the company line.
        if (TextUtils.isEmpty(card.enrollpos) && !TextUtils.isEmpty(card._search.coname)) {
            viewHolder.position_tv.setText(card._search.coname.trim());
            viewHolder.company_tv.setText("");
        } else if (TextUtils.isEmpty(card.enrollpos) && TextUtils.isEmpty(card._search.coname)) {
            if (TextUtils.isEmpty(card.enrollcompany)) {
                viewHolder.company_tv.setText("");
                viewHolder.position_tv.setText("");
            } else {
                viewHolder.position_tv.setText(card.enrollcompany.trim());
                viewHolder.company_tv.setText("");
            }
        } else if (!TextUtils.isEmpty(card.enrollpos) && TextUtils.isEmpty(card._search.coname)) {
            viewHolder.position_tv.setText(card.enrollpos.trim());
            if (TextUtils.isEmpty(card.enrollcompany)) {
                viewHolder.company_tv.setText("");
            } else {
                viewHolder.company_tv.setText(card.enrollcompany.trim());
            }
        } else {
            // With both present, the second line shows the search match text instead of
            // enrollcompany.
            viewHolder.position_tv.setText(card.enrollpos.trim());
            viewHolder.company_tv.setText(card._search.coname.trim());
        }

        // Set both ways because recycled rows would otherwise keep an earlier card's badge.
        if (!card.publisher) {
            viewHolder.mPublisher.setVisibility(View.GONE);
        } else {
            viewHolder.mPublisher.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return searchCardsList.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Looks up each child view once per holder, so binds avoid repeated findViewById calls.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        private TextView name_tv;
        private TextView company_tv;
        private TextView position_tv;
        private View     mPublisher;
        private ImageView image;
        private View semitransparent;

        private ViewHolder(View mView) {
            super(mView);
            this.name_tv = (TextView) mView.findViewById(R.id.section_list_item_name_tv);
            this.company_tv = (TextView) mView.findViewById(R.id.section_list_item_company_tv);
            this.position_tv = (TextView) mView.findViewById(R.id.search_result_position);
            this.image = (ImageView) mView.findViewById(R.id.search_result_image);
            this.semitransparent = mView.findViewById(R.id.section_semitransparent);
            this.mPublisher = itemView.findViewById(R.id.publisher);
        }
    }
}
