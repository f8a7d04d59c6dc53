/*
 * Fills the lower part of the card detail screen with three areas: the card's notes, a group row
 * with the tag button and weibo row, and addition modules fetched from the server. The constructor
 * finds the child views inside the given layout and routes three buttons to a single onClick that
 * switches on view id. refreshOther rebuilds the notes and group row from local data, then starts
 * a details request whose callback rebuilds the addition modules on the UI thread. The refresh and
 * click paths read the current card from the activity and skip card-dependent work when it is
 * null.
 */
package cn.meldetro.app.carddetail;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.meldetro.activity.R;
import cn.meldetro.app.ActivityCommonWeb;
import cn.meldetro.app.activity.NoteActivity;
import cn.meldetro.ctrl.api.CardDetailApi;
import cn.meldetro.ctrl.cache.CacheCardDetailApi;
import cn.meldetro.ctrl.db.LocalDB;
import cn.meldetro.ctrl.http.HttpUtil;
import cn.meldetro.ctrl.interfaces.DefineFace;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.ModNote;
import cn.meldetro.ctrl.models.ModPairWeibo;
import cn.meldetro.ctrl.models.RtCardDetails;
import cn.meldetro.ctrl.util.NetTime;
import cn.meldetro.framework.utils.FormatUtil;

import java.util.ArrayList;
import java.util.List;

public class ControlerOther implements View.OnClickListener, DefineFace {
    private ActivityCardDetail activity;
    // other
    private LinearLayout otherLL;
    // note
    private LinearLayout noteLL;
    private LinearLayout noteGroupLL;
    private Button addNoteBtn;
    // group
    private LinearLayout group_ll;
    private LinearLayout group_back_ll; // 为了切割图片，这里设了一个背景
    private Button group_tag_btn;
    // weibo
    private LinearLayout group_weibo_ll;
    private Button group_weibo_btn;
    // addition
    private LinearLayout additionLL;
    /**
     * These two fields are reassigned for every module in refreshAdditionView, so after a rebuild
     * they hold the logo views of the last module built.
     */
    private ImageView logo1IV;
    private ImageView logo2IV;


    @SuppressWarnings("ConstantConditions")
    public ControlerOther(ActivityCardDetail activity, View otherLL) {
        this.activity = activity;
        this.otherLL = (LinearLayout) otherLL;

        // note
        noteLL = (LinearLayout) otherLL.findViewById(R.id.common_other_note_ll);
        noteGroupLL = (LinearLayout) otherLL.findViewById(R.id.common_other_note_group_ll);
        // addition
        additionLL = (LinearLayout) otherLL.findViewById(R.id.common_other_addition_ll);
        // note
        addNoteBtn = (Button) otherLL.findViewById(R.id.common_other_add_note_btn);
        // group
        group_ll = (LinearLayout) otherLL.findViewById(R.id.common_other_group_ll);
        group_back_ll = (LinearLayout) otherLL.findViewById(R.id.common_other_group_back_ll);
        group_tag_btn = (Button) otherLL.findViewById(R.id.common_other_group_tag_btn);
        // weibo
        group_weibo_ll = (LinearLayout) otherLL.findViewById(R.id.common_other_group_weibo_ll);
        group_weibo_btn = (Button) otherLL.findViewById(R.id.common_other_group_weibo_btn);

        // Only these three buttons use this class as their listener, and their ids are the cases
        // handled in onClick.
        addNoteBtn.setOnClickListener(this);
        group_tag_btn.setOnClickListener(this);
        group_weibo_btn.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        ModCard modCard;
        modCard = activity.getCard();

        // With no card loaded, clicks on any of the three buttons are ignored.
        if (null != modCard) {
            switch (v.getId()) {
                // control_note
                case R.id.common_other_add_note_btn: {
                    Intent intent;
                    // Records event code 301 with the card's cid before opening NoteActivity. Only
                    // CID is passed here, while a note item click in refreshNotesView also passes
                    // NOTE.
                    activity.mcApp.eventDB.databaseEvent(301, null, modCard.cid, null);
                    intent = new Intent(activity, NoteActivity.class);
                    intent.putExtra("CID", modCard.cid);
                    activity.startActivity(intent);
                }
                break;

                // control_group_weibo
                case R.id.common_other_group_weibo_btn:
                    // 检测登录了沒
                    if (CardDetailUtility.checkLoginElseShowDlg(activity, activity.tempRefresh)) {
                        CardDetailUtility.jumpWeiboPaired(activity);
                    }
                    break;

                // control_group_tag
                case R.id.common_other_group_tag_btn:
                    // tags and bools are parallel arrays, so index i gives both the label and the
                    // checked state of the same tag. The dialog listener fetches its own
                    // TagsAndBools with a second call, and its toggle indices must line up with
                    // this tag order.
                    LocalDB.TagsAndBools tagsAndBools;
                    tagsAndBools = activity.mcApp.localDB.uiGetTagsAndBools(modCard);
                    String[] strTagNameArray = new String[tagsAndBools.tags.length];
                    for(int i = 0; i < strTagNameArray.length; i ++) {
                        strTagNameArray[i] = tagsAndBools.tags[i].tagname;
                    }
                    ListenerGroupDialog lgd = new ListenerGroupDialog(activity, modCard);
                    // lgd handles both the checkbox toggles and the OK and Cancel buttons.
                    activity.showDialog(R.string.group, null, strTagNameArray, tagsAndBools.bools,
                            R.string.ok, null, R.string.cancel, lgd, lgd);
            }
        }
    }

