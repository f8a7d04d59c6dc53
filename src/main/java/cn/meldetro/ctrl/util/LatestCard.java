/*
 * Keeps a short list of recently used contact card ids, saved to a "sys" file, and returns them
 * newest first as full ModCard objects. addLatestCard moves a card's id to the end of the list and
 * saves it. getLatestCards walks the ids from the end and resolves each through a cache of up to
 * three cards kept in output order. It drops ids whose card has operation 2, wipes every record
 * when it gets a card with an empty cid, and then saves. The ASSISTANT_HTTP_DBREADY event resets
 * the list and deletes the file.
 */
package cn.meldetro.ctrl.util;

import cn.meldetro.app.MCApplication;
import cn.meldetro.ctrl.api.ContactApi;
import cn.meldetro.ctrl.cache.FileApi;
import cn.meldetro.ctrl.http.ChildApi;
import cn.meldetro.ctrl.interfaces.DefineFace;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.module.logutil.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

// 最近联系人
public class LatestCard implements DefineFace {
	/**
	 * Keeps recently used card ids, oldest first, saved to a file with a timestamp. m_time is the
	 * time of the last change and m_savedTime the time last read or written, so write() saves only
	 * when m_time is later.
	 */
	private MCApplication m_context;
	/**
	 * Once an insert pushes the cache to four cards, the entry at index 3 (the oldest slot) is
	 * removed. For example, inserting at slot 1 into [A,B,C] gives [A,X,B,C] and then [A,X,B].
	 */
	private static final int MAX_CACHE = 3;
	private List<String> m_cids;
	private List<ModCard> m_cache;
	private long m_savedTime;
	private long m_time;
	
	public LatestCard(MCApplication context){
		m_context = context;
		m_cids = new ArrayList<>();
		m_savedTime = m_time = 0;
		
		m_cache = new ArrayList<>();
		// m_time is still 0 here, so any saved file with a positive time is loaded.
		read();
		
		m_context.eventAssistant.register("ASSISTANT_HTTP", ASSISTANT_HTTP_DBREADY, new Runnable() {
			@Override
			public void run() {
				//重置记录和时间，并删除文件
				m_cids = new ArrayList<>();
				// clear() then sets m_time to now while m_savedTime stays 0. The next write()
				// therefore re-creates the file with an empty list.
				m_savedTime = m_time = 0;
				clear();
			}
		});
	}
	
	//接口
	public List<ModCard> getLatestCards(int maxCount){
		List<ModCard> ans = new ArrayList<>();
		long time = System.currentTimeMillis();
		int len = m_cids.size();
		// The loop goes from newest to oldest and stops once maxCount cards are collected. Passing
		// ans.size() as the slot keeps cache slot N equal to the Nth card returned.
		for(int index=len-1; index>=0 && ans.size()<maxCount; index--){
			String cid = m_cids.get(index);
			ModCard card = sub_getFromCache(cid, ans.size());
			if(card == null)
				continue;
			else if(card.cid.length() == 0){//返回了一个空名片，即清空所有记录
				m_cids.clear();
				ans.clear();
				// Moving m_time forward is what makes the write() below persist the wiped list.
				m_time = time;
				break;
			}
			else if(card.operation.intValue() == 2){
				// Removing at the current index is safe while counting down, because the lower
				// indices still to be visited do not shift.
				m_cids.remove(index);
				m_time = time;
			}else {
				ans.add(card);
			}
		}
		
		// Writes only if this call or an earlier one changed m_time since the last save.
		write();
		return ans;
	}
	
	//接口 跳过sortid为35的名片
	public void addLatestCard(ModCard card){
		if(card == null || card._sortid.intValue() == 35)
			return;
		
		// Deletes the newest earlier copy of this cid before appending, so re-adding a card moves
		// it to the newest position.
		for(int index= m_cids.size()-1; index>=0; index--){
			if(m_cids.get(index).equals(card.cid)){
				m_cids.remove(index);
				break;
			}
		}
		
		m_cids.add(card.cid);
		m_time = System.currentTimeMillis();
		
		write();
	}
	
	//操作文件
	private File getFile(){
		return FileApi.getContextFile(m_context, "sys", this.getClass().getSimpleName());
	}
	
	private void read(){
		LatestArray array = ChildApi.dncodeFile(getFile(), LatestArray.class);
		if(array == null)
			array = new LatestArray();
		if(array.cids == null)
			array.cids = new String[0];
		
		// The list is emptied before the time check, so a file that is not newer leaves it empty.
		m_cids.clear();
		
		//文件较新时读入
		if(m_time < array.time){
			m_savedTime = m_time = array.time;
			for(String cid : array.cids){
				m_cids.add(cid);
			}
		}
	}
	
	private void write(){
		if(m_time > m_savedTime){
			LatestArray array = new LatestArray();
			array.time = m_savedTime = m_time;
			array.cids = new String[m_cids.size()];
			m_cids.toArray(array.cids);
			
			ChildApi.encodeFile(getFile(), array);
		}
	}
	
	private void clear(){
		m_cids.clear();
		// Setting m_time to now means a later write() saves again even though the file was
		// deleted.
		m_time = System.currentTimeMillis();
		
		File file = getFile();
		if(file.exists())
			file.delete();
	}
	
	//缓存
	private ModCard sub_getFromCache(String cid, int index){
		// The search starts at index because slots before it already hold cards returned in this
		// call. A hit further on is moved into slot index.
		for(int idx=index; idx<m_cache.size(); idx++){
			ModCard card = m_cache.get(idx);
			if(card.cid.equals(cid)){
				if(idx != index){
					m_cache.remove(idx);
					m_cache.add(index, card);
				}
				
				LogUtil.print(getClass().getSimpleName(), index+"来自"+idx);
				return card;
			}
		}
		
		// On a miss the card is loaded and inserted at index. A null card is not cached and is
		// returned as null, and getLatestCards skips it.
		ModCard card =  ContactApi.uiFindCardById(m_context, cid);
		if(card != null){
			m_cache.add(index, card);
			if(m_cache.size() > MAX_CACHE)
				m_cache.remove(MAX_CACHE);
			
			LogUtil.print(getClass().getSimpleName(), index+"重新获取");
		}
		
		return card;
	}
	
	//存储结构
	public static class LatestArray{
		/**
		 * Holds m_time at the moment of saving; read() loads the file only when this is newer than
		 * m_time.
		 */
		public long time;
		public String[] cids;
	}
}
