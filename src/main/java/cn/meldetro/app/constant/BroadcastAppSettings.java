/*
 * Action strings for broadcasts passed between screens. Matching is by exact string, so a sender
 * and its receivers must use the same constant. Some values are underscore words and others are
 * dotted names. This class only declares them; nothing here sends or listens.
 */
package cn.meldetro.app.constant;

public class BroadcastAppSettings {
	/**
	 * 广播
	 */

	public static final String NEED_REFRESH = "need_refresh";

	/**
	 * A separate string from NEED_REFRESH, so receivers of one are not triggered by the other.
	 */
	public static final String NEED_REFRESH_UNREAD = "need_refresh_unread";

	/** 权限设置修改为只允许圈内好友查看时候修改个人页面隐私图标的显示 */
	public static final String PERSONAL_PRIVACY = "personal_privacy";

	/** 修改 设置，隐藏红点 图标的显示 **/
	public static final String HIND_RED_POINT = "hind_red_point";

	/** 圈内好友列表，修改关注与未关注状态刷新 **/
	public static final String REFRESH_ATTENTION = "refresh_attention";

	/** 人脉详情，修改关注与未关注状态刷新 **/
	public static final String REFRESH_ATTENTION_DETAIL = "refresh_attention_detail";

	/** 企业评价ADAPTER刷新 **/
	public static final String EVALUATE_HUNTER_SUCCESS = "evaluate_hunter_success";

	/** 名片图片是否需要旋转 **/
	public static final String CARD_ROTATE = "card_rotate";

	/** 更新猎头设置页面的打开设置按钮 **/
	public static final String UPDATE_OPEN_SETTING_STATUS = "update_open_setting_status";

	/** 已阅读猎头首页写满，以后每次进来都不设置默认值 **/
	public static final String UPDATE_SEE_MEE_HOT = "update_see_mee_hot";

	/** 猎头点击修改信息 闪屏跳过方法 **/
	public static final String EDIT_FUNCTION = "edit_function";

	/** 更新用职手机号码 **/
	public static final String MODIFY_JOB_PHONE = "modify_job_phone";

	/** 关闭页面更新荐位 **/
	public static final String AUTH_CLOSE_PAGE = "auth_close_page";

	/** 自动抢单 **/
	public static final String AUTO_DUTY = "auto_duty";

	/**
	 * The dotted values from here on are still matched as whole strings, not by prefix.
	 */
	public static final String EDIT_NOTICE = "edit.notice";

	public static final String REGISTER_NOTICE = "register.notice";
	/** 信息页发送广播去刷新名片关联页 **/
	public static final String REFRESH_RELATEDCARD = "fresh.relatedcard";
	// 图片修改了
	public static final String CARDPICTURE_CHANGE_FINISH = "cardpicture.change.finish";

	// 更新个人信息页面的广播
	public static final String CARD_PERSONALEDIT_FINISH = "card.personaledit.finish";

	/**
	 * Distinct from the other refresh actions, so only receivers registered for this exact value
	 * react.
	 */
	public static final String COMPANY_STRUCTURE_REFRESH = "company.structure.refresh";
	// 地址拍照后刷新
	public static final String CARD_ADDRESS_REFRESH = "card.address.refresh";
	// 地址
	public static final String CARDDETAIL_REFRESH_GPS_DATA = "cardperosonaldetail.fresh.gps.data";
	//标签添加新分组
	public static final String REFRESH_LABEL_GROUP = "label.refresh.group";
	/**
	 * "label.refresh" and "label.refresh.group" are different actions; a receiver for one does not
	 * get the other.
	 */
	public static final String ADD_LABEL_REFRESH_NOTE = "add.label.refresh.note";
	public static final String LABEL_REFRESH = "label.refresh";
	// 附件刷新广播监听
	public static final String ATTACHMENT_REFRESH = "attachment.refresh";

	/**
	 * Differs from CARD_EDIT_FINISH below, so the two reach different receivers.
	 */
	public static final String EDITCARD_FINISH = "editcard.finish";
	/** 结束Activity **/
	public static final String ACTIVITY_FINISH = "activity.finish";
	
	// 上传名片，编码错误，进入红点流程
	public static final String CARD_UPLOAD_CODE_FAIL = "card.upload.code.fail";
	
	public static final String CARD_EDIT_FINISH = "card.edit.finish";
	
	/**
	 * Receivers must register for the literal value "carddetail_relatedcard.finish", which does
	 * not follow the constant's name.
	 */
	public static final String CARDDETAIL_RElATEDCARD_REFRESH="carddetail_relatedcard.finish";
	
}
