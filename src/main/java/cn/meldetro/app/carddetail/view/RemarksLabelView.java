/*
 * Shows a card's checked tags and the first of its notes in one detail row, and sets a split line
 * and a bottom spacer from which of the two has content. setCard stores the card and callback,
 * then refreshNotesLabelView zeroes both counters, fills the tag view, rebuilds the note row and
 * calls setBottomView once to set visibility from mLabelData and mNoteData. Tapping the row or the
 * note's content opens LabelSelectedActivity with the card. The note's right swipe view, or a
 * handler message with code 2, deletes a note from the local database and rebuilds the row.
 */
package cn.meldetro.app.carddetail.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.label.view.LabelSelectedActivity;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.ModNote;
import cn.meldetro.ctrl.models.ModTag;

import gao.arraylist.ArrayListSort;

import java.util.List;

/**
 * Both constructors cast the context to MCBaseActivity, so the view must be inflated by such an
 * activity or construction throws ClassCastException.
 */
public class RemarksLabelView extends LinearLayout {
    private MCBaseActivity mActivity;
    private Context mContext = null;
    private LayoutInflater mInflater;
    private View mLayout = null;
    private CardDetailLabelView mLabelView;
    private View mView;
    private ImageView mAddNotes;
    private View mLabelBottomView = null;
    private RelativeLayout mNoteListView;
    private ModCard mCard;

    private RemarkLabelViewCallBack mCallBack;
    /**
     * Either 0 or 1: becomes 1 only when the stored card has at least one note.
     */
    private int mNoteData = 0;
    /**
     * Count of tags the label view reports as shown; it is written only when positive, so
     * refreshNotesLabelView must reset it before a rebuild.
     */
    private int mLabelData = 0;

    public RemarksLabelView(Context context) {
        super(context);
        this.mContext = context;
        mActivity = (MCBaseActivity) context;
        initView(context);
    }

