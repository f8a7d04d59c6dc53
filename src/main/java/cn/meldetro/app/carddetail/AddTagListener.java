/*
 * Drives a multi-choice group dialog. It keeps the groups from the local database, a parallel
 * array of checked flags and a matching array of names. Checkbox clicks write straight into the
 * flags, and OK hands the selection to the OnSelectedTag callback. The neutral button opens a
 * TagInput; its result comes back through onObjectBack, which rebuilds the list with the new group
 * checked and shows the dialog again. updateData copies the flags into `selects`, and initData
 * rebuilds the flags from `selects`.
 */
package cn.meldetro.app.carddetail;

import android.content.DialogInterface;

import cn.meldetro.activity.R;
import cn.meldetro.api.Api;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.camera.TagInput;
import cn.meldetro.ctrl.db.LocalDB;
import cn.meldetro.ctrl.interfaces.DefineFace;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.ModTag;
import cn.meldetro.module.interfaces.ObjectBack;
import cn.meldetro.module.logutil.LogUtil;

import gao.arraylist.ArrayListSort;

import java.util.ArrayList;

/**处理分组(Tag)多选对话框的选择、新建和确定事件**/

public class AddTagListener implements DialogInterface.OnClickListener, DialogInterface.OnMultiChoiceClickListener,ObjectBack<ModTag>,DefineFace {

    public interface OnSelectedTag{
        void onPositiveBtn(ArrayList<ModTag> selects , LocalDB.TagsAndBools tagsAndBools);
    }

    private OnSelectedTag onSelectedBack;
    private MCBaseActivity activity;
    private ArrayList<ModTag> selects;
    private LocalDB.TagsAndBools tagsAndBools;
    /**
     * Names shown in the dialog, in the same order as tagsAndBools.tags.
     */
    private String[] strTagNameArray = null;

    public AddTagListener(MCBaseActivity activity, ModCard card,OnSelectedTag onSelectedBack) {

        this.activity = activity;
        this.onSelectedBack = onSelectedBack;
        this.selects = new ArrayList<>();
        tagsAndBools = new LocalDB.TagsAndBools();

        // With no card, the full group list starts with nothing checked except entries in
        // `selects`. With a card, its stored flags are used and `selects` and the names are taken
        // from them.
        if(card == null){
            initData(activity);
        }else {
            //按名片已有的分组初始化选中状态
            tagsAndBools =activity.mcApp.localDB.uiGetTagsAndBools(card);
            updateData();
        }
    }

    //按传入的已选分组初始化
    public AddTagListener(MCBaseActivity activity,ArrayList<ModTag> selects,OnSelectedTag onSelectedBack){
        this.activity = activity;
        this.onSelectedBack = onSelectedBack;
        // This is a copy of the list, so adding or clearing here does not change the caller's
        // list.
        this.selects = (ArrayList<ModTag>) selects.clone();
        tagsAndBools = new LocalDB.TagsAndBools();
        initData(activity);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:  //确定按钮的响应事件
                onSelectedBack.onPositiveBtn(selects , tagsAndBools);
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                break;
            case DialogInterface.BUTTON_NEUTRAL:  //中间按钮的响应事件
                TagInput tagIn = new TagInput(activity, null, this);
                Api.showKeyBoard(activity.mcApp.handler, activity, tagIn.getDlg().getEditText());
                break;
        }
    }

    //显示分组选择对话框
    public void onAddTag() {
        // This object is passed as both the button and the multi-choice listener, and the flags
        // array it passes is the one the checkbox callback writes into.
        activity.showDialog(R.string.group, null, strTagNameArray, tagsAndBools.bools, R.string.ok, R.string.create, R.string.cancel, this, this);
    }

    @Override//多选项勾选回调
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        // `which` indexes the list in the same order as tagsAndBools.tags.
        tagsAndBools.bools[which] = isChecked;
    }

    //为空时只重新显示对话框，否则先选中新建的分组再显示
    @Override
    public void onObjectBack(ModTag o) {
        if (o == null) {
            onAddTag();
        } else {
            addSelect(o);
            onAddTag();
        }
    }

    /**
     * The new group is checked only if initData finds its tagid among the groups in the database;
     * if not, it stays in `selects` with no row checked.
     */
    private void addSelect(ModTag tag) {
        updateData();
        selects.add(tag);
        // Rebuilds everything from the database, so the new group appears in the list. Checks
        // made in the dialog are first copied into `selects`, so they are kept.
        initData(activity);
    }

    private void initData(MCBaseActivity activity) {
        // The arrays are replaced with ones sized to the current database list, so earlier flags
        // are lost unless they were copied into `selects` first.
        ArrayListSort<ModTag> tags = activity.mcApp.localDB.uiGetTags(); //从本地数据库获取Tag数据
        int size = tags.size();
        tagsAndBools.tags = new ModTag[size];
        tagsAndBools.bools = new boolean[size];
        strTagNameArray = new String[size];  //Tag 的名称
        int i = 0;
        for (; i < size; i++) {
            ModTag one = tags.get(i);
            tagsAndBools.tags[i] = one;
            strTagNameArray[i] = one.tagname;
        }
        // Each selected group checks the first row with an equal tagid. For example, with selects
        // {B} and groups [A, B, C], the flags become [false, true, false].
        for (ModTag one : selects) {
            LogUtil.print("Tags=" + size + ";selects=" + selects.size() + ";ModTag.tagname=" + one.tagname);
            for (i = 0; i < size; i++) {
                LogUtil.print("Tags.tid=" + tags.get(i).tagid + ";ModTag.tagid=" + one.tagid);
                if (tags.get(i).tagid.equals(one.tagid)) {
                    tagsAndBools.bools[i] = true;
                    break;
                }
            }
        }
    }

    /**
     * This rebuilds `selects` from the checked flags in list order and regenerates the name array
     * from tagsAndBools.tags.
     */
    private void updateData() {
        selects.clear();
        int i = 0;
        for (; i < tagsAndBools.tags.length; i++) {
            if (tagsAndBools.bools[i]) {
                selects.add(tagsAndBools.tags[i]);
            }
        }
        strTagNameArray = new String[tagsAndBools.tags.length];
        for (i = 0; i < strTagNameArray.length; i++) {
            strTagNameArray[i] = tagsAndBools.tags[i].tagname;
        }
    }

}
