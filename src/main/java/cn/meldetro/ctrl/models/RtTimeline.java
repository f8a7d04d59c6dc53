package cn.meldetro.ctrl.models;

/**
 * 获取人脉位置时间线
 */
public class RtTimeline extends RtBase {
	private static final long serialVersionUID = 1L;

	public TmLiPosition[] position = new TmLiPosition[0];
	public TmLiMeet[] meet = new TmLiMeet[0];
	public TmLiCall[] call = new TmLiCall[0];

	/**
	 * Holds only cid; TmLiMeet and TmLiCall inherit it.
	 */
	public static class TmLiBase {
		public String cid = "";
	}

	/**
	 * Uses latitude and longitude names, while TmLiPosition uses lat and lnt.
	 */
	public static class TmLiMeet extends TmLiBase {
		public String meetuuid = ""; //	编号
		public Long meetdt = 0L;//	面聊日期
		public String content = "";//	内容
		/**
		 * Boxed Doubles that default to 0.0, so a missing coordinate reads as 0.0 and not null.
		 */
		public Double latitude = 0.0;//	纬度
		public Double longitude = 0.0;//	经度
		public String getaddress = "";//	程序端获取GPS地址
		public String address = "";//	地址
		public Long mdt = 0L;//	时间
	}

	public static class TmLiCall extends TmLiBase {
		public String calluuid = "";//	编号
		public Integer duration = 0;//	通话时长（秒）
		public String direction = "";//	"O"拨出，"I"拨入
		public String remark = "";//	备注
		public Long mdt = 0L;//	通话的时间
	}

	/**
	 * Does not extend TmLiBase and declares its own cid.
	 */
	public static class TmLiPosition {
		public String cid = "";//	社区名片id
		public String mid = "";
		public Long uid = 0L;
		public Double lnt = 0.0;
		public Double lat = 0.0;
		public Long time = 0L; //	时间
	}
}
