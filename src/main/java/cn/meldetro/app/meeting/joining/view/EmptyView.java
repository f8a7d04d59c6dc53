/*
 * A FrameLayout that shows a message with an image above it in place of a list that has no data.
 * setVisibility looks at the data and shows either the given list view or this view. When it shows
 * this view, it sets the text, the image and a Refresh callback through setEmptyView. Tapping this
 * view calls that callback if one has been set.
 */
package cn.meldetro.app.meeting.joining.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.meldetro.activity.R;
import cn.meldetro.app.meeting.nimui.models.RtMeetingList;

import java.util.List;

public class EmptyView extends FrameLayout{
    private Context mContext;
    private TextView mEmptyView;
    private Refresh refresh;

    private void init() {
        // With attachToRoot true, inflate returns this view itself, so the click listener below
        // covers the whole EmptyView.
        View layout = LayoutInflater.from(mContext).inflate(R.layout.empty_view_layout, this, true);
        mEmptyView = (TextView) layout.findViewById(R.id.empty_view);
        layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (refresh != null) {
                    refresh.doRefresh();
                }
            }
        });
    }
    public EmptyView(@NonNull Context context) {
        super(context);
        mContext = context;
        init();
    }

    public EmptyView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public EmptyView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    private void setEmptyText(int text){
        mEmptyView.setText(mContext.getResources().getString(text));
    }

    private void setEmptyImage(int image){
        Drawable drawable = getResources().getDrawable(image);
        // setCompoundDrawables draws nothing without bounds, so the drawable is sized to its
        // minimum width and height.
        drawable.setBounds(0 , 0 , drawable.getMinimumWidth() , drawable.getMinimumHeight());
        mEmptyView.setCompoundDrawables(null , drawable , null , null);
    }

    public void setEmptyView(int text , int image, Refresh refresh){
        setEmptyText(text);
        setEmptyImage(image);
        this.refresh = refresh;
    }

    /**
     * 根据传入的列表是否为空，来显示空布局或者列表
     * @param view 列表
     * @param data 数据集
     * @param text 空布局文字
     * @param image 空布局图片
     * @param <T> 泛型
     */
    public <T> void setVisibility(View view , T data , int text , int image, Refresh refresh){
        Boolean isShow;
        // Data is treated as present only if it is a non-empty List or a non-empty
        // RtMeetingList.Data array. Null, empty data or any other type shows this view instead.
        if(data != null && data instanceof List && ((List)data).size() > 0){
            view.setVisibility(View.VISIBLE);
            // The single-argument call is FrameLayout's own setVisibility, not this generic
            // overload.
            setVisibility(View.GONE);
            isShow = false;
        }
        else if(data != null && data instanceof RtMeetingList.Data[] && ((RtMeetingList.Data[])data).length > 0){
            view.setVisibility(View.VISIBLE);
            setVisibility(View.GONE);
            isShow = false;
        }
        else {
            view.setVisibility(View.GONE);
            setVisibility(View.VISIBLE);
            isShow = true;
        }

        // Text, image and callback are applied only when this view is shown. Otherwise the earlier
        // Refresh callback stays in place.
        if(isShow){
            setEmptyView(text , image, refresh);
        }
    }

    public interface Refresh{
        void doRefresh();
    }
}
