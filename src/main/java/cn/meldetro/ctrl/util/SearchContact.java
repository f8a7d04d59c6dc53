/*
 * Loads search cards from ContactApi on a new background thread and posts them through the app's
 * handler, where the current callback, if any, receives them. isRun makes a call return at once
 * while an earlier search is still loading.
 */
package cn.meldetro.ctrl.util;

import cn.meldetro.app.MCApplication;
import cn.meldetro.ctrl.api.ContactApi;
import cn.meldetro.ctrl.cache2.ThreadOrMain;
import cn.meldetro.ctrl.models.ModCard;

import java.util.List;

public class SearchContact {
    private SearchsSysContactBack back;
    private boolean isRun = false;
    public void addContact(final MCApplication context){
        if(isRun){
            return;
        }
        new Thread(){
            @Override
            public void run() {
                isRun = true;
                final List<ModCard> cards = ContactApi.getSearchCards(context);
                isRun = false;
                ThreadOrMain.runMain(context.handler, new Runnable() {
                    @Override
                    public void run() {
                        // The callback is read when the posted task runs, so a callback set or
                        // cleared after the search began is the one that counts.
                        if (back != null) {
                            back.addContactToList(cards);
                        }
                    }
                });
            }
        }.start();
    }

    public SearchsSysContactBack getBack() {
        return back;
    }

    public void setBack(SearchsSysContactBack back) {
        this.back = back;
    }

    public interface SearchsSysContactBack {
        public void addContactToList(List<ModCard> cards);
    }
}
