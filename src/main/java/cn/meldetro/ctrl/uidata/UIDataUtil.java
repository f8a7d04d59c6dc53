/*
 * Keeps the card lists and settings that the list screens read. Cards are loaded from the local
 * database using the saved sort type and a tag. UIDataCutApi then splits them into a list of
 * section titles and a matching list of per-section card lists. There are three such sets: main
 * (sections/arrays), recent (sections_recent/arrays_recent) and member
 * (sections_member/arrays_member). The look* and get* methods index into these sets. Listeners
 * registered in the constructor handle HTTP and home events and reset setting2.sortStep. The
 * setters write the shared settings object and persist it only when the stored value changes.
 */
package cn.meldetro.ctrl.uidata;

import cn.meldetro.app.MCApplication;
import cn.meldetro.app.main.model.SpellLetterModel;
import cn.meldetro.app.search.model.ModelWithSelectTags;
import cn.meldetro.ctrl.db.LocalApi;
import cn.meldetro.ctrl.db.LocalDB;
import cn.meldetro.ctrl.interfaces.DefineFace;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.ModCardRelation;
import cn.meldetro.ctrl.models.ModTag;
import cn.meldetro.ctrl.modelsxml.XmlHolder;
import cn.meldetro.framework.GaoPreferences.PreferencesManager;
import cn.meldetro.module.logutil.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implementing DefineFace supplies the ASSISTANT_* constants used unqualified below.
 */
public class UIDataUtil implements DefineFace {
	
	MCApplication m_context;

	public UIDataUtil(MCApplication context) {
		m_context=context;
		cards=new ArrayList<>();
		main_cards=new ArrayList<>();
		sections=new ArrayList<>();
		arrays=new ArrayList<>();
		spellLetters= new ArrayList<>();
		sections_recent = new ArrayList<>();
		arrays_recent = new ArrayList<>();
		sections_cards=new ArrayList<>();
		sections_member=new ArrayList<>();
		arrays_member=new ArrayList<>();
		tem_cards=new ArrayList<>();
		all_com_card_ids=new ArrayList<>();
		all_card_ids=new ArrayList<>();
		allCardIdStatus=new HashMap<>();
		allRelationCard=new HashMap<>();

		//网络状态变化时的事件监听
		Runnable tag=new Runnable() {
			@Override
			public void run() {
				// The tag is rebuilt from the persisted setting2.tagid only when lastStatus
				// reports ASSISTANT_HTTP_INITIAL. The sortStep reset below runs on every event
				// either way.
				if (m_context.eventAssistant.lastStatus("ASSISTANT_HTTP")==ASSISTANT_HTTP_INITIAL) {
					current_tag=sub_buildTag(m_context.setting2.tagid);
				}
				//距离排序重新从0开始
				m_context.setting2.sortStep=0;

			}
		};

		//回到主界面时触发
		Runnable home=new Runnable() {
			@Override
			public void run() {
				//已经回到主界面意味着距离从0开始
				m_context.setting2.sortStep=0;
			}
		};

		// One runnable serves three ASSISTANT_HTTP statuses: database ready, logged in and
		// downloaded.
		m_context.eventAssistant.register("ASSISTANT_HTTP",ASSISTANT_HTTP_DBREADY,tag);
		m_context.eventAssistant.register("ASSISTANT_HTTP",ASSISTANT_HTTP_LOGINED,tag);
		m_context.eventAssistant.register("ASSISTANT_HTTP",ASSISTANT_HTTP_DOWNLOADED,tag);
		m_context.eventAssistant.register("ASSISTANT_HOME",ASSISTANT_HOME_BACK,home);
	}


	public int lookGroupNum() {
		return sections.size();
	}
	public int lookRecentGroupNum() {return sections_recent.size();}
	/**
	 * Group positions index the title list and the card-list list in parallel, so arrays.get(k)
	 * holds the cards under sections.get(k). A position out of range throws
	 * IndexOutOfBoundsException.
	 */
	public String lookGroup(int groupPosition) {
		return sections.get(groupPosition);
	}
	public String lookRecentGroup(int groupPosition){return sections_recent.get(groupPosition);}

