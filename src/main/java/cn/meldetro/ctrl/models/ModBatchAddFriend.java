/*
 * Carries one phone number sent in a batch add-friend request, together with the server's uuid,
 * code and msg reply fields; compareTo returns 0, so all entries compare equal.
 */
package cn.meldetro.ctrl.models;

import cn.meldetro.ctrl.interfaces.DefineFace;

import java.io.Serializable;

public class ModBatchAddFriend extends ModBase<ModBatchAddFriend> 
implements DefineFace, Serializable {
	
	private static final long	serialVersionUID	= 1L;
	
	//手机号
	public String mobile="";
	//服务器返回的
	public String uuid="";
	//错误处理：	1000：成功！1001：当前用户使用非法字符！
	//			1002：当前用户不存在；1003：无权限操作
	//			1004：提交第{number}个失败，因为无法知道父级是谁，
	//			（替换掉均替换掉{number}为错误传送的列表中的顺序）
	//服务器根据手机号码返回用户是否存在，如果不存在，导致批量添加好友不能继续。
	//根据msg返回的错误信息，重新进行处理
	public String code="";
	public String msg="";
	
	@Override
	public int compareTo(ModBatchAddFriend obj, int order) {
		return 0;
	}

	
}
