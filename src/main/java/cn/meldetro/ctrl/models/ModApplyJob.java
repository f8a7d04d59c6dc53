package cn.meldetro.ctrl.models;

@SuppressWarnings("serial")
public class ModApplyJob extends ModBase<ModApplyJob> {

	public String applyid;				//申请ID
	public String spyid;				//竟聘ID
	public String casename;				//竟聘名称
	public String caseid;				//竟聘ID
	public String dealdate; 			//处理人/卖方处理日期
	public String dealmemo;				//处理人说明
	public Integer prostatus;			//1已处理，0未处理
	public String postdate;				//申请日期
	public String readdate;				//买方阅读日期
	public String newflag;				//买方新标记 0已读 1未读
	public String companyname;			//公司名称
	public String area;					//竟聘区域
	public String degree;				//董事以上
	public String companytype;			
	public String casesalary;			//薪资
	public String workyear;				//服务年期
	public String firstpartdate;		//第一段面试进度日期
	public String secondpartdate; 		//第二段面试进度日期
	public String firstpartstatus;		//第一段面试进度
	public String secondpartstatus;		//第二段面试进度
	public Integer isjycase;


	//【非DB字段】是否被反馈，用于服务端同步
	public boolean _isFeedbackOpen=false;
	@Override
	public int compareTo(ModApplyJob mod, int order) {
		return 0;
	}


}
