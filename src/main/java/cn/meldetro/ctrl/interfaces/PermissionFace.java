package cn.meldetro.ctrl.interfaces;

public interface PermissionFace
{
	/**
	 * 权限请求 非鉴权着方式返回，此处只用于识别功能
	 */
	//读取外部存储
	int CODE_READ_EXTERNAL_STORAGE = 1;
	//写取外部存储
	int CODE_WRITE_EXTERNAL_STORAGE = 2;
	//读联系人
	int CODE_READ_CONTACTS =3;
	//写联系人
	int CODE_WRITE_CONTACTS =4;
	//获取位置 如果只需要模糊定位，请求ACCESS_COARSE_LOCATION权限即可，
	//只有精确定位需要同时申请ACCESS_FINE_LOCATION和ACCESS_COARSE_LOCATION
	int CODE_ACCESS_FINE_LOCATION =5;
	/**
	 * These request codes only tell permission callbacks apart, so each must stay distinct.
	 */
	int CODE_ACCESS_COARSE_LOCATION =6;
	//照相
	int CODE_CAMERA =7;
	//获取电话状态
	int CODE_READ_PHONE_STATE =8;
}
