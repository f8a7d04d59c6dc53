/*
 * Pager adapter that builds one MyResumeFragment per resume header, on top of FixedPagerAdapter.
 * It holds the caller's list by reference, so page count and data follow that list. Two headers
 * count as the same page when their resumeid values match.
 */
package cn.meldetro.app.resume.adapter;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cn.meldetro.app.resume.fragment.MyResumeFragment;
import cn.meldetro.ctrl.httpnew.model.resume.ResumeListHeadModel;

import java.util.List;

public class MyFixedPagerAdapter extends FixedPagerAdapter<ResumeListHeadModel> {


    private List<ResumeListHeadModel> resumeList;

    public MyFixedPagerAdapter(FragmentManager fm,List<ResumeListHeadModel> datas) {
        super(fm);
        this.resumeList = datas;
    }

    @Override
    public ResumeListHeadModel getItemData(int position) {
        // A position past the end yields null instead of an exception.
        return resumeList.size() > position ? resumeList.get(position) : null;
    }

    @Override
    public int getDataPosition(ResumeListHeadModel data) {
        // Uses the model's own equals, not the two-argument equals below; returns -1 when the
        // header is absent.
        return resumeList.indexOf(data);
    }

    @Override
    public boolean equals(ResumeListHeadModel l, ResumeListHeadModel r) {
        if (l == null || r == null)
            return false;
        return TextUtils.equals(l.resumeid, r.resumeid);
    }

    private boolean equalsModel(ResumeListHeadModel l, ResumeListHeadModel r) {
        return l.resumeid.equals(r.resumeid) &&
                l.rsmname.equals(r.rsmname) &&
                l.openstatus.equals(r.openstatus) &&
                l.openstatusName.equals(r.openstatusName) &&
                l.isqpost.equals(r.isqpost) &&
                l.fullStarCount == r.fullStarCount &&
                l.halfStarCount == r.halfStarCount &&
                l.emptyStarCount == r.emptyStarCount;
    }

    @Override
    public List<ItemObject> getItemObject() {
        return super.getFragments();
    }

    @Override
    public Fragment getItem(int position) {
        // Every call creates a new fragment from the header at that position.
        return MyResumeFragment.newInstance(resumeList.get(position));
    }

    @Override
    public int getCount() {
        return resumeList.size();
    }
}
