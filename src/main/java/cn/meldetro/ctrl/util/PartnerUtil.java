/*
 * Keeps the current user's partner ids for existPartner and submits cards under partner id 2001.
 * The list is loaded from a cached file at construction. It is refreshed from the server whenever
 * the home screen gains focus or a login completes. Each refresh stamps the current user id into
 * the cached copy, and loading checks that id, so a cache written for another user is ignored.
 */
package cn.meldetro.ctrl.util;

import cn.meldetro.app.MCApplication;
import cn.meldetro.ctrl.cache.FileApi;
import cn.meldetro.ctrl.http.ChildApi;
import cn.meldetro.ctrl.http.SameExecute;
import cn.meldetro.ctrl.interfaces.DefineFace;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.ModCid;
import cn.meldetro.ctrl.models.RtBase;
import cn.meldetro.ctrl.models.RtPartner;
import cn.meldetro.ctrl.modelsxml.XmlHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PartnerUtil implements DefineFace {

	private MCApplication m_context;
	/**
	 * Starts empty, so existPartner returns false rather than failing before any list is loaded.
	 */
	private String[] ids = new String[0];
	public static final String PR_BAI_HUI = "2001";
	
	public PartnerUtil(MCApplication context) {
		m_context = context;
		int uid = XmlHolder.getUser().user_id;
		File file = getFile();
		if(uid > 0 && file.exists()){
			RtPartner p = ChildApi.dncodeFile(file, RtPartner.class);
			// The uid comparison discards a cache written for a different user.
			if(p != null && uid == p.uid){
				ids = p.ids;
			}
		}
		
		context.eventAssistant.register(
				"ASSISTANT_HOME", 
				ASSISTANT_HOME_FOCUS, 
				new Runnable() {
					@Override
					public void run() {
						onPartner();
					}
				});
		context.eventAssistant.register(
				"ASSISTANT_HTTP", 
				ASSISTANT_HTTP_LOGINED, 
				new Runnable() {
					@Override
					public void run() {
						onPartner();
					}
				});
	}
	
	/** 判断该会员是不是合作伙伴 */
	public boolean existPartner(String partnerId){
		boolean ret = false;
		// A linear scan over ids. partnerId must not be null, since equals is called on it.
		for(String one : ids){
			if(partnerId.equals(one)){
				ret = true;
				break;
			}
		}
		return ret;
	}

	/** 保存到百汇。 */
	public void save2Baihui(ModCard card, SameExecute.HttpBack<RtBase> run){
		if(card == null){
			return;
		}
		// A null card returns early above; otherwise the single card is wrapped so both overloads
		// share one request path.
		List<ModCard> l = new ArrayList<ModCard>(1);
		l.add(card);
		save2Baihui(l, run);
	}
	
	/** 保存到百汇。 */
	public void save2Baihui(List<ModCard> cards, SameExecute.HttpBack<RtBase> run){
		int size = cards.size();
		// An empty list sends nothing and never calls run. Only each card's cid goes into the
		// request.
		if(size > 0){
			ModCid[] cids = new ModCid[size];
			for(int i=0; i<size; i++){
				ModCid mc = new ModCid();
				mc.cid = cards.get(i).cid;
				cids[i] = mc;
			}
			m_context.httpUtil.requestSave2Baihui(PR_BAI_HUI, cids, run);
		}
	}
	
	private void onPartner(){
		// Skipped when no user id is loaded, which leaves the current ids unchanged.
		if(XmlHolder.getUser().user_id > 0){
			m_context.httpUtil.requestPartner(new SameExecute.HttpBack<RtPartner>() {
				@Override
				public void onHttpBack(RtPartner rt, int code, String info) {
					if(rt != null && rt.result == 0){
						PartnerUtil.this.ids = rt.ids;
						rt.uid = XmlHolder.getUser().user_id;
						ChildApi.encodeFile(getFile(), rt);
					}
				}
			});
		}
	}
	
	private File getFile(){
		return FileApi.getContextFile(m_context, 
				"sys", RtPartner.class.getSimpleName());
	}
}
