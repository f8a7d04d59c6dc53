/*
 * Callback for server replies, keyed by request type, that switch the UI.
 */
package cn.meldetro.app.login.presenter;

import cn.meldetro.ctrl.models.RtBase;

/**底层接口回调出来的数据 对UI实行切换*/
public interface UIPresent {

	void UI(String type,RtBase rtBase);
}
