/*
 * Keeps the link between a cid and a Weibo account. Local pair records live in SubPair_DB, link
 * and unlink calls go through mcApp.httpUtil, and Weibo profile searches go through the
 * ToolSearchPair helpers. The constructor subscribes to home-focus and login events, so the full
 * pair list is refetched from the server (at most daily on focus, always on login) and the
 * hidden-cid list is reset on login. Search results are handed back on the main thread through
 * ThreadOrMain.runMain, and profile fields that changed are written back to the stored pairs via
 * show2pair and putPair. A hidden-cid array in sub_data's params decides whether pairing is shown
 * for a cid, and a successful link removes that cid from it.
 */
package cn.meldetro.ctrl.weibo;

import cn.meldetro.app.MCApplication;
import cn.meldetro.ctrl.cache2.ThreadOrMain;
import cn.meldetro.ctrl.http.SameExecute;
import cn.meldetro.ctrl.interfaces.DefineFace;
import cn.meldetro.ctrl.models.ModPairWeibo;
import cn.meldetro.ctrl.models.RtPairWeibo;
import cn.meldetro.framework.utils.FormatUtil;
import cn.meldetro.module.util.GaoCompareUtil;

import gao.weibo.models.ModWeiboShows;
import gao.weibo.models.Oauth2AccessToken;

import java.util.ArrayList;
import java.util.List;

public class SubPair implements DefineFace {
    private MCApplication mcApp;
    private SubData sub_data;

    /**
     * Owns both the in-memory sorted pair list and its SQLite table; every pair read and write in
     * this class goes through it.
     */
    private SubPair_DB pair_db;

    public SubPair(MCApplication mcApp, SubData sub_data) {
        this.mcApp = mcApp;
        this.sub_data = sub_data;
        this.pair_db = new SubPair_DB(mcApp);

        // Focus triggers a fetch limited to once per UTC day number, while login always fetches; a
        // second handler on the same login event clears the hidden-cid list.
        mcApp.eventAssistant.register("ASSISTANT_HOME", ASSISTANT_HOME_FOCUS, new RequestPairList(false));
        mcApp.eventAssistant.register("ASSISTANT_HTTP", ASSISTANT_HTTP_LOGINED, new RequestPairList(true));
        mcApp.eventAssistant.register("ASSISTANT_HTTP", ASSISTANT_HTTP_LOGINED, new CleanHideCid());
    }

    /**
     * Returns the value from requestLinkAndUnlink, or -1 when cid is empty or show is null; in
     * that case run is called at once with code 9 and no request is sent. The pair is looked up by
     * (cid, show.id), or a fresh type 1 pair is built when none is stored, and its display fields
     * are refreshed from show before the link request.
     */
    int  userPaired(final String cid, final ModWeiboShows show, final SameExecute.HttpBack<RtPairWeibo> run) {
        int rt = -1;
        if (FormatUtil.isEmpty(cid) || show == null) {
            run.onHttpBack(null, 9, "不符合请求条件");
        } else {
            ModPairWeibo pair = pair_db.getPair(cid, show.id);
            if (pair == null) { pair = pair_db.getNewPair(cid, show.id); }
            show2pair(show, pair);
            final ModPairWeibo fPair = pair;
            rt = mcApp.httpUtil.requestLinkAndUnlink(1, pair.cid, pair.wid, show, new SameExecute.HttpBack<RtPairWeibo>() {
                @Override public void onHttpBack(RtPairWeibo rt, int code, String info) {
                    // Only a result of 0 marks the pair linked (flg 1), stores it and unhides the
                    // cid; run is called in every case with the raw response, so callers also see
                    // failures.
                    if (rt != null && rt.result == 0) {
                        fPair.flg = 1;
                        pair_db.putPair(fPair);
                        setShowPair(cid, true);
                    }
                    run.onHttpBack(rt, code, info);
                }
            });
        }
        return rt;
    }
    /**
     * Unlinking needs a stored pair for (cid, wid): an empty cid, a wid of 0 or less, or no stored
     * pair each answer code 9 without a request. Action 0 is sent with no profile.
     */
    void userUnpaired(String cid, long wid, final SameExecute.HttpBack<RtPairWeibo> run) {
        if (FormatUtil.isEmpty(cid) || wid <= 0) {
            run.onHttpBack(null, 9, "不符合请求条件");
        } else {
            ModPairWeibo pair = pair_db.getPair(cid, wid);
            if (pair == null) {
                run.onHttpBack(null, 9, "不符合请求条件");
            } else {
                final ModPairWeibo fPair = pair;
                mcApp.httpUtil.requestLinkAndUnlink(0, pair.cid, pair.wid, null, new SameExecute.HttpBack<RtPairWeibo>() {
                    @Override public void onHttpBack(RtPairWeibo rt, int code, String info) {
                        // On success the pair is kept but flagged 0 rather than deleted, and the
                        // hidden-cid list is left untouched.
                        if (rt != null && rt.result == 0) {
                            fPair.flg = 0;
                            pair_db.putPair(fPair);
                        }
                        run.onHttpBack(rt, code, info);
                    }
                });
            }
        }
    }