    /**
     * Gives each note one inflated row under noteGroupLL. The add button and the rows form one
     * rounded block: the button is rounded at the top only when notes follow and all round when
     * there are none, and the last row is rounded at the bottom. For example, with 3 notes the
     * button is top-rounded, rows 0 and 1 keep their layout background and row 2 is
     * bottom-rounded.
     */
    private void refreshNotesView() {
        LinearLayout noteItemLL;
        TextView contentTV;
        TextView timeTV;
        ModCard cardvisit;

        // 清除旧的note视图（保留第一个）
        if (noteGroupLL.getChildCount() > 1) {
            // Example: with 4 children, removeViews(1, 3) leaves only index 0.
            noteGroupLL.removeViews(1, noteGroupLL.getChildCount() - 1);
        }

        // 获取note
        cardvisit = activity.getCard();
        // Old rows are already removed at this point, so a null card leaves the list empty.
        if(null != cardvisit) {
            List<ModNote> notes = activity.mcApp.localDB.uiGetNotesOfCard(cardvisit);
            int notesSize = notes.size();

            if (notesSize > 0) {
                addNoteBtn.setBackgroundResource(R.drawable.fillet_top_left_right_selector);
            } else {
                addNoteBtn.setBackgroundResource(R.drawable.fillet_all_selector);
            }

            // 加入
            for (int i = 0; i < notesSize; i++) {
                final ModNote note;
                note = notes.get(i);
                // Inflating with a null parent means layout_ attributes on the item's root are not
                // resolved against noteGroupLL.
                View view = LayoutInflater.from(activity).inflate(R.layout.common_note_item_ll, null);
                noteItemLL = (LinearLayout) view.findViewById(R.id.common_note_ll);
                contentTV = (TextView) view.findViewById(R.id.common_note_content_tv);
                timeTV = (TextView) view.findViewById(R.id.common_note_time_tv);

                contentTV.setText(note.note);
                timeTV.setText(NetTime.Time2String(note.updatetime));

                // The final note is captured so a row click reopens NoteActivity with both the cid
                // and that note.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, NoteActivity.class);
                        intent.putExtra("CID", note.cid);
                        intent.putExtra("NOTE", note);
                        activity.startActivity(intent);
                    }
                });