	public int lookItemNum(int groupPosition) {
		return arrays.get(groupPosition).size();
	}
	public int lookRecenItemNum(int groupPosition) {return arrays_recent.get(groupPosition).size();}

	public ModCard lookItem(int groupPosition, int childPosition) {
		return arrays.get(groupPosition).get(childPosition);
	}
	public ModCard lookRecentItem(int groupPosition, int childPosition) {return arrays_recent.get(groupPosition).get(childPosition);}

	public List<ModCard> lookRecent(int groupPosition){return arrays_recent.get(groupPosition);}


	public String lookMemberGroup(int groupPosition){return sections_member.get(groupPosition);}

	public int lookMemberNum(int groupPosition){ return arrays_member.get(groupPosition).size();}

	public int lookMemberGroupNum(){return sections_member.size();}

	public ModCard lookMemberItem(int groupPosition, int childPosition) {
		return arrays_member.get(groupPosition).get(childPosition);
	}
	/**
	 * These getters hand out the field objects themselves, so clearData empties the lists callers
	 * already hold.
	 */
	public List<List<ModCard>> getArrays() {return arrays;}
	public List<List<ModCard>> getRecentArrays() {return arrays_recent;}
	public List<String> getSections(){return sections;}
	public List<String> getRecentSections(){return sections_recent;}
	public List<String> getAllComIds(){return all_com_card_ids;}
	public List<String> getAllIds(){return all_card_ids;}
	public Map<String,Integer> getAllCardIdStatus(){return allCardIdStatus;}
	public List<List<ModCard>> getMemberArrays() {return arrays_member;}
	public List<String> getMemberSections(){return sections_member;}
	public List<ModCard> getMemberCards(){return sections_cards;}
	public HashMap<String,ModCardRelation> getAllRelationCard(){return allRelationCard;}

	/**
	 * Gives one char per spellLetters entry, in list order.
	 */
	public char[] lookSpellLetters(){
		char[] chars=new char[spellLetters.size()];
		for (int m=0;m<spellLetters.size();m++){
			chars[m]=spellLetters.get(m).getSpell();
		}
		return chars;
	}

	/**
	 * Takes the first character of each section title. An empty title would throw
	 * StringIndexOutOfBoundsException.
	 */
	public char[] lookSections(){
		char[] chars=new char[sections.size()];
		for (int m=0;m<sections.size();m++){
			chars[m]=sections.get(m).charAt(0);
		}
		return chars;
	}

	public char[] lookMemberSections(){
		char[] chars=new char[sections_member.size()];
		for (int m=0;m<sections_member.size();m++){
			chars[m]=sections_member.get(m).charAt(0);
		}
		return chars;
	}

	/*
	 * 当条件改变需要刷新主界面数据的时候执行,主界面的数据和其他页面分开处理
	 * 当改变了tag和排序,会用现有的卡片原始数据更新,期间不重新请求网络数据
	 */
	public int mainUpdateData(ModTag tag) {

		// The sort type is read once, so both loads and the switch below use the same value.
		int mSortType=XmlHolder.getSetting().sortType;
		int noCardsNum=0;
		// noCardsNum is computed from every card under the " all " tag, not from the tag-filtered
		// main_cards.
		cards=m_context.localDB.uiGetCards(mSortType,m_context.localDB.uiFindTagById(" all "));
		noCardsNum=LocalApi.getNoCardsNum(cards);
		main_cards=m_context.localDB.uiGetCards(mSortType, tag);
		allRelationCard.clear();
		allRelationCard.putAll(m_context.localDB.getAllRelationCard());
		// This method counts no failures, so getFailNum returns 0 after it runs.
		failNum=0;
		// Sort type 1 groups by time, 2 by name, 3 by distance, 4 by company name and 5 by tag.
		// Any other value falls back to name. Types 4 and 5 also fill spellLetters. Type 5 reads
		// tag.tagid, so tag must not be null there.
		switch (mSortType) {
			case 1:
				UIDataCutApi.titleOfTime(main_cards, arrays, sections);
				break;
			case 2:
				UIDataCutApi.titleOfName(main_cards, arrays, sections);
				break;
			case 3:
				UIDataCutApi.titleOfDistance(main_cards, arrays, sections);
				break;
			case 4:
				UIDataCutApi.titleOfCoName(main_cards, arrays, sections,spellLetters,m_context);
				break;
			case 5:
				UIDataCutApi.titleOfTag(main_cards,arrays,sections,spellLetters,m_context,tag.tagid);
				break;
			default:
				UIDataCutApi.titleOfName(main_cards, arrays, sections);
				break;
		}

		//过滤出fields为100且状态为3的ids和所有ids

		all_com_card_ids.clear();
		all_card_ids.clear();
		allCardIdStatus.clear();

		for (int k=0;k<arrays.size();k++){
			for (int l=0;l<arrays.get(k).size();l++){
				ModCard card=arrays.get(k).get(l);
				if(card.fields.equals("100")&&card.getState()==3){
					all_com_card_ids.add(card.cid);
				}
				all_card_ids.add(card.cid);
				allCardIdStatus.put(card.cid,card.getState());
			}
		}

		return noCardsNum;

	}


