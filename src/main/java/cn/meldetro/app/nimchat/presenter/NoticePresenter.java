/*
 * Contract for obtaining notices as an ArrayListSort of ModNotice.
 */
package cn.meldetro.app.nimchat.presenter;

import cn.meldetro.ctrl.models.ModNotice;

import gao.arraylist.ArrayListSort;

public interface NoticePresenter {
    ArrayListSort<ModNotice> getNotice();
}
