/*
 * Contract for requesting adverts by an Integer location and a code string.
 */
package cn.meldetro.app.elite.present;

/**
 * Description : 获取广告接口
 */
public interface AdvertPresent {
     void getAdvert(Integer location, String code);
}