	/*
	 * 当条件改变需要刷新数据的时候执行,这也是默认执行的函数,包括new,recent和其他分组标题
	 * 当改变了tag和排序,会用现有的卡片原始数据更新,期间不重新请求网络数据
	 */
	public void updateData() {

		int mSortType=XmlHolder.getSetting().sortType;
		// current_tag must be non-null here. Its tagid values include the surrounding spaces and
		// are compared exactly.
		cards=m_context.localDB.uiGetCards(mSortType, current_tag);
		failNum=0;
		// 新名片时候执行
		if (" new ".equals(current_tag.tagid)) {
			// Only this branch sets nearNum. The other branches leave the previous value in place.
			nearNum = UIDataCutApi.titleOfNew(cards, arrays_recent, sections_recent);
			for (ModCard modCard : cards) {
				// A card counts as failed when _status is strictly between 1000 and 2000. For
				// example, 1500 counts, but 1000 and 2000 do not.
				if (modCard._status>1000 && modCard._status<2000) {
					failNum++;
				}
			}

			// 最近名片执行的
		} else if (" Recent ".equals(current_tag.tagid)) {

			// The recent view groups the cards of the " new " tag, and this load replaces the list
			// loaded above.
			ModTag mModTag = m_context.localDB.uiFindTagById(" new ");
			cards=m_context.localDB.uiGetCards(mSortType, mModTag);
			UIDataCutApi.titleOfRecent(cards, arrays_recent, sections_recent);
			for (ModCard modCard : cards) {
				if (modCard._status>1000 && modCard._status<2000) {
					failNum++;
				}
			}

			//当按照时间名称公司姓名距离排序
		}else {
			// This uses the same sort-type mapping as mainUpdateData, but on current_tag's cards.
			// It overwrites the main sections and arrays and does not rebuild the id collections.
			switch (mSortType) {
				case 1:
					UIDataCutApi.titleOfTime(cards, arrays, sections);
					break;
				case 2:
					UIDataCutApi.titleOfName(cards, arrays, sections);
					break;
				case 3:
					UIDataCutApi.titleOfDistance(cards, arrays, sections);
					break;
				case 4:
					UIDataCutApi.titleOfCoName(cards, arrays, sections,spellLetters,m_context);
					break;
				case 5:
					UIDataCutApi.titleOfTag(cards,arrays,sections,spellLetters,m_context,current_tag.tagid);
					break;
				default:
					UIDataCutApi.titleOfName(cards, arrays, sections);
					break;
			}
		}
	}


	public void updateTagData(){
		// The member list is always loaded and grouped by name (sort type 2), whatever the saved
		// setting.
		sections_cards=m_context.localDB.uiGetCards(2, current_tag);
		UIDataCutApi.titleOfName(sections_cards, arrays_member, sections_member);
	}

	/**
	 * Collections are emptied in place rather than replaced. spellLetters, tem_cards, nearNum and
	 * failNum are left as they are.
	 */
	public void clearData() {
		if (cards!=null) {
			cards.clear();
		}
		if (main_cards!=null) {
			main_cards.clear();
		}
		if (sections!=null) {
			sections.clear();
		}
		if (arrays!=null) {
			arrays.clear();
		}
		if (sections_recent!=null){
			sections_recent.clear();
		}
		if (sections!=null){
			arrays_recent.clear();
		}
		if (sections_cards!=null){
			sections_cards.clear();
		}
		if (sections_member!=null){
			sections_member.clear();
		}
		if (arrays_member!=null) {
			arrays_member.clear();
		}
		if(all_com_card_ids!=null){
			all_com_card_ids.clear();
		}
		if(all_card_ids!=null){
			all_card_ids.clear();
		}
		if (allCardIdStatus!=null){
			allCardIdStatus.clear();
		}
		if(allRelationCard!=null){
			allRelationCard.clear();
		}
	}