    public RemarksLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        mActivity = (MCBaseActivity) context;
        initView(context);
    }

    private void initView(Context context) {
        mInflater = LayoutInflater.from(context);
        // With attachToRoot true, inflate returns this view itself, so the click listener set on
        // mLayout covers the whole row.
        mLayout = mInflater.inflate(R.layout.view_card_detail_remarklabel_ll, this, true);

        mLabelView = (CardDetailLabelView) findViewById(R.id.carddetail_remarklabel_labelview);
        mView = findViewById(R.id.card_detail_remarklabel_info_split_line);
        mAddNotes = (ImageView) findViewById(R.id.card_detail_remarklabel_info_right_image);
        mLabelBottomView = findViewById(R.id.carddetail_remarklabel_labelview_bottom_view);
        mNoteListView = (RelativeLayout) mLayout.findViewById(R.id.card_detail_remarklabel_notes_recycler_layout);
        mLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, LabelSelectedActivity.class);
                intent.putExtra("card", mCard);
                mActivity.startActivity(intent);
            }
        });
    }

    public ImageView getmAddNotes() {
        return mAddNotes;
    }

    /**
     * Until this is called mCard is null and both tags and notes stay hidden.
     */
    public void setCard(ModCard card, RemarkLabelViewCallBack callback) {
        mCallBack = callback;
        mCard = card;
        //初始化页面
        refreshNotesLabelView();
    }

    /**
     * The argument only gates the lookup; the tags are read for the stored mCard. If setData
     * reports zero shown tags, the label view stays GONE.
     */
    public void setLabelValue(ModCard card, boolean isrefreshbottom) {
        mLabelView.setVisibility(GONE);
        if (card != null) {
            ArrayListSort<ModTag> tags = mActivity.mcApp.localDB.getCheckTags(mCard);
            int showtagsnum = mLabelView.setData(tags);
            if (showtagsnum > 0) {
                mLabelData = showtagsnum;
                mLabelView.setVisibility(VISIBLE);
            }
            if (isrefreshbottom) {
                setBottomView();
            }
        }
    }

    //设置备注item布局
    public void setNoteValue(ModCard card, boolean isrefreshbottom) {
        mNoteListView.setVisibility(GONE);
        mNoteData = 0;
        if (mCard != null) {
            final List<ModNote> notes = mActivity.mcApp.localDB.uiGetNotesOfCard(mCard);
            mNoteListView.removeAllViews();
            if (notes.size() > 0) {
                mNoteData = 1;
                // The loop runs once, so only the note at index 0 is inflated even when the card
                // has several.
                for (int i = 0; i < 1; i++) {
                    final ModNote note = notes.get(i);
                    View maincontent = LayoutInflater.from(mActivity).inflate(R.layout.remarklabel_content_main, null);
                    SwipeLayout swipeLayout = (SwipeLayout) maincontent.findViewById(R.id.remarklabel_swipe);
                    swipeLayout.setOnSlideListener(new SwipeLayout.setOnSlideListener() {
                        @Override
                        public void onClick() {
                            Intent intent = new Intent(mActivity, LabelSelectedActivity.class);
                            intent.putExtra("card", mCard);
                            intent.putExtra("note", note);
                            mActivity.startActivity(intent);
                        }
                    });
                    View right = LayoutInflater.from(mActivity).inflate(R.layout.remarklabel_right_swipe, null);
                    TextView view = (TextView) right.findViewById(R.id.tv_right);
                    // Deletes the note on a completed tap and then refreshes the whole view.
                    right.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mActivity.mcApp.localDB.uiDeleteNote(note);
                            mNoteListView.setVisibility(GONE);
                            refreshNotesLabelView();
                        }
                    });
                    View child = LayoutInflater.from(mActivity).inflate(R.layout.card_detail_note_item_ll, null);
                    TextView noteTV = (TextView) child.findViewById(R.id.card_detail_note_item_content_tv);
                    if (TextUtils.isEmpty(note.note)) {
                        noteTV.setVisibility(GONE);
                    } else {
                        noteTV.setVisibility(VISIBLE);
                        noteTV.setText(note.note);
                    }
                    swipeLayout.setContentView(child);
                    swipeLayout.setRightView(right);
                    mNoteListView.addView(maincontent);
                }
                // Posts message code 1 to mHandler 100 ms after the row is built.
                mNoteListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Message message = new Message();
                        message.what = 1;
                        mHandler.sendMessage(message);
                    }
                }, 100);
                // When a note is present the spacer under the labels is hidden; with no notes it
                // is shown and the note list hidden.
                mLabelBottomView.setVisibility(GONE);
            } else {
                mLabelBottomView.setVisibility(VISIBLE);
                mNoteListView.setVisibility(GONE);
            }

            if (isrefreshbottom) {
                setBottomView();
            }
        } else {
            // With no card stored, the spacer stays hidden.
            mLabelBottomView.setVisibility(GONE);
        }
    }

    /**
     * Counters are zeroed first so stale values from an earlier card cannot survive. Both setters
     * get false, so setBottomView runs only once here, after both counts are known.
     */
    public void refreshNotesLabelView() {
        mNoteListView.removeAllViews();
        mLabelBottomView.setVisibility(GONE);
        mLabelData = 0;
        mNoteData = 0;
        setLabelValue(mCard, false);
        setNoteValue(mCard, false);
        setBottomView();
    }

    /**
     * Example: 2 tags and no note give a visible split line and a visible spacer. Adding a note
     * hides the spacer and shows the note list. With 0 and 0 the split line is hidden. The note
     * list is only ever made visible here; hiding it is left to setNoteValue.
     */
    private void setBottomView() {
        if ((mLabelData + mNoteData) > 0) {
            mView.setVisibility(VISIBLE);
            if (mCallBack != null) {
                mCallBack.closeSpiltView(true);
            }
        } else {
            mView.setVisibility(GONE);
            if (mCallBack != null) {
                mCallBack.closeSpiltView(true);
            }
        }

        if (mLabelData > 0 && mNoteData == 0) {
            mLabelBottomView.setVisibility(VISIBLE);
        } else {
            mLabelBottomView.setVisibility(GONE);
        }

        if (mNoteData > 0) {
            mNoteListView.setVisibility(VISIBLE);
        }
    }

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that constructs the
     * view. Message 2 must carry a bundle with a serializable ModNote under "note".
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2: {
                    Bundle bundle = msg.getData();
                    if (null != bundle) {
                        ModNote note = (ModNote) bundle.getSerializable("note");

                        mActivity.mcApp.localDB.uiDeleteNote(note);
                        refreshNotesLabelView();
                        mNoteListView.setVisibility(GONE);
                    }
                    break;
                }
            }
            super.handleMessage(msg);
        }
    };

    public interface RemarkLabelViewCallBack {
        void closeSpiltView(boolean isshow);

        void toNoteActivity();
    }

}
