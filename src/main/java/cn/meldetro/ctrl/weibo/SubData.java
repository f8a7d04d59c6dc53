/*
 * Holds the Weibo session state and per-account caches for the weibo controllers. The access token
 * is read from AccessTokenKeeper on construction and written back on every setAccessToken, and
 * RmbParam keeps the bind pair, tags, profile and hidden ids, saving each on set. Three on-disk
 * stores keep profiles, tags and friend lists per Weibo id. The matching getXFromWid methods share
 * one flow: a same-day cache hit is reported once as final. Otherwise the cached value (or null)
 * is reported with isEnd false, the network is queried, and a second final call brings fresh data,
 * the stale cache, or the error.
 */
package cn.meldetro.ctrl.weibo;

import android.content.Context;

import cn.meldetro.app.MCApplication;
import cn.meldetro.ctrl.cache.FileApi;
import cn.meldetro.ctrl.http.MD5;
import cn.meldetro.ctrl.remember.RememberKeyBase;
import cn.meldetro.ctrl.remember.RememberParamBase;

import gao.weibo.framework.AccessTokenKeeper;
import gao.weibo.models.ModWeiboFriends;
import gao.weibo.models.ModWeiboShows;
import gao.weibo.models.ModWeiboTags;
import gao.weibo.models.Oauth2AccessToken;
import gao.weibo.sdk.api.TagsAPI;
import gao.weibo.sdk.api.UsersAPI;

import java.io.File;

public class SubData {
    private MCApplication mcApp;
    private SDA_KeyValueShows keyValueShows;
    private SDA_KeyValueTags keyValueTags;
    private SDA_KeyValueKnows keyValueKnows;
    private RmbParam param;
    /**
     * Shared by all API calls made here and replaced by SubBind through setAccessToken.
     */
    private Oauth2AccessToken accessToken;

    public SubData(MCApplication mcApp){
        this.mcApp = mcApp;
        accessToken = AccessTokenKeeper.readAccessToken(mcApp);

        param = new RmbParam(mcApp);
        keyValueShows = new SDA_KeyValueShows(mcApp);
        keyValueTags  = new SDA_KeyValueTags(mcApp);
        keyValueKnows = new SDA_KeyValueKnows(mcApp);
    }

    public void setShows(ModWeiboShows shows){
        if (shows != null){
            // Stamped with the current network time so getShowsFromWid treats it as fresh on the
            // same day, and stored under key4Object's id; a null argument is ignored.
            shows.time = mcApp.netTime.getNetTime();
            keyValueShows.write(shows);
        }
    }

    public RmbParam getParam(){
        return param;
    }

    public void getShowsFromWid(long wid, final WeiboUtil.WeiboBack<ModWeiboShows> listener){
        long ct = mcApp.netTime.getNetTime();
        final ModWeiboShows rt = keyValueShows.read(wid);
        // With a cached entry, if dayDist of now and its stamp is 0, the listener gets one call
        // (rt, null, true) and no request is made. Otherwise the first call carries rt, which may
        // be null, with isEnd false.
        if (rt != null && WeiboUtil.dayDist(ct, rt.time.longValue()) == 0){
            listener.onApiBack(rt, null, true);
        }else{
            listener.onApiBack(rt, null, false);
            final long _wid = wid;

            UsersAPI usersApi = new UsersAPI(accessToken);
            usersApi.show(_wid, new WeiboUtil.ApiBack<ModWeiboShows>(ModWeiboShows.class){
                @Override
                public void onApiBack(ModWeiboShows o, Exception e) {
                    if (o != null && e == null){
                        // The fresh profile is stamped and cached under the id it carries, and an
                        // object without an id goes under key 0.
                        o.time = mcApp.netTime.getNetTime();
                        keyValueShows.write(o);
                        listener.onApiBack(o, null, true);
                    }else if (rt != null){
                        listener.onApiBack(rt, null, true);
                    }else{
                        listener.onApiBack(null, e, true);
                    }
                }
            });
        }
    }
    public void getTagsFromWid(long wid, final WeiboUtil.WeiboBack<ModWeiboTags> listener){
        long ct = mcApp.netTime.getNetTime();
        final ModWeiboTags rt = keyValueTags.read(wid);
        if (rt != null && WeiboUtil.dayDist(ct, rt.time.longValue()) == 0){
            listener.onApiBack(rt, null, true);
        }else{
            listener.onApiBack(rt, null, false);
            final long _wid = wid;

            TagsAPI tagsApi = new TagsAPI(accessToken);
            tagsApi.tags(_wid, 20, 1, new WeiboUtil.ApiBack<ModWeiboTags.Tag[]>(ModWeiboTags.Tag[].class){
                @Override
                public void onApiBack(ModWeiboTags.Tag[] o, Exception e) {
                    if (o != null && e == null){
                        ModWeiboTags mod = new ModWeiboTags();
                        // The result is a bare tag array, so the requested wid is set here to key
                        // the cache entry.
                        mod.id = _wid;
                        mod.time = mcApp.netTime.getNetTime();
                        mod.tags = o;
                        keyValueTags.write(mod);
                        listener.onApiBack(mod, null, true);
                    }else if (rt != null){
                        listener.onApiBack(rt, null, true);
                    }else{
                        listener.onApiBack(null, e, true);
                    }
                }
            });
        }
    }
    public void getKnowsFromWid(long wid, final WeiboUtil.WeiboBack<ModWeiboFriends> listener){
        long ct = mcApp.netTime.getNetTime();
        final ModWeiboFriends rt = keyValueKnows.read(wid);
        if (rt != null && WeiboUtil.dayDist(ct, rt.time.longValue()) == 0){
            listener.onApiBack(rt, null, true);
        }else{
            listener.onApiBack(rt, null, false);
            final long _wid = wid;

            // ToolSearchKnow receives the token, the wid and a callback taking a ModWeiboFriends,
            // and its answer is handled with the same three cases as the other getters.
            new ToolSearchKnow(accessToken, _wid, new WeiboUtil.WeiboApiBack<ModWeiboFriends>(){
                @Override
                public void onApiBack(ModWeiboFriends o, Exception e) {
                    if (o != null && e == null){
                        // Stamped with the requested wid and the time before caching, as in
                        // getTagsFromWid.
                        o.id = _wid;
                        o.time = mcApp.netTime.getNetTime();
                        keyValueKnows.write(o);
                        listener.onApiBack(o, null, true);
                    }else if (rt != null){
                        listener.onApiBack(rt, null, true);
                    }else{
                        listener.onApiBack(null, e, true);
                    }
                }
            });
        }
    }