                if(i == notesSize - 1) {
                    noteItemLL.setBackgroundResource(R.drawable.fillet_bottom_left_right_selector);
                }
                noteGroupLL.addView(view);
            }
        }
    }

    /**
     * Also called by ListenerGroupDialog after the user confirms a tag change. hasWeibo starts
     * true and becomes false only when the card's first pair exists with flg equal to 1, which
     * hides the weibo row.
     */
    public void refreshGroupView() {
        // 初始化
        ModPairWeibo pair = null;
        boolean hasWeibo = true;
        boolean hasTag = false;           // 有分组？
        ModCard modcard;

        modcard = activity.getCard();
        if(null != modcard) {
            // 检测是否有添加微博
            pair = activity.mcApp.weiboMain.getPairFirst(modcard.cid);
            if (pair != null && pair.flg == 1) {
                hasWeibo = false;
            }
            // 检测是否有分组
            if(activity.mcApp.localDB.uiGetTags().size() > 0) {
                hasTag = true;
                LocalDB.TagsAndBools tab;
                tab = activity.mcApp.localDB.uiGetTagsAndBools(modcard);
                StringBuilder sb = new StringBuilder();
                for(int i = 0; i < tab.bools.length; i ++) {
                    if(tab.bools[i]) {
                        // Example: tags A, B, C with bools true, false, true give " A C", and the
                        // leading space is removed below to give "A C".
                        sb.append(" " + tab.tags[i].tagname);
                    }
                }
                if(sb.length() > 0) {
                    sb.deleteCharAt(0);
                }
                group_tag_btn.setText(sb.toString());
            }

            // 显示视图
            showTheView(hasWeibo, hasTag);
        }
    }

    /**
     * The notes and group row are built synchronously from local data. The addition modules are
     * filled in later, when the details request returns.
     */
    public void refreshOther() {
        refreshNotesView();
        refreshGroupView();
        loadCardDetails();
    }

    /**
     * Recycles only the logo views of the last module built. Before any module is built, both
     * fields are still null when passed.
     */
    public void onDestory() {
        CacheCardDetailApi.recycleImageView(logo1IV);
        CacheCardDetailApi.recycleImageView(logo2IV);
    }

    private void loadCardDetails() {
        ModCard card;
        card = activity.getCard();
        if(null != card) {
            // The callback is posted with runOnUiThread before it touches views. A null result
            // leaves the addition area as it was.
            CardDetailApi.getCardDetails(activity.mcApp, card, new HttpUtil.HttpBack<RtCardDetails>() {

                @Override
                public void onHttpBack(final RtCardDetails rt) {
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if (null != rt) {
                                refreshAdditionView(rt.data);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Inflates one block per module and shows at most its first two items inline. When a module
     * has more than two items, a more button opens ActivityDetailMore with the full list. The
     * first item's background depends on the count: the blue selector for 3 or more, top-rounded
     * for exactly 2, and rounded all round for 0 or 1. For example, 5 items show items[0] and
     * items[1], and the more button carries all 5.
     */
    private void refreshAdditionView(RtCardDetails.CardDetail[] data) {
        int modules = data.length;
        if(modules > 0) {
            additionLL.setVisibility(View.VISIBLE);
            // removeAllViews runs only when modules exist. With zero modules the old blocks stay
            // attached but the whole area is GONE.
            additionLL.removeAllViews();
        } else {
            additionLL.setVisibility(View.GONE);
        }
        for(int i = 0; i < modules; i ++) {
            // 初始化数据
            RtCardDetails.CardDetail cd = data[i];
            final RtCardDetails.Item[] items = cd.items;
            final int size = items.length;

            // 初始化視圖
            LinearLayout ll = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.common_other_addition_ll, null);          // 根Layout
            TextView typeTV = (TextView) ll.findViewById(R.id.common_other_addition_type_tv);
            LinearLayout moreLL = (LinearLayout) ll.findViewById(R.id.common_other_addition_more_ll);
            final Button moreBtn = (Button) ll.findViewById(R.id.common_other_addition_more_btn);
            LinearLayout item1LL = (LinearLayout) ll.findViewById(R.id.common_other_addition_item1_ll);
            // Assigning the shared field on each pass means only the last module's logo views
            // remain referenced for onDestory.
            logo1IV = (ImageView) ll.findViewById(R.id.common_other_addition_photo1_iv);
            TextView line1TV = (TextView) ll.findViewById(R.id.common_other_addition_vertical_line1_tv);
            TextView title1TV = (TextView) ll.findViewById(R.id.common_other_addition_title1_tv);
            TextView content1TV = (TextView) ll.findViewById(R.id.common_other_addition_content1_tv);
            TextView time1TV = (TextView) ll.findViewById(R.id.common_other_addition_time1_tv);
            LinearLayout item2LL = (LinearLayout) ll.findViewById(R.id.common_other_addition_item2_ll);
            logo2IV = (ImageView) ll.findViewById(R.id.common_other_addition_photo2_iv);
            TextView line2TV = (TextView) ll.findViewById(R.id.common_other_addition_vertical_line2_tv);
            TextView title2TV = (TextView) ll.findViewById(R.id.common_other_addition_title2_tv);
            TextView content2TV = (TextView) ll.findViewById(R.id.common_other_addition_content2_tv);
            TextView time2TV = (TextView) ll.findViewById(R.id.common_other_addition_time2_tv);

            // 設置标题
            typeTV.setText(cd.title);

            // 设置more
            if(size > 2){
                String strMore;
                strMore = activity.getString(R.string.more);
                moreBtn.setText(strMore + cd.title);
                moreLL.setVisibility(View.VISIBLE);
                moreBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ArrayList<RtCardDetails.Item> list;
                        list = new ArrayList<RtCardDetails.Item>();
                        // The list copies every item, including the two already shown inline.
                        for(int i = 0; i < size; i ++) {
                            list.add(items[i]);
                        }
                        Intent intent;
                        intent = new Intent(activity, ActivityDetailMore.class);
                        // The title comes from the button text, which is the more string followed
                        // by the module title.
                        intent.putExtra("TITLE", moreBtn.getText().toString());
                        intent.putExtra("ITEMS", list);
                        activity.startActivity(intent);
                    }
                });
            } else {
                moreLL.setVisibility(View.GONE);
            }
            if(size >= 3) {
                item1LL.setBackgroundResource(R.drawable.common_blue_selector);
                item2LL.setVisibility(View.VISIBLE);

                refreshCardDetailItem(items[0], item1LL, logo1IV, line1TV, title1TV, content1TV, time1TV);
                refreshCardDetailItem(items[1], item2LL, logo2IV, line2TV, title2TV, content2TV, time2TV);
            } else if(size > 1 && size < 3){
                item1LL.setBackgroundResource(R.drawable.fillet_top_left_right_selector);
                item2LL.setVisibility(View.VISIBLE);

                refreshCardDetailItem(items[0], item1LL, logo1IV, line1TV, title1TV, content1TV, time1TV);
                refreshCardDetailItem(items[1], item2LL, logo2IV, line2TV, title2TV, content2TV, time2TV);
            } else {
                // With one item that item is rounded all round. A module with zero items skips
                // the item fill.
                item1LL.setBackgroundResource(R.drawable.fillet_all_selector);

                if(size > 0) {
                    refreshCardDetailItem(items[0], item1LL, logo1IV, line1TV, title1TV, content1TV, time1TV);
                }
                item2LL.setVisibility(View.GONE);
            }
            additionLL.addView(ll);
        }
    }

    /**
     * An empty logo hides both the logo and its divider line. Title, description and more are set
     * only when non-empty, so an empty field keeps whatever text the inflated layout has. A click
     * records event code 306 when a card is present, and opens ActivityCommonWeb only when the
     * item has a link.
     */
    private void refreshCardDetailItem(final RtCardDetails.Item item, LinearLayout itemLL,
                                       ImageView logoIV, TextView lineTV,
                                       TextView titleTV, TextView contentTV,
                                       TextView timeTV) {
        if(FormatUtil.isEmpty(item.logo)) {
            logoIV.setVisibility(View.GONE);
            lineTV.setVisibility(View.GONE);
        } else {
            logoIV.setVisibility(View.VISIBLE);
            CacheCardDetailApi.setLogo(logoIV, item.logo, 0, 60, true, true, null);
            lineTV.setVisibility(View.VISIBLE);
        }
        if(!FormatUtil.isEmpty(item.title))
            titleTV.setText(item.title);
        if(!FormatUtil.isEmpty(item.description)) {
            contentTV.setText(item.description);
        }
        if(!FormatUtil.isEmpty(item.more))
            timeTV.setText(item.more);

        itemLL.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ModCard card;

                card = activity.getCard();
                if(null != card) {
                    activity.mcApp.eventDB.databaseEvent(306, null, card.cid, null);
                }

                if(!FormatUtil.isEmpty(item.link)) {
                    Bundle bundle;
                    bundle = new Bundle();
                    bundle.putString("URL", item.link);
                    activity.showActivity(ActivityCommonWeb.class, bundle);
                }
            }
        });
    }

    /**
     * @return the otherLL
     */
    public LinearLayout getOtherLL() {
        return otherLL;
    }

    public LinearLayout getAdditionLL() {
        return additionLL;
    }

    public LinearLayout getNoteLL() {
        return noteLL;
    }

    /**
     * Hides the weibo row when hasWeibo is false and the tag button when hasTag is false. The
     * group row is hidden only when both are false.
     */
    private void showTheView(boolean hasWeibo, boolean hasTag) {
        if(hasWeibo) {
            if(hasTag) {
                group_ll.setVisibility(View.VISIBLE);
                group_tag_btn.setVisibility(View.VISIBLE);
                group_weibo_ll.setVisibility(View.VISIBLE);
            } else {
                group_ll.setVisibility(View.VISIBLE);
                group_tag_btn.setVisibility(View.GONE);
                group_weibo_ll.setVisibility(View.VISIBLE);
            }
        } else {
            if(hasTag) {
                group_ll.setVisibility(View.VISIBLE);
                group_tag_btn.setVisibility(View.VISIBLE);
                group_weibo_ll.setVisibility(View.GONE);
            } else {
                group_ll.setVisibility(View.GONE);
                // The early return skips corner cutting when the whole group row is hidden.
                return;
            }
        }

        // 切圆角
        activity.mcApp.cutCorner.cutCorner(group_back_ll);
    }
}