	//所有名片进入详情的统一处理逻辑
	public void onEnterCardDetail(ModCard modCard){
		// Runs three steps on the same card, in order: the error check request, recording it as a
		// latest card, then the speed-up hook.
		m_context.httpUtil.requestCheckError(modCard);
		m_context.latestCard.addLatestCard(modCard);
		m_context.speedUp.onSpeedUp(modCard);
	}

	public int getNearNum() {
		return nearNum;
	}

	public int getFailNum() {
		return failNum;
	}

	/**
	 * For cards counted by getCardNumbers, all always equals enable plus other.
	 */
	public static class CardNumbers {
		public int all = 0;
		public int enable = 0;
		public int other = 0;
	}


	//获取所有卡片数量的方法
	public CardNumbers getCardNumbers(){
		// Counting happens as a side effect of the filter callback, which is why numbers is final
		// for the anonymous class. Cards with operation 2 return false and are not counted. Any
		// other card increments all and also other (when _sortid is 35) or enable.
		final CardNumbers numbers = new CardNumbers();
		m_context.localDB.safeGetCards(new LocalDB.FilterMod<ModCard>() {
			@Override
			public boolean onFilter(ModCard item) {
				if (item.operation != 2) {
					if (item._sortid == 35) {
						numbers.other++;
					} else {
						numbers.enable++;
					}
					numbers.all++;
				} else {
					return false;
				}
				return true;
			}
		});
		return numbers;
	}

	/**
	 * failNum is reset by both update methods, and nearNum is set only by the " new " branch of
	 * updateData.
	 */
	int nearNum = 0;
	int failNum = 0;
	List<ModCard> tem_cards =null;
	// 所有名片
	List<ModCard> cards=null;
	// 主界面当前tag下的名片
	List<ModCard> main_cards=null;
	// 主界面分组
	List<String> sections=null;
	// 主界面分组包含的卡片
	List<List<ModCard>> arrays=null;

	// 最新名片分组
	List<String> sections_recent=null;
	// 最新名片分组包含的卡片
	List<List<ModCard>> arrays_recent=null;

	//首字母sections
	List<SpellLetterModel> spellLetters=null;

	/*
	 * 统计同一公司的名片数量
	 */
	public int getSameCompanyNum(String name) {
		// Loads the cards with sort type 1 and a null tag, then counts exact, case-sensitive
		// coname matches. A null name gives 0.
		List<ModCard> list=m_context.localDB.uiGetCards(1,null);
		int number=0;
		LogUtil.print("GA", list.size() + "");
		if (list.size()>0&&name!=null) {
			for (ModCard mod_card : list) {
				if (name.equals(mod_card.coname)) {
					number++;
				}
			}
		}
		LogUtil.print("GA", number + "");
		return number;
	}

	List<ModCard> sections_cards=null;
	List<String> sections_member=null;
	List<List<ModCard>> arrays_member=null;

	List<String> all_com_card_ids=null;
	List<String> all_card_ids=null;
	Map<String,Integer> allCardIdStatus=null;

	HashMap<String,ModCardRelation> allRelationCard=null;


//=======================================设置类==============================================

	public List<ModTag> getTags() {
		// Because both inserts go to index 0, the final order is " new ", then " other " when
		// showOther is above 0, then the database tags. The list returned by uiGetTags is modified
		// directly.
		List<ModTag> list = m_context.localDB.uiGetTags();
		if (XmlHolder.getSetting().showOther > 0) {
			list.add(0, sub_buildTag(" other "));
		}
		list.add(0, sub_buildTag(" new "));
		return list;
	}

	public List<ModTag> getAllTags(){
		return m_context.localDB.uiGetTags();
	}


