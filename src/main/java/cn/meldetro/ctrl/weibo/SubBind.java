/*
 * Links the signed-in app user to a Weibo account and tracks that link. bindWeibo starts single
 * sign-on and keeps the activity and a refresh callback in fields until an auth callback ends the
 * attempt. onSsoFail falls back to an OAuth2 dialog, and the caller must forward onActivityResult
 * while SSO runs. On success, onComplete stores the token and both user ids in SubData, then
 * fetches the Weibo tags and profile. Each request sets one of two MultiOnOff flags, and onOnOff
 * with a true status sends token, profile and tags through mcApp.httpUtil.
 */
package cn.meldetro.ctrl.weibo;

import cn.meldetro.ctrl.modelsxml.XmlHolder;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import cn.meldetro.app.MCApplication;
import cn.meldetro.ctrl.cache2.ThreadOrMain;
import cn.meldetro.module.multitools.MultiOnOff;
import cn.meldetro.module.safe.SafeParse;

import gao.weibo.exception.WeiboDialogError;
import gao.weibo.exception.WeiboException;
import gao.weibo.interfaces.WeiboAuthListener;
import gao.weibo.interfaces.WeiboKeyWords;
import gao.weibo.models.ModWeiboShows;
import gao.weibo.models.ModWeiboTags;
import gao.weibo.models.Oauth2AccessToken;
import gao.weibo.sdk.api.TagsAPI;
import gao.weibo.sdk.login.UseOauth2;
import gao.weibo.sdk.login.UseSso;

public class SubBind implements WeiboAuthListener, WeiboKeyWords, MultiOnOff.OnOffListener{
    private static final String CONSUMER_KEY = "YOUR_WEIBO_APP_KEY";
    private static final String REDIRECT_URL = "http://www.bizcard.example";
    /**
     * These are flag indices into the two-slot MultiOnOff built in the constructor, and
     * getBindOtherInfo sets one per finished request.
     */
    private static final int ONOFF_TAG = 0;
    private static final int ONOFF_SHOW = 1;

    private MCApplication mcApp;
    private SubData sub_data;
    private MultiOnOff onoff;

    public SubBind(MCApplication mcApp, SubData sub_data){
        this.mcApp = mcApp;
        this.sub_data = sub_data;
        onoff = new MultiOnOff(this, 2);
    }

    /**
     * Returns UNBIND unless a stored bind exists with both ids non-zero, its app id equals the
     * signed-in user and its Weibo id equals the token's wid; a matching pair then yields BINDED
     * or OVERDUE by token validity. Example: bind {42, 7}, current user 42 and token wid 7 but
     * expired gives OVERDUE, while the same with current user 43 gives UNBIND.
     */
    WeiboUtil.WeiboBindState getBindState(){
        WeiboUtil.WeiboBindState rt;
        Oauth2AccessToken accessToken = sub_data.getAccessToken();
        SubData.RmbParamBind bind = sub_data.getParam().getBind();
        if (bind == null || bind.meldetroUid == 0 || bind.weiboUid == 0
                || XmlHolder.getUser().user_id.intValue() != bind.meldetroUid
                || accessToken.getWid() != bind.weiboUid){
            rt = WeiboUtil.WeiboBindState.UNBIND;
        }else{
            if (accessToken.isSessionValid()){
                rt = WeiboUtil.WeiboBindState.BINDED;
            }else{
                rt = WeiboUtil.WeiboBindState.OVERDUE;
            }
        }
        return rt;
    }
    void unbindWeibo(){
        Oauth2AccessToken accessToken = sub_data.getAccessToken();
        // Only the token string is emptied, and the wid stays on the object so the unbind request
        // at the end can still name the account.
        accessToken.setToken("");
        sub_data.setAccessToken(accessToken);
        // A fresh bind has both ids at zero, which getBindState reads as UNBIND.
        sub_data.getParam().setBind(new SubData.RmbParamBind());
        sub_data.getParam().setTags(new ModWeiboTags());
        sub_data.getParam().setShows(new ModWeiboShows());

        WeiboUtil.SafeToast(mcApp, "已解除绑定！");

        mcApp.httpUtil.requestUnbindWeibo(accessToken.getWid(), null);
    }