    /**
     * Copies show into first and writes it only when at least one field differed; returns false
     * for a null show or an unchanged one, leaving the store as it was.
     */
    boolean upadtePaired(ModPairWeibo first, ModWeiboShows show) {
        boolean result;
        if (show2pair(show, first)) {
            pair_db.putPair(first);
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    /**
     * The store filters this list: it is the single linked pair when one exists, otherwise the
     * unlinked type 0 rows for the cid.
     */
    ArrayList<ModPairWeibo> getPairList(String cid) { return pair_db.getPairList(cid); }

    /**
     * Acts as both the event handler and the callback of its own request, so the whole
     * fetch-and-store cycle lives in one object per registration.
     */
    private class RequestPairList implements Runnable, SameExecute.HttpBack<RtPairWeibo> {
        private boolean isLogin;
        public RequestPairList(boolean isLogin) { this.isLogin = isLogin; }
        @Override public void run() {
            if (!isLogin) {
                // at most one request per day unless triggered by login
                long now = System.currentTimeMillis() / 86400000L;
                // Both values are whole days since the epoch, e.g. 90000000 ms gives day 1; a
                // stored time of 0 gives day 0, so a focus before any successful fetch still
                // requests.
                long last = pair_db.getTime() / 86400000L;
                if (now == last) { return; }
            }
            mcApp.httpUtil.requestWeiboGetAll(this);
        }
        @Override public void onHttpBack(RtPairWeibo rt, int code, String info) {
            // The time is saved only after a successful reply, so a failed fetch is retried on the
            // next focus; the returned list replaces every stored pair.
            if (rt != null && rt.result == 0) {
                pair_db.setTime(System.currentTimeMillis());
                pair_db.replaceWeibos(rt.weibos);
            }
        }
    }

    /**
     * Calls back twice: first synchronously with the stored pairs turned into profiles (flag
     * false), then on the main thread with the search result (flag true), which may carry an error
     * instead.
     */
    void getPairDb(String cid, final WeiboUtil.WeiboBack<ModWeiboShows[]> back){
        final ArrayList<ModPairWeibo> list_pairs = pair_db.getPairList(cid);
        ArrayList<ModWeiboShows> list_shows = pair2show(list_pairs);
        final ModWeiboShows[] array_shows = list_shows.toArray( new ModWeiboShows [list_shows.size()] );
        back.onApiBack(array_shows, null, false);
        Oauth2AccessToken accessToken = sub_data.getAccessToken();
        new ToolSearchPairDb(accessToken, sub_data, array_shows, new WeiboUtil.WeiboApiBack<ModWeiboShows[]>() {
            @Override
            public void onApiBack(final ModWeiboShows[] o, final Exception e) {
                ThreadOrMain.runMain(mcApp.handler, new Runnable() {
                    @Override public void run() {
                        // list_pairs and array_shows stay index-aligned because pair2show builds
                        // one profile per pair in order, which savePairList relies on.
                        if (o != null && e == null) { savePairList(list_pairs, array_shows, o); }
                        back.onApiBack(o, e, true);
                    }
                });
            }
        });
    }
    /**
     * Searches online by namepy alone; nothing is read from or written to the pair store, and the
     * result is only moved onto the main thread.
     */
    void getPairNet(String namepy, final WeiboUtil.WeiboApiBack<ModWeiboShows[]> back){
        Oauth2AccessToken accessToken = sub_data.getAccessToken();
        new ToolSearchPairNet(accessToken, sub_data, namepy, new WeiboUtil.WeiboApiBack<ModWeiboShows[]>() {
            @Override
            public void onApiBack(final ModWeiboShows[] o, final Exception e) {
                ThreadOrMain.runMain(mcApp.handler, new Runnable() {
                    @Override public void run() {
                        back.onApiBack(o, e);
                    }
                });
            }
        });
    }
    /**
     * Like getPairDb but with a single callback after the combined search over stored profiles and
     * namepy; stored pairs are updated only when the result arrived without an error.
     */
    void getPairAll(String cid, String namepy, final WeiboUtil.WeiboApiBack<ModWeiboShows[]> back){
        final ArrayList<ModPairWeibo> list_pairs = pair_db.getPairList(cid);
        ArrayList<ModWeiboShows> list_shows = pair2show(list_pairs);
        final ModWeiboShows[] array_shows = list_shows.toArray( new ModWeiboShows [list_shows.size()] );
        Oauth2AccessToken accessToken = sub_data.getAccessToken();
        new ToolSearchPairAll(accessToken, sub_data, array_shows, namepy, new WeiboUtil.WeiboApiBack<ModWeiboShows[]>() {
            @Override
            public void onApiBack(final ModWeiboShows[] o, final Exception e) {
                ThreadOrMain.runMain(mcApp.handler, new Runnable() {
                    @Override public void run() {
                        if (o != null && e == null) { savePairList(list_pairs, array_shows, o); }
                        back.onApiBack(o, e);
                    }
                });
            }
        });
    }

    // clears the list of cids whose pairing is hidden
    private class CleanHideCid implements Runnable {
        /**
         * Runs on login, so each new session starts with every cid shown.
         */
        @Override public void run() {
            sub_data.getParam().setHidecids(new String[0]);
        }
    }
    /**
     * A cid counts as shown unless it appears in the hidden array; a null array means nothing is
     * hidden.
     */
    boolean isShowPair(String cid) {
        String [] cids = sub_data.getParam().getHidecids();
        if (cids != null) {
            int index = GaoCompareUtil.indexOf(cids, cid);
            if (index >= 0) { return false; }
        }
        return true;
    }
    /**
     * Keeps each cid at most once in the hidden array: showing removes an existing entry, hiding
     * adds an absent one, and the two no-op cases write nothing back.
     */
    void setShowPair(String cid, boolean isShow) {
        String [] cids = sub_data.getParam().getHidecids();
        if (cids == null) { cids = new String[0]; }
        int index = GaoCompareUtil.indexOf(cids, cid);
        if (index >= 0) {
            if (isShow) {
                cids = GaoCompareUtil.remove(cids, index);
                sub_data.getParam().setHidecids(cids);
            }
        } else {
            if (!isShow) {
                // indexOf reported the cid as absent, and that result goes through safeIndex to
                // give the insertion position.
                index = GaoCompareUtil.safeIndex(index);
                cids = GaoCompareUtil.add(cids, cid, index);
                sub_data.getParam().setHidecids(cids);
            }
        }
    }

    /**
     * Walks the stored profiles in step with their pairs and finds the fresh profile with the same
     * id for each; a missing match gives null, which show2pair ignores, and the very same object
     * coming back is skipped. Only pairs whose fields actually changed are written.
     */
    private void savePairList(ArrayList<ModPairWeibo> oldList, ModWeiboShows[] oldArray, ModWeiboShows[] newArray) {
        for (int i = 0; i < oldArray.length; i++) {
            ModPairWeibo oldPair = oldList.get(i);
            ModWeiboShows oldOne = oldArray[i];
            ModWeiboShows newOne = findById(newArray, oldOne.id);
            if (oldOne != newOne && show2pair(newOne, oldPair)) {
                pair_db.putPair(oldPair);
            }
        }
    }
    private ModWeiboShows findById(ModWeiboShows[] array, long id) {
        for (ModWeiboShows one : array) {
            // Ids are boxed Longs, so they are unboxed for the comparison; the first match wins.
            if (one.id.longValue() == id) { return one; }
        }
        return null;
    }
    /**
     * Builds one profile per pair in list order and maps a non-zero vflg to verified; savePairList
     * depends on this order.
     */
    private static ArrayList<ModWeiboShows> pair2show(List<ModPairWeibo> pairList) {
        ArrayList<ModWeiboShows> rt = new ArrayList<ModWeiboShows>(pairList.size());
        for (ModPairWeibo one : pairList) {
            ModWeiboShows user = new ModWeiboShows();
            user.id = one.wid;
            user.name = one.name;
            user.avatar_large = one.avatar;
            user.verified = one.vflg != 0;
            user.verified_reason = one.vreason;
            user.description = one.desc;
            rt.add(user);
        }
        return rt;
    }
    /**
     * Copies each differing field from show into pair and reports whether any changed; a null show
     * changes nothing. The pair's own values are the receivers of equals, so they must be non-null
     * here. For example, a show that differs only in avatar returns true with just avatar
     * rewritten.
     */
    private static boolean show2pair(ModWeiboShows show, ModPairWeibo pair) {
        boolean rt = false;
        if (show != null) {
            if (!pair.wid.equals(show.id)) { pair.wid = show.id; rt = true; }
            if (!pair.vflg.equals(show.verified ? 1 : 0)) { pair.vflg = show.verified ? 1 : 0; rt = true; }
            if (!pair.name.equals(show.name)) { pair.name = show.name; rt = true; }
            if (!pair.avatar.equals(show.avatar_large)) { pair.avatar = show.avatar_large; rt = true; }
            if (!pair.vreason.equals(show.verified_reason)) { pair.vreason = show.verified_reason; rt = true; }
            if (!pair.desc.equals(show.description)) { pair.desc = show.description; rt = true; }
        }
        return rt;
    }

}