	/**
	 * Wraps each database tag in a ModelWithSelectTags, setting only its tag field.
	 */
	public List<ModelWithSelectTags> getSearchTags(){
		List<ModelWithSelectTags> list=new ArrayList<>();
		List<ModTag> tags=m_context.localDB.uiGetTags();
		for (ModTag modTag:tags){
			ModelWithSelectTags model=new ModelWithSelectTags();
			model.tag=modTag;
			list.add(model);
		}
		return list;
	}

	public List<ModCard> getCards() {
		return cards;
	}
	public List<ModCard> getMainCards(){
		return main_cards;
	}

	public List<ModCard> getSameCompanyCards(String name){
		// This is the same scan as getSameCompanyNum, but it returns the matching cards instead of
		// a count.
		List<ModCard> list=m_context.localDB.uiGetCards(1, null);
		List<ModCard> sameCompanyCards=new ArrayList<>();
		LogUtil.print("GA", list.size() + "");
		if (list.size()>0&&name!=null) {
			for (ModCard mod_card : list) {
				if (name.equals(mod_card.coname)) {
					sameCompanyCards.add(mod_card);
				}
			}
		}
		LogUtil.print("GA", sameCompanyCards.size() + "");
		return sameCompanyCards;
	}

	/**
	 * Gives the flat row index of a section header, where each section takes one header row plus
	 * one row per card. With section sizes [3,2], title 0 maps to 0, title 1 to 4 and title 2 to
	 * 7.
	 */
	public int getTitlePosition(int titlePositon){
		int position=0;
		for (int k=0;k<titlePositon;k++){
			int item_num=arrays.get(k).size();
			position+=item_num+1;
		}
		return position;
	}

	public int getMemberPosition(int titlePositon){
		int position=0;
		for (int k=0;k<titlePositon;k++){
			int item_num=arrays_member.get(k).size();
			position+=item_num+1;
		}
		return position;
	}


	/**
	 * This applies only to sort type 2, and any other type returns -1. Titles longer than one
	 * character are skipped. It returns the header of the first section whose letter index is at
	 * least position; for example, position 2 with sections A and D gives D's header. If no
	 * section matches, it falls back to the last section. With no sections, getTitlePosition(-1)
	 * returns 0.
	 */
	public int getLetterSearchPosition(int position) {
		if (XmlHolder.getSetting().sortType==2){
			int num=lookGroupNum();
			for (int k=0;k<num;k++){
				String letterName=lookGroup(k);
				if (letterName.length()!=1)
					continue;
				char letter =letterName.charAt(0);
				if (sub_char2num(letter)>=position){
					return getTitlePosition(k);
				}
			}
			return getTitlePosition(num-1);
		}else
			return -1;
	}

	/**
	 * Same search over the member groups, but it runs whatever the sort type.
	 */
	public int getLetterPosition(int position){
		int num=lookMemberGroupNum();
		for (int k=0;k<num;k++){
			String letterName=lookMemberGroup(k);
			if (letterName.length()!=1)
				continue;
			char letter =letterName.charAt(0);
			if (sub_char2num(letter)>=position){
				return getMemberPosition(k);
			}
		}
		return getMemberPosition(num-1);
	}


	// 字母转为序号,'#'排在最后
	public static int sub_char2num(char ch) {
		if (ch == '#') {
			return 26;
		}
		return ch - 'A';
	}


	/**
	 * Only sort types 4 and 5 fill spellLetters, and position indexes that list directly.
	 */
	public int getCoNameLetterSearchPosition(int position){
		if (XmlHolder.getSetting().sortType!=4&&XmlHolder.getSetting().sortType!=5){
			return -1;
		}else
			return spellLetters.get(position).getPosition();
	}


	//某个卡片的状态(全体概览的东西)
	public int getCardState(ModCard cardDetail) {
		return cardDetail.getState();
	}

	//某个卡片的状态（卡片详情里面的东西）
	public int getCardDetailState(ModCard cardDetail){
		return cardDetail.getCardDetailState();
	}


   //是否为距离排序
	public boolean isSortByDist(){
		// Distance order is in effect only when the sort type is 3, sortStep is 0 and the HTTP
		// status is downloaded.
		return XmlHolder.getSetting().sortType==3&&m_context.setting2.sortStep==0&&
				m_context.eventAssistant.getStatus("ASSISTANT_HTTP")==ASSISTANT_HTTP_DOWNLOADED;
	}

