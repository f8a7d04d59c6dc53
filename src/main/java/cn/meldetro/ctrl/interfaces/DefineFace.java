/*
 * Integer and string constants shared by implementing classes. They cover card parse and upload
 * steps, notification reply types, sync status codes, and assistant event keys with their status
 * values.
 */
package cn.meldetro.ctrl.interfaces;

//放各种定义标准值的地方
public interface DefineFace
{
	//***********************************************
	//名片解析状态码
	//***********************************************
	int STEP_LOCATING = 0;
	int STEP_QUEUEUP = 1;
	int STEP_MAKE_DISTANCE = 2;
	/**
	 * AddressAnalysis geocodes only cards whose getState() equals STEP_FINISH, and PositionUtil
	 * keeps its current step from this group in setting2.sortStep.
	 */
	int STEP_FINISH = 3;
	int STEP_FAILURE = 4;

	//***********************************************
	//名片上传状态码
	//***********************************************
	int STEP_UPLOADING = 0;
	/**
	 * Upload codes overlap the parse steps: STEP_UPLOADING and STEP_LOCATING are both 0,
	 * STEP_PERFECT and STEP_FINISH are both 3, STEP_WFSB and STEP_FAILURE are both 4, so a value
	 * alone does not tell which group it came from.
	 */
	int STEP_UPLOADFAIL = -1;
	int STEP_PART = 2;
	int STEP_PERFECT = 3;
	int STEP_WFSB = 4;
	int STEP_CONTACTS = 6;
	
	//***********************************************
	//通知的请求-回复类型
	//***********************************************
	int APPLY = 1;
	int AGREE = 2;
	int REFUSE = 3;
	int IGNORE_ALL = 5;
	
	//***********************************************
	//名片上传及编辑状态码
	//***********************************************
	
	int SYNC_STATUS_NOMNAL = 0;
	int SYNC_STATUS_UPLOAD_UPLOAD = 1002;//上传中
	int SYNC_STATUS_UPLOAD_FAILED = 1004;//上传失败
	int SYNC_STATUS_UPLOAD_QUEUED = 1003;//等待上传
	int SYNC_STATUS_UPLOAD_ERROR = 1005;//无法上传

	int SYNC_STATUS_EDIT_EDITED = 2001;//编辑过
	
	//***********************************************
	//Setting2中常用功能状态码: 
	//***********************************************
	//Assistant流程
	String ASSISTANT_FIRSTSYNC = "ASSISTANT_FIRSTSYNC";
		/**
		 * Each string key names a channel in eventAssistant, and the indented ints under it are
		 * the statuses registered for or compared against that key.
		 */
		int ASSISTANT_FIRSTSYNC_STOP = 0;
		int ASSISTANT_FIRSTSYNC_RUN = 10;
	String ASSISTANT_HTTP = "ASSISTANT_HTTP";
		int ASSISTANT_HTTP_INITIAL = 0;
		int ASSISTANT_HTTP_DBREADY = 10;
		int ASSISTANT_HTTP_LOGINED = 20;
		/**
		 * AddressAnalysis starts geocoding once ASSISTANT_HTTP reaches this value while
		 * ASSISTANT_HOME is ASSISTANT_HOME_FOCUS.
		 */
		int ASSISTANT_HTTP_DOWNLOADED = 30;
	String ASSISTANT_HOME = "ASSISTANT_HOME";
		/**
		 * Switching ASSISTANT_HOME to this status makes AddressAnalysis stop its worker loop.
		 */
		int ASSISTANT_HOME_BACK = 0;
		int ASSISTANT_HOME_FOCUS = 10;
	String ASSISTANT_BACKUPS = "ASSISTANT_BACKUPS";
		int ASSISTANT_BACKUPS_NEED = 0;
}
