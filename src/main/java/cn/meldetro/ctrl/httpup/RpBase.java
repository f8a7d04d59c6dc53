/*
 * Common response envelope. Result.code starts at -1 until it is filled in, with 0 meaning
 * success; Data carries a position string.
 */
package cn.meldetro.ctrl.httpup;

public class RpBase {
	public Result result = new Result();
	public Data data = new Data();
	
	public static class Result{//统一标题
		public int code = -1;//0,成功;其他失败code
		public long time = 0;//返回的时间戳
		public String message = "";
		public String position = "";
		public String ip = "";
	}
	
	public static class Data{//统一数据内容
		public String position = "";
	}
}
