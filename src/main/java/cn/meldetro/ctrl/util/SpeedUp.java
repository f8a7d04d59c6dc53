/*
 * Sends a speed-up request for a card at most once, remembering the ids of cards whose request
 * succeeded in a file that is read at construction and rewritten after each addition. Only cards
 * in state 1 or 2 that are not yet listed are sent. On success the list may first be pruned; the
 * id is then added if still missing, and the list is saved with its last prune time.
 */
package cn.meldetro.ctrl.util;

import cn.meldetro.app.MCApplication;
import cn.meldetro.ctrl.cache.FileApi;
import cn.meldetro.ctrl.http.ChildApi;
import cn.meldetro.ctrl.http.SameExecute;
import cn.meldetro.ctrl.interfaces.DefineFace;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.RtBase;
import cn.meldetro.module.util.GaoStrings;

import java.io.File;
import java.util.ArrayList;

public class SpeedUp implements DefineFace {
    private MCApplication mcApp;
    long time;
    ArrayList<String> cids;
    public SpeedUp(MCApplication application) {
        this.mcApp = application;
        read();
    }
    public void onSpeedUp(ModCard card) {
        if (card == null) {
            return;
        }
        int cardState = card.getState();
        if (cardState != 1 && cardState != 2) {
            return;
        }
        final String cid = card.cid;
        if (GaoStrings.indexOf(this.cids, cid) >= 0) {
            return;
        }
        this.mcApp.httpUtil.requestSpeedUp(card, new SameExecute.HttpBack<RtBase>() {
            @Override
            public void onHttpBack(RtBase data, int code, String info) {
                // A null reply or a non-zero result leaves the card unlisted, so a later call
                // sends it again.
                if (data == null || data.result.intValue() != 0) {
                    return;
                }
                clean();
                int index = GaoStrings.indexOf(cids, cid);
                if (index < 0) {
                    index = GaoStrings.safeIndex(index);
                    cids.add(index, cid);
                    write();
                }
            }
        });
    }
    private void clean() {
        long now = System.currentTimeMillis();
        // Pruning happens at most once every seven days (604,800,000 ms, still within int range)
        // and only above 100 ids. It keeps ids whose local card exists, has an operation other
        // than 2 and is in state 1 or 2.
        if (now - this.time > 86400 * 1000 * 7    && this.cids.size() > 100) {
            this.time = now;
            ArrayList<String> _cids = new ArrayList<String>(this.cids.size());
            for (String cid : this.cids) {
                ModCard card = this.mcApp.localDB.uiFindCardById(cid);
                if (card != null) {
                    if (card.operation == 2) {
                        continue;
                    }
                    int cardState = card.getState();
                    if (cardState != 1 && cardState != 2) {
                        continue;
                    }
                    _cids.add(cid);
                }
            }
            // The pruned list reaches the file only through the write that follows adding a new
            // id.
            this.cids = _cids;
        }
    }
    private File getFile() {
        return FileApi.getContextFile(this.mcApp, "sys", getClass().getSimpleName());
    }
    private void read() {
        SpeedUpData data = ChildApi.dncodeFile(this.getFile(), SpeedUpData.class);
        if (data != null) {
            this.time = data.time;
            // The file stores the ids as an array, which is copied into a growable list so new ids
            // can be added.
            this.cids = new ArrayList<String>(data.cids.length * 2);
            for (String cid : data.cids) {
                this.cids.add(cid);
            }
        } else {
            this.time = 0;
            this.cids = new ArrayList<String>();
        }
    }
    private void write() {
        SpeedUpData data = new SpeedUpData();
        data.time = this.time;
        data.cids = new String[this.cids.size()];
        this.cids.toArray(data.cids);
        ChildApi.encodeFile(this.getFile(), data);
    }
    public static class SpeedUpData {
        public long time = 0;
        public String[] cids = new String[0];
    }
}