    /**
     * These hold one bind attempt between bindWeibo and the auth callbacks, and clearBindWeibo
     * nulls all three.
     */
    private Activity tempActivity;
    private Runnable tempRefresh;
    private UseSso tempSso;
    void bindWeibo(Activity activity, Runnable refresh){
        tempActivity = activity;
        tempRefresh = refresh;

        tempSso = new UseSso(CONSUMER_KEY, REDIRECT_URL, activity, this);
        tempSso.bindService();
    }
    /**
     * Clears only when the caller's activity started the pending attempt, so another activity
     * going away leaves it intact.
     */
    void safeClearBindWeibo(Activity activity){
        if (activity == tempActivity){
            clearBindWeibo();
        }
    }
    void onActivityResult(int requestCode, int resultCode, Intent data){
        if (tempSso != null){
            tempSso.authorizeCallBack(requestCode, resultCode, data);
        }
    }
    private void clearBindWeibo(){
        tempActivity = null;
        tempRefresh = null;
        tempSso = null;
    }

    private void getBindOtherInfo(){
        Oauth2AccessToken accessToken = sub_data.getAccessToken();
        // When the new token is already invalid, nothing is fetched and no flag is touched.
        if (accessToken.isSessionValid()){
            // Both flags are cleared before the two requests start, and each callback sets its own
            // flag back.
            onoff.setAll(false);

            TagsAPI tagsApi = new TagsAPI(accessToken);
            tagsApi.tags(accessToken.getWid(), 20, 1, new WeiboUtil.ApiBack<ModWeiboTags.Tag[]>(ModWeiboTags.Tag[].class){
                @Override
                public void onApiBack(ModWeiboTags.Tag[] o, Exception e) {
                    if (o != null && e == null){
                        ModWeiboTags tags = new ModWeiboTags();
                        tags.tags = o;
                        sub_data.getParam().setTags(tags);
                    }
                    // This is set even when the request fails, so a failed tags call still
                    // completes its flag; the previously stored tags then stay in the param.
                    onoff.set(ONOFF_TAG, true);
                }
            });

            sub_data.getShowsFromWid(accessToken.getWid(), new WeiboUtil.WeiboBack<ModWeiboShows>() {
                @Override
                public void onApiBack(ModWeiboShows o, Exception e, boolean isEnd) {
                    // getShowsFromWid may first report a cached value with isEnd false, and only
                    // the final call stores the result and sets the flag.
                    if (isEnd){
                        if (o != null && e == null){
                            sub_data.getParam().setShows(o);
                        }
                        onoff.set(ONOFF_SHOW, true);
                    }
                }
            });
        }
    }

    // Called once both the tags and the shows requests have finished
    @Override
    public void onOnOff(boolean status) {
        if (status){
            Oauth2AccessToken accessToken = sub_data.getAccessToken();
            mcApp.httpUtil.requestBindWeibo(accessToken.getWid(),
                    accessToken.getToken(),
                    sub_data.getParam().getShows(),
                    sub_data.getParam().getTags(),
                    null);
        }
    }

    @Override
    public void onComplete(Bundle values) {
        String token        = values.getString("access_token");
        String expires_in   = values.getString("expires_in");
        String refreshToken = values.getString("refresh_token");
        String uid          = values.getString("uid");
        // The same luid goes into both the token's wid and the bind, so getBindState sees them
        // equal.
        long   luid         = SafeParse.parseLong(uid);

        Oauth2AccessToken accessToken = new Oauth2AccessToken(token, expires_in);
        accessToken.setRefreshToken(refreshToken);
        accessToken.setWid(luid);
        sub_data.setAccessToken(accessToken);

        SubData.RmbParamBind bind = new SubData.RmbParamBind();
        bind.meldetroUid = XmlHolder.getUser().user_id;
        bind.weiboUid = luid;
        sub_data.getParam().setBind(bind);

        getBindOtherInfo();

        WeiboUtil.SafeToast(mcApp, "绑定成功！");

        if (tempRefresh != null){
            // Copied to a local because clearBindWeibo nulls the field before the runnable is
            // posted to the main thread.
            Runnable last = tempRefresh;
            clearBindWeibo();
            ThreadOrMain.runMain(mcApp.handler, last);
        }
    }

    @Override
    public void onWeiboException(WeiboException e) {
        // Failure paths drop the attempt without running the refresh callback.
        clearBindWeibo();
        Toast.makeText(mcApp, e.toString(), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onError(WeiboDialogError e) {
        clearBindWeibo();
        Toast.makeText(mcApp, e.toString(), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onCancel() {
        clearBindWeibo();
        Toast.makeText(mcApp, "取消登录", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onSsoFail(Activity activity) {
        // The fallback needs the activity kept by bindWeibo, so when the attempt was already
        // cleared no dialog opens.
        if (tempActivity != null){
            UseOauth2 useOauth2 = new UseOauth2(CONSUMER_KEY, REDIRECT_URL, null, tempActivity, this);
            useOauth2.startDialog();
        }
    }
}
