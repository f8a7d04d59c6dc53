/*
 * Callback through which a presenter pushes a loaded notice list to the view.
 */
package cn.meldetro.app.nimchat.presenter;

import cn.meldetro.ctrl.models.ModNotice;

import gao.arraylist.ArrayListSort;

public interface NoticeUiPresenter {
    /**
     * 通知显示与UI
     */
    void showUI(ArrayListSort<ModNotice> data);
}
