/*
 * Fetches cycle adverts from the HTTP API for the hosting activity and passes the returned list to
 * an AdvertUiPresent, doing nothing when the network is unavailable or the request fails.
 */
package cn.meldetro.app.elite.present;

import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.ctrl.api.UsefulApi;
import cn.meldetro.ctrl.httpnew.BaseSubscriber;
import cn.meldetro.ctrl.httpnew.HttpResult;
import cn.meldetro.ctrl.httpnew.model.elite.Advert;
import cn.meldetro.ctrl.httpnew.model.elite.RtAdvert;

import java.util.ArrayList;

/**
 * Description : 广告请求实现类
 */
public class AdListImpl implements AdvertPresent{

    private MCBaseActivity context;
    private AdvertUiPresent present;

    public AdListImpl(MCBaseActivity context, AdvertUiPresent present){
        this.context = context;
        this.present = present;
    }

    @Override
    public void getAdvert(Integer newsName, String jobUrl) {
        // Without a network no request is made and refreshAdvert is never called.
        if (UsefulApi.isNetAvailable(context)){
            context.mcApp.httpApi.getCycleAdvert(new BaseSubscriber<HttpResult<RtAdvert>>(context,false,false){
                @Override
                public void onNext(HttpResult<RtAdvert> advertHttpResult) {
                    // Only a status string of "1" with non-null data reaches the UI; the inner
                    // list is not checked and may be passed on as null.
                    if (advertHttpResult != null && advertHttpResult.getStatus().equals("1") && advertHttpResult.getData() != null){
                        ArrayList<Advert> list = advertHttpResult.getData().list;
                        present.refreshAdvert(list);
                    }
                }

                // Errors are swallowed, so a failed request makes no call on the UI callback.
                @Override
                public void onError(Throwable e) {

                }
            },newsName,jobUrl);
        }
    }
}
