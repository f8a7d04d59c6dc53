/*
 * Holds one education entry of a user, with start and end kept both as display text and as numeric
 * timestamps. compareTo ignores mode and puts the most recent entry first.
 */
package cn.meldetro.ctrl.models;

import cn.meldetro.ctrl.interfaces.DefineFace;

import java.io.Serializable;

public class ModEducation extends ModBase<ModEducation> implements DefineFace, Serializable{
	public static final int ORDER_BY_TIME = 1;
	private static final long serialVersionUID = 1L;
	public Integer educationid = 0;
	public Integer userid = 0;
	public String educationname = "";
	public String school = "";
	public String major = "";
	
	public String starttime = "";
	public String endtime = "";
	
	public long starttimestamp = 0;
	public long endtimestamp = 0;
	
	public String logourl = "";
	public long createtime = 0;
	
	@Override
	public int compareTo(ModEducation another, int mode) {
		if(another == null)
			return 1;
		// Comparing the other entry against this one gives descending order. For example,
		// endtimestamp 200 against 100 yields -1, so the 200 entry comes first. Ties fall to
		// starttimestamp, also descending, and then to educationid ascending.
		int cc = Long.compare(another.endtimestamp, endtimestamp);
		if(cc == 0)
			cc = Long.compare(another.starttimestamp, starttimestamp);
		if(cc == 0){
			cc = educationid.compareTo(another.educationid);
		}
		return cc;
	}
}
