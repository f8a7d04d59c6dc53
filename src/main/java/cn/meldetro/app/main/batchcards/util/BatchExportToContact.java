/*
 * Saves stored cards into the device contacts: save resolves ids to cards, searches each card in
 * the contacts, then saves it through a background call whose callbacks count finished and
 * successful saves; the last callback closes the loading progress and toasts the success count on
 * the UI thread.
 */
package cn.meldetro.app.main.batchcards.util;

import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.ctrl.api.ContactApi;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.module.interfaces.ObjectBack;

import java.util.ArrayList;
import java.util.List;

public class BatchExportToContact {
    private int number=0;
    private MCBaseActivity activity;
    public BatchExportToContact(MCBaseActivity activity) {
        this.activity = activity;
    }

    public void save(List<String> ids) {
        final ArrayList<ModCard> cards = transfromToCards(ids);
        // A one-element array lets the anonymous callbacks increment a shared finished count,
        // while the field number holds the successful saves.
        final int[] finishedCount = {0};
        for (ModCard card : cards) {
            ContactApi.setCheckState(true, 1);
            final ContactApi.SearchResult result = ContactApi.searchAndUpdate(activity.mcApp, card);
            ContactApi.save2ContactThread(activity.mcApp, card, result.id, new ObjectBack<Boolean>() {
                @Override
                public void onObjectBack(Boolean obj) {
                    finishedCount[0]++;
                    if (obj) {
                        number++;
                    }
                    // Only the callback that brings finished up to the card total reports, e.g.
                    // the third of 3; with no cards found no callback runs, so nothing here closes
                    // the progress.
                    if (finishedCount[0]==cards.size()&&activity!=null&&!activity.isFinishing()){
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                activity.closeLoadingProgress();
                                activity.showShortToast("已有" + Integer.toString(number) + "张名片保存到通讯录");
                            }
                        });
                    }
                }
            });
        }
    }

    public ArrayList<ModCard> transfromToCards(List<String> ids){
        ArrayList<ModCard> modCards = new ArrayList<>();
        ModCard card = new ModCard();
        int size = ids.size();
        for (int i = 0; i <size ; i++) {
            // Ids with no local card are skipped, so the result may be shorter than ids; order and
            // duplicates are kept.
            card = activity.mcApp.localDB.uiFindCardById(ids.get(i));
            if (card==null){
                continue;
            }
            modCards.add(card);
        }
        return modCards;
    }
}
