/*
 * Drop-down list of attendee sort types, shown at once from the constructor and reshown later
 * through showWindow. Picking an item records the choice in the adapter, closes the window and
 * calls the ItemClick callback. Every dismissal, by a pick or by a touch outside, hides the matte
 * view and calls back into the activity.
 */
package cn.meldetro.app.meeting.meetingdetail.view.labelAttendee;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.app.meeting.meetingdetail.adapter.AdapterMemberSort;
import cn.meldetro.app.meeting.model.ModelTagType;

import java.util.List;

/**
 * 参会人排序方式的下拉框：建好即在anchor下方弹出，遮罩随之显示；选中一项后收起并回调。
 */
public class MemberSortPopupWindow {
    private final ActivityAttendeeLabel activity;
    private final View matte;
    private final AdapterMemberSort adapter = new AdapterMemberSort();
    private final PopupWindow popupWindow;
    private ItemClick itemClick;

    public MemberSortPopupWindow(ActivityAttendeeLabel activity, View anchor, View matte, List<ModelTagType> sortTypes, int columns) {
        this.activity = activity;
        this.matte = matte;
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setBackgroundColor(0xffffffff);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        // A pick made before setItemClick runs still closes the window, but the callback is
        // skipped because of the null check.
        adapter.setItemClick(tag -> {
            adapter.setmSortString(tag.name, tag.tagtypeid);
            dismiss();
            if (itemClick != null) itemClick.onItemClick(tag);
        });
        // Focusable, so the window takes key and touch input while it is open.
        popupWindow = new PopupWindow(recyclerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // The transparent background drawable, together with outside-touchable, lets a tap outside
        // the list dismiss the window.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
        // Runs on every dismissal, so the matte and the arrow are reset however the window closes.
        popupWindow.setOnDismissListener(() -> {
            this.matte.setVisibility(View.GONE);
            this.activity.disMissArrawAnima();
        });
        showWindow(anchor, sortTypes);
    }

    /**
     * Can be called again on the same instance to reshow the window with a new list.
     */
    public void showWindow(View anchor, List<ModelTagType> sortTypes) {
        adapter.update(sortTypes);
        matte.setVisibility(View.VISIBLE);
        popupWindow.showAsDropDown(anchor);
    }

    public boolean isShow() {
        return popupWindow.isShowing();
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public void setItemClick(ItemClick itemClick) {
        this.itemClick = itemClick;
    }

    public interface ItemClick {
        void onItemClick(ModelTagType info);
    }
}