    public Oauth2AccessToken getAccessToken() {
        return accessToken;
    }
    public void setAccessToken(Oauth2AccessToken accessToken) {
        this.accessToken = accessToken;
        // A null token removes the stored copy and any other is kept, so a token with an empty
        // string, as unbindWeibo sets, is still persisted.
        if (accessToken == null){
            AccessTokenKeeper.clear(mcApp);
        }else {
            AccessTokenKeeper.keepAccessToken(mcApp, accessToken);
        }
    }

    private static class SDA_KeyValueShows extends RememberKeyBase<ModWeiboShows, Long>{
        /**
         * This salt is appended to the key before hashing, and the MD5 of id plus salt becomes the
         * file name inside the per-kind folder.
         */
        private static final String ADD = "KeepObject";
        private MCApplication mcApp;
        public SDA_KeyValueShows(MCApplication mcApp){
            // All three stores follow one pattern: RememberKeyBase maps a Long id through key2File
            // to a file and uses key4Object to find the id of an object being written.
            super(ModWeiboShows.class, 5);
            this.mcApp = mcApp;
        }
        @Override
        protected File key2File(Long key) {
            return FileApi.getFile(mcApp, "weiboshow", MD5.encode(key+ADD));
        }

        @Override
        protected Long key4Object(ModWeiboShows object) {
            // Falls back to 0 when the object or its id is null, so all such entries share one
            // file.
            Long rt = 0L;
            if (object != null && object.id != null){
                rt = object.id;
            }
            return rt;
        }
    }
    private static class SDA_KeyValueTags extends RememberKeyBase<ModWeiboTags, Long>{
        private static final String ADD = "KeepObject";
        private MCApplication mcApp;
        public SDA_KeyValueTags(MCApplication mcApp){
            super(ModWeiboTags.class, 5);
            this.mcApp = mcApp;
        }
        @Override
        protected File key2File(Long key) {
            return FileApi.getFile(mcApp, "weibotag", MD5.encode(key+ADD));
        }

        @Override
        protected Long key4Object(ModWeiboTags object) {
            Long rt = 0L;
            if (object != null && object.id != null){
                rt = object.id;
            }
            return rt;
        }
    }
    private static class SDA_KeyValueKnows extends RememberKeyBase<ModWeiboFriends, Long>{
        private static final String ADD = "KeepObject";
        private MCApplication mcApp;
        public SDA_KeyValueKnows(MCApplication mcApp){
            super(ModWeiboFriends.class, 5);
            this.mcApp = mcApp;
        }
        @Override
        protected File key2File(Long key) {
            // Uses its own "weiboknow" folder, so a friends entry and a tags entry for one id map
            // to different files.
            return FileApi.getFile(mcApp, "weiboknow", MD5.encode(key+ADD));
        }

        @Override
        protected Long key4Object(ModWeiboFriends object) {
            Long rt = 0L;
            if (object != null && object.id != null){
                rt = object.id;
            }
            return rt;
        }
    }

    /**
     * Both ids default to 0, which getBindState treats as unbound.
     */
    public static class RmbParamBind{
        public int meldetroUid = 0;
        public long weiboUid = 0;
    }
    /**
     * Each field is passed to RememberParamBase's save as soon as its setter runs.
     */
    public static class RmbParam extends RememberParamBase{
        public RmbParam(Context context){
            super(context);
        }
        @Override
        protected File getFile(Context context, String name) {
            // Places each named value in a private app directory named after the runtime class,
            // e.g. weibo_RmbParam/<name>.txt, and a null name yields null.
            File rt = null;
            if (name != null){
                String dirName = "weibo_" + this.getClass().getSimpleName();
                String fileName = name + ".txt";
                File dir = context.getDir(dirName, Context.MODE_PRIVATE);
                rt = new File(dir, fileName);
            }
            return rt;
        }
        private RmbParamBind bind;
        private ModWeiboTags tags;
        private ModWeiboShows shows;
        private String[] hidecids;

        public RmbParamBind getBind() {
            return bind;
        }
        public ModWeiboTags getTags() {
            return tags;
        }
        public ModWeiboShows getShows() {
            return shows;
        }
        public String[] getHidecids() {
            return hidecids;
        }

        /**
         * Each setter updates the in-memory field first, then hands the same value to save.
         */
        public void setBind(RmbParamBind bind) {
            this.bind = bind;
            save(this.bind);
        }
        public void setTags(ModWeiboTags tags) {
            this.tags = tags;
            save(this.tags);
        }
        public void setShows(ModWeiboShows shows) {
            this.shows = shows;
            save(this.shows);
        }
        public void setHidecids(String[] hidecids) {
            this.hidecids = hidecids;
            save(this.hidecids);
        }
    }
}
