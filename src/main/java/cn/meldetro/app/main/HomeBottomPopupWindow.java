/*
 * Bottom popup of batch actions for selected cards. The constructor inflates the layout and builds
 * the PopupWindow straight away. Each action button reports a string tag, from ADD_LABEL to
 * ADD_FRIENDS, to the ClickListener, while the merge entry opens RepetitionCardsActivity itself. A
 * StatusBarListener is told which colour to use whenever the popup is shown or closed, so both
 * listeners must be set before the first show or tap. Every tap ends by closing the popup through
 * dismiss.
 */
package cn.meldetro.app.main;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.meldetro.activity.R;
import cn.meldetro.app.main.mergecards.RepetitionCardsActivity;
import cn.meldetro.ctrl.util.PermissionUtil;

//底部批量操作弹窗
public class HomeBottomPopupWindow implements View.OnClickListener{


    /**
     * Tag strings passed to ClickListener.onClick; callers compare the tag they receive against
     * these constants.
     */
    public static final String ADD_LABEL = "0";
    public static final String SAVE_BOOK = "1";
    public static final String SHARE = "2";
    public static final String OUT_EXCEL = "3";
    public static final String EMAIL = "4";
    public static final String MESSAGE = "5";
    public static final String DELETE = "6";
    public static final String ADD_FRIENDS = "7";

    private StatusBarListener statusBarListener;
    /**
     * Name of the opening page. "ActivityRecentPhoto" hides the merge entry; the two-argument
     * constructor leaves this empty, so the entry stays visible.
     */
    private String frompage = "";
    private Context context;
    private View mLayout;
    private PopupWindow mPopupWindow;

    private TextView mAddLabelTV;
    private TextView mSaveBookTV;
    private TextView mOutExcelTV;
    private TextView mEmailTV;
    private TextView mMessageTV;
    private TextView mDeleteTV;
    private TextView mAddFriendTV;
    private RelativeLayout mMergeTV;

    private PermissionUtil permissionUtil;

    private int mFilterPos;
    private LinearLayout layout;
    private ClickListener clickListener;
    /**
     * Colour handed to the StatusBarListener when the popup closes. It is read at that moment, so
     * setStatusbarColor works any time before then; if it was never set, "" is passed.
     */
    private String statusbarColor = "";

    public HomeBottomPopupWindow(Context context, View v) {
        this.context = context;
        initView(v);
    }

    public HomeBottomPopupWindow(Context context, String frompage, View v) {
        this.context = context;
        this.frompage = frompage;
        initView(v);
    }

    public void setStatusbarColor(String statusbarColor) {
        this.statusbarColor = statusbarColor;
    }

    //初始化控件
    public void initView(View v) {
        permissionUtil = new PermissionUtil();
        mLayout = LayoutInflater.from(context).inflate(R.layout.home_bottom_pop_layout, null);

        mAddLabelTV = (TextView) mLayout.findViewById(R.id.batch_add_label);
        mAddLabelTV.setOnClickListener(this);
        mSaveBookTV = (TextView) mLayout.findViewById(R.id.batch_save_book);
        mSaveBookTV.setOnClickListener(this);
        mOutExcelTV = (TextView) mLayout.findViewById(R.id.batch_out_excel);
        mOutExcelTV.setOnClickListener(this);
        mEmailTV = (TextView) mLayout.findViewById(R.id.batch_email);
        mEmailTV.setOnClickListener(this);
        mMessageTV = (TextView) mLayout.findViewById(R.id.batch_message);
        mMessageTV.setOnClickListener(this);
        mDeleteTV = (TextView) mLayout.findViewById(R.id.batch_delete);
        mDeleteTV.setOnClickListener(this);
        mMergeTV = (RelativeLayout) mLayout.findViewById(R.id.merge_cards_ll);
        mAddFriendTV = (TextView) mLayout.findViewById(R.id.batch_add_friend);
        mAddFriendTV.setOnClickListener(this);

        // The merge row gets a click listener only when it is visible, so on the recent-photo page
        // it can never be triggered.
        if (!TextUtils.isEmpty(frompage) && frompage.equals("ActivityRecentPhoto")) {
            mMergeTV.setVisibility(View.GONE);
        } else {
            mMergeTV.setVisibility(View.VISIBLE);
            mMergeTV.setOnClickListener(this);
        }
        v.getWidth();
        initPopWindow();
    }

    private void initPopWindow() {
        // Spans the full width and is only as tall as its content; it is focusable, so it takes
        // input focus from the screen below.
        mPopupWindow = new PopupWindow(mLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        //设置popupWindow外部可触摸
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        //弹窗需要与输入法交互
        mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        mPopupWindow.setAnimationStyle(R.style.popupAnimation);
        //软键盘弹出时调整窗口大小
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mPopupWindow.setBackgroundDrawable(context.getResources().getDrawable(android.R.color.transparent));
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Fires however the popup closes, including taps outside it. It passes
                // dismiss=true, which sets this call apart from the ones made by showWindow and
                // dismiss().
                statusBarListener.needChange(statusbarColor, true);
            }
        });
    }


    //显示popwindow
    public void showWindow(View v, String style) {
        mPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        // The style passed in goes to the listener with dismiss=false as soon as the popup appears
        // at the bottom of v's window.
        statusBarListener.needChange(style, false);
    }

    public boolean isShow() {
        return mPopupWindow.isShowing();
    }

    //tvbutton的点击事件
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.batch_add_label:
                clickListener.onClick(ADD_LABEL);
                break;
            case R.id.batch_save_book:
                clickListener.onClick(SAVE_BOOK);
                break;
            case R.id.batch_out_excel:
                clickListener.onClick(OUT_EXCEL);
                break;
            case R.id.batch_email:
                clickListener.onClick(EMAIL);
                break;
            case R.id.batch_message:
                clickListener.onClick(MESSAGE);
                break;
            case R.id.batch_delete:
                clickListener.onClick(DELETE);
                break;
            case R.id.batch_add_friend:
                clickListener.onClick(ADD_FRIENDS);
                break;
            case R.id.merge_cards_ll:   //合并名片
                // Merge is handled here rather than by the ClickListener, so the caller never
                // receives a tag for it.
                RepetitionCardsActivity.gotoRepetitionCardsActivity(context);
                break;
            default:
                break;
        }
        // Runs for every id, unknown ones included, so the popup closes after any tap.
        this.dismiss();
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setStatusBarListener(StatusBarListener statusBarListener) {
        this.statusBarListener = statusBarListener;
    }

    public interface ClickListener {
        void onClick(String tag);
    }

    public interface StatusBarListener {
        /**
         * dismiss is true only when the call comes from the popup's own dismiss listener.
         */
        void needChange(String color, boolean dismiss);
    }

    public void dismiss() {
        mPopupWindow.dismiss();
        // Reports statusbarColor with dismiss=false. The popup's dismiss listener fires as well,
        // so one dismiss() call reports the colour twice, once with each flag.
        statusBarListener.needChange(statusbarColor, false);
    }

}
