/*
 * Loads notices through a NoticeUtil built from the given context, passes them to the UI callback,
 * then returns the same list.
 */
package cn.meldetro.app.nimchat.presenter;

import android.content.Context;

import cn.meldetro.app.nimchat.util.NoticeUtil;
import cn.meldetro.ctrl.models.ModNotice;

import gao.arraylist.ArrayListSort;

public class NoticePresenterImpl implements NoticePresenter {

    private Context context;
    private NoticeUtil util;
    private NoticeUiPresenter ui;

    public NoticePresenterImpl(Context context, NoticeUiPresenter ui){
        this.context = context;
        this.ui = ui;
        util = new NoticeUtil(context);
    }

    @Override
    public ArrayListSort<ModNotice> getNotice() {
        // showUI is called before the return, so the view gets the data first.
        ArrayListSort<ModNotice> data = util.getNotice();
        //uiPresenter回调更新ui
        ui.showUI(data);
        return data;
    }
}
