/*
 * Holds the time of the last active-channel send and sorts by updatetime, newest first, under
 * ORDER_BY_CHANNEL_TIME; any other order treats all entries as equal.
 */
package cn.meldetro.ctrl.models;

public class ModCardDetail extends ModBase<ModCardDetail> {
	
	// 最后发送激活通道的时间
	public long lastSendActiveTime = 0l;
	public static final int		ORDER_BY_CHANNEL_TIME			= 1;
	@Override
	public int compareTo(ModCardDetail other, int order) {
		if (other == null) return 1;
		int value = 0;
		switch (order) {
			case ModCardDetail.ORDER_BY_CHANNEL_TIME:
				value = (int) (other.updatetime - updatetime);
				break;
			
		}
		return value;
	}
	public void setlastSendActiveTime(long value){
		lastSendActiveTime = value;
	}
	public long getLastSendActiveTime(){
		return lastSendActiveTime;
	}

}
