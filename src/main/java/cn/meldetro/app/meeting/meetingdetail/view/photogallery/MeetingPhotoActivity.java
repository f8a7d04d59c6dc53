/*
 * Shows meeting photos in a four-column grid, one group per ModMeetPhoto entry, and deletes the
 * selected pictures. mDeleteList is public and holds the ids of the selected pictures.
 * setmRightText shows the selection size on the right button, which is visible only while the
 * selection is non-empty. rightBtnClick sends the ids to the presenter. deleteSuccess removes
 * those pictures from meetPhotos, clears the selection, redraws the groups and sets RESULT_OK.
 */
package cn.meldetro.app.meeting.meetingdetail.view.photogallery;

import android.os.Bundle;

import androidx.lifecycle.ViewModel;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.meeting.meetingdetail.adapter.MeetPhotoListAdapter;
import cn.meldetro.app.meeting.meetingdetail.presenter.photogallery.MeetPhotoPresenterImpl;
import cn.meldetro.app.meeting.model.MeetPic;
import cn.meldetro.app.meeting.model.ModMeetPhoto;
import cn.meldetro.app.meeting.model.RtMeeting;
import cn.meldetro.module.widget.CommonTopView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 会议照片墙：按上传者分组显示"photolist"；自己上传的照片可勾选后删除，删除过照片时以RESULT_OK返回。
 */
public class MeetingPhotoActivity extends MCBaseActivity {
    /**
     * The ids are kept as strings; rightBtnClick parses each one as an integer.
     */
    public List<String> mDeleteList = new ArrayList<>();
    private CommonTopView mTopView;
    private MeetPhotoListAdapter mAdapter;
    private MeetPhotoPresenterImpl mPresenter;
    private List<ModMeetPhoto> meetPhotos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meeting_photo);
    }

    @Override
    protected ViewModel initViewModel() {
        return null;
    }

    @Override
    public void initViews() {
        mTopView = (CommonTopView) findViewById(R.id.meeting_photo_title);
        mTopView.setTitle(R.string.meeting_photo_title);
        mTopView.setGoBackVisible(true);
        // Starts with an empty selection, so the right button is hidden.
        setmRightText();
    }

    @Override
    public void initData() {
        RtMeeting.Meeting meeting = (RtMeeting.Meeting) getIntent().getSerializableExtra("meeting");
        List<ModMeetPhoto> photos = (List<ModMeetPhoto>) getIntent().getSerializableExtra("photolist");
        if (photos != null) meetPhotos = photos;
        // A missing meeting passes empty strings to the presenter.
        mPresenter = new MeetPhotoPresenterImpl(this, meeting != null ? meeting.meetid : "", meeting != null ? meeting.enrollname : "");
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.meeting_photo_rv);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        mAdapter = new MeetPhotoListAdapter(this, meetPhotos);
        recyclerView.setAdapter(mAdapter);
        showPhotos();
    }

    private void showPhotos() {
        List<List<MeetPic>> groups = new ArrayList<>();
        List<ModMeetPhoto> titles = new ArrayList<>();
        for (ModMeetPhoto photo : meetPhotos) {
            // Entries with no pictures are skipped, so titles and groups stay aligned by index and
            // contain only non-empty groups.
            if (photo.pic.length == 0) continue;
            titles.add(photo);
            // Each group gets its own list copied from the entry's array.
            groups.add(new ArrayList<>(Arrays.asList(photo.pic)));
        }
        mAdapter.setDatas(groups, titles);
    }

    //右上角显示选中的数量
    public void setmRightText() {
        mTopView.setRightTitle(getString(R.string.meeting_photo_delete, mDeleteList.size()));
        mTopView.setRightButtonVisible(!mDeleteList.isEmpty());
    }

    @Override
    protected void rightBtnClick() {
        List<Integer> ids = new ArrayList<>();
        for (String id : mDeleteList) {
            // Integer.valueOf throws NumberFormatException for a non-numeric id, before any
            // request is sent.
            ids.add(Integer.valueOf(id));
        }
        // Nothing is sent when the selection is empty.
        if (!ids.isEmpty()) mPresenter.deletePic(ids);
    }

    public void deleteSuccess() {
        // Rebuilds each entry's picture array without the selected ids; groups left empty then
        // drop out in showPhotos.
        for (ModMeetPhoto photo : meetPhotos) {
            List<MeetPic> left = new ArrayList<>();
            for (MeetPic pic : photo.pic) {
                if (!mDeleteList.contains(pic.id)) left.add(pic);
            }
            photo.pic = left.toArray(new MeetPic[0]);
        }
        // The selection is cleared only after filtering, because the filter reads it.
        mDeleteList.clear();
        setmRightText();
        showPhotos();
        // RESULT_OK tells the caller that pictures were removed; no result is set if no deletion
        // succeeded.
        setResult(RESULT_OK);
    }
}
