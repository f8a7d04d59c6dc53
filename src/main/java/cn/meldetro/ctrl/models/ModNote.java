/*
 * A note tied to a cid with lnt and lat coordinates. compareTo sorts by noteid, or by the newest
 * inherited updatetime, with noteid breaking ties.
 */
package cn.meldetro.ctrl.models;

public class ModNote extends ModBase<ModNote> {
	public static final int ORDER_BY_NOTE_ID = 0;
	public static final int ORDER_BY_NOTE_TIME = 1;
	private static final long serialVersionUID = 1L;
	public String noteid = "";
	public String cid = "";
	public String note = "";
	public Double lnt = 0.0;
	public Double lat = 0.0;
	
	@Override
	public int compareTo(ModNote other, int mode) {
		if(other == null)
			return 1;
		int cc = 0;
		switch (mode) {
		case ORDER_BY_NOTE_ID:
			break;

		case ORDER_BY_NOTE_TIME:
			// Subtracting this entry's time from the other's puts the larger updatetime first. For
			// example, 900 against 700 gives -200.
			cc = (int)(other.updatetime - updatetime);
			break;
		}
		
		if(cc == 0){
			cc = noteid.compareTo(other.noteid);
		}
		return cc;
	}

}
