/*
 * Holds the Weibo login state: the OAuth2 access token and the latest bind record. Each getter
 * loads from storage on first use and then returns the cached object. Each setter replaces the
 * cached object and writes it through, the token via AccessTokenKeeper and the bind record via
 * preferences.
 */
package cn.meldetro.ctrl.weibo;

import cn.meldetro.app.MCApplication;

import cn.meldetro.framework.GaoPreferences.PreferencesManager;
import gao.weibo.framework.AccessTokenKeeper;
import gao.weibo.models.Oauth2AccessToken;

//登录和沟通信息
public class WeiboData {
	private MCApplication context;

	public WeiboData(MCApplication context) {
		this.context = context;
	}

	private Oauth2AccessToken accessToken;

	public Oauth2AccessToken getAccessToken() {
		if (accessToken == null)
			accessToken = AccessTokenKeeper.readAccessToken(context);
		return accessToken;
	}

	public void setAccessToken(Oauth2AccessToken accessToken) {
		this.accessToken = accessToken;
		AccessTokenKeeper.keepAccessToken(context, accessToken);
	}

	private XmlWeiboBind xmlBind;

	public XmlWeiboBind getXmlBind() {
		if (xmlBind == null) {
			xmlBind = new XmlWeiboBind();
			PreferencesManager.getEx(context, xmlBind);
		}
		return xmlBind;
	}

	public void setXmlBind(XmlWeiboBind xmlBind) {
		this.xmlBind = xmlBind;
		PreferencesManager.putEx(context, xmlBind);
	}

}
