/*
 * Callback through which fetched adverts are delivered to the UI for display.
 */
package cn.meldetro.app.elite.present;

import cn.meldetro.ctrl.httpnew.model.elite.Advert;

import java.util.List;

/**
 * Description : 刷新广告接口
 */
public interface AdvertUiPresent {
     void refreshAdvert(List<Advert> banners);
}