	public boolean getCameraType() {
		return (XmlHolder.getSetting().cameraType!=0);
	}
	public boolean getShowLogo() {
		return (XmlHolder.getSetting().showLogo!=0);
	}
	public boolean getExportContacts() {
		return (XmlHolder.getSetting().exportContacts!=0);
	}
	public boolean getShowOther() {
		return (XmlHolder.getSetting().showOther!=0);
	}
	public int getSortType() {
		return XmlHolder.getSetting().sortType;
	}
	public boolean getShowTimeline() {
		return (XmlHolder.getSetting().showTimeline!=0);
	}

	public ModTag getSelectedTag() {
		return current_tag;
	}

	public boolean isSelectedTag(String tagid){
		return tagid.equals(current_tag.tagid);
	}

	/**
	 * Each boolean setting is stored as 1 or 0. It is written and persisted only when that stored
	 * value differs.
	 */
	public void setCameraType(boolean bValue) {
		if (XmlHolder.getSetting().cameraType!=(bValue?1:0)) {
			XmlHolder.getSetting().cameraType=(bValue?1:0);
			PreferencesManager.putEx(m_context, XmlHolder.getSetting());
		}
	}

	public void setLockPattern(boolean bValue) {
		if (XmlHolder.getSetting().lockpattern!=(bValue?1:0)) {
			XmlHolder.getSetting().lockpattern=(bValue?1:0);
			PreferencesManager.putEx(m_context, XmlHolder.getSetting());
		}
	}

	/**
	 * Unlike the other setters, this one persists on every call.
	 */
	public void setLockPassWord(String password) {

			XmlHolder.getSetting().lockpassword=password;
			PreferencesManager.putEx(m_context, XmlHolder.getSetting());
	}

	public void setShowLogo(boolean bValue) {
		if (XmlHolder.getSetting().showLogo!=(bValue?1:0)) {
			XmlHolder.getSetting().showLogo=(bValue?1:0);
			PreferencesManager.putEx(m_context, XmlHolder.getSetting());
		}
	}
	public void setExportContacts(boolean bValue) {
		if (XmlHolder.getSetting().exportContacts!=(bValue?1:0)) {
			XmlHolder.getSetting().exportContacts=(bValue?1:0);
			PreferencesManager.putEx(m_context, XmlHolder.getSetting());
		}
	}
	public void setShowOther(boolean bValue) {
		if (XmlHolder.getSetting().showOther!=(bValue?1:0)) {
			XmlHolder.getSetting().showOther=(bValue?1:0);
			PreferencesManager.putEx(m_context, XmlHolder.getSetting());
		}
	}
	public void setSortType(int nValue) {
		if (XmlHolder.getSetting().sortType!=nValue) {

			//用于距离排序的特殊性要切step
			if (nValue==3){
				m_context.setting2.sortStep=0;
			}

			XmlHolder.getSetting().sortType=nValue;
			PreferencesManager.putEx(m_context, XmlHolder.getSetting());
		}
	}
	public void setShowTimeline(boolean bValue) {
		if (XmlHolder.getSetting().showTimeline!=(bValue?1:0)) {
			XmlHolder.getSetting().showTimeline=(bValue?1:0);
			PreferencesManager.putEx(m_context, XmlHolder.getSetting());
		}
	}

	/**
	 * A null tag means the " all " tag. current_tag is built lazily from setting2.tagid. On a
	 * change, setting2.tagid is updated and the XmlHolder settings are saved.
	 */
	public void setSelectedTag(ModTag tag) {
		if (tag == null)
			tag = m_context.localDB.uiFindTagById(" all ");
		if (current_tag==null)
			current_tag = sub_buildTag(m_context.setting2.tagid);
		if (!current_tag.tagid.equals(tag.tagid)) {
			current_tag = tag;
			m_context.setting2.tagid = tag.tagid;
			PreferencesManager.putEx(m_context, XmlHolder.getSetting());
		}
	}
	ModTag current_tag = null;
	private ModTag sub_buildTag(String tagid) {
		return m_context.localDB.uiFindTagById(tagid);
	}

}
