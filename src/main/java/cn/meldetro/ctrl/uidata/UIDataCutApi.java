/*
 * Splits a list of ModCard into sections for a grouped list view. Each titleOf* method clears and
 * refills two caller-supplied parallel lists: modCardGroup holds one card list per section, and
 * modCardTitle holds the header at the same index. Cards can be sectioned by name initial, tag,
 * company, creation time, recognition state, distance or recency. The tag and company variants
 * also fill spellLetterModels with one letter entry per initial, positioned by counting the cards
 * and titles already added. The shared helpers map sort ids to header characters, order cards by
 * pinyin and count placed cards; getCompany, getCardCompany and getNoteList instead return
 * de-duplicated values.
 */
package cn.meldetro.ctrl.uidata;

import android.text.TextUtils;

import cn.meldetro.app.MCApplication;
import cn.meldetro.app.main.model.SpellLetterModel;
import cn.meldetro.ctrl.db.LocalApi;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.ModCompany;
import cn.meldetro.ctrl.models.ModNote;
import cn.meldetro.ctrl.models.ModTag;

import gao.arraylist.ArrayListSort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UIDataCutApi {
    private final static int METERS_PER_KM = 1000;
	/**
	 * Distance thresholds in meters; a located card goes to the first bucket i whose cut_dist[i]
	 * exceeds its distance, or to bucket 5 past the last threshold.
	 */
	private final static int[] cut_dist = {300,2*METERS_PER_KM,5*METERS_PER_KM,10*METERS_PER_KM,20*METERS_PER_KM};
	/**
	 * Indexed by bucket: six entries for located cards, and the last one for cards without a
	 * location.
	 */
	private final static String[] str_dist = {"附近","2公里内","2-5公里","5公里外","10公里外","20公里外","无地址或无法定位"};
	/**
	 * Sections cards by _sortid, titled by its character; sorts the caller's list in place.
	 */
	public static void titleOfName(List<ModCard> modCardList,List<List<ModCard>> modCardGroup,List<String> modCardTitle){
		if( modCardList==null || modCardGroup==null || modCardTitle==null ) return;
		modCardGroup.clear();
		modCardTitle.clear();
		Comparator<ModCard> comparator = new Comparator<ModCard>() {
			public int compare(ModCard arg0, ModCard arg1) {
				return arg0._sortid.compareTo(arg1._sortid);
			}
		};
		if(modCardList.size()<=0){
			return;
		}
		Collections.sort(modCardList, comparator);
		// Tracks the sort id of the current run; a new section starts whenever it changes.
		int __id = 0;
		List<ModCard> tagCardList = new ArrayList<ModCard>();
		List<ModCard> outCardList = new ArrayList<ModCard>();
		List<ModCard> outCardListTemp = new ArrayList<ModCard>();
		for( int i=0; i<modCardList.size(); i++ ){
			if( __id!=modCardList.get(i)._sortid.intValue() ){
				__id = modCardList.get(i)._sortid.intValue();
				tagCardList = new ArrayList<ModCard>();
				outCardList = new ArrayList<ModCard>();
				outCardListTemp = new ArrayList<ModCard>();
				// For example, sort ids 66,65,65 sort to 65,65,66 and give titles "A" and "B" with
				// two and one cards.
				modCardTitle.add( getTitleBySortid(__id)+"" );
				modCardGroup.add(tagCardList);
			}
			// Names not starting with an ASCII letter come first in the section; letter-initial or
			// empty names come after them.
			if (isLetter(modCardList.get(i).name)) {
				outCardListTemp.add(modCardList.get(i));
			} else {
				outCardList.add(modCardList.get(i));
			}
			// Keeps collecting while the next card shares the sort id; on the last card or a
			// change, the section is filled.
			if( i+1!=modCardList.size() && (i+1>=modCardList.size() || __id==modCardList.get(i+1)._sortid.intValue()) ){
				continue;
			}
			// tagCardList is the same object already in modCardGroup, so filling it here fills the
			// published section.
			tagCardList.clear();
			Collections.sort(outCardList,nameComparator);
			Collections.sort(outCardListTemp,nameComparator);
			tagCardList.addAll(outCardList);
			tagCardList.addAll(outCardListTemp);
		}
	}

	/**
	 * True for an empty name or one whose first char is A-Z or a-z.
	 */
	private static boolean isLetter(String pStr) {
		if (TextUtils.isEmpty(pStr)) {
			return true;
		}
		char c = pStr.charAt(0);
		if (!((c >= 'A') && (c <= 'Z') || (c >= 'a') && (c <= 'z'))) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Builds one section per tag that has cards, ordered by tag pinyin, then a '#' section for
	 * leftovers.
	 */
	public static void titleOfTag(List<ModCard> modCardList,List<List<ModCard>> modCardGroup,List<String> modCardTitle,List<SpellLetterModel> spellLetterModels,
								  MCApplication mcApplication,String roleId){
		if( modCardList==null || modCardGroup==null || modCardTitle==null ) return;
		modCardGroup.clear();
		modCardTitle.clear();
		spellLetterModels.clear();
		List<ModTag> modTagList = mcApplication.uidata.getAllTags();
		List<ModTag> modTagList_abc = new ArrayList<ModTag>();
		List<ModTag> modTagList_wj = new ArrayList<ModTag>();
		List<ModCard> outTagCardList = new ArrayList<ModCard>();
		outTagCardList.addAll( modCardList );
		for( ModTag mt : modTagList ){
			// The comparator below reads _tagnamepy, so missing pinyin is computed and saved
			// before sorting.
			if( TextUtils.isEmpty(mt._tagnamepy) ){
				LocalApi.tag_pinyin(mt, mcApplication.pinyin);
				mcApplication.localDB.uilocalputOne(mt);//更新标签拼音
			}
			// Tags whose sort id maps to '#' (126) are kept out of the letter sections and merged
			// into the '#' section.
			if( getTitleBySortid(mt._tagsortid)=='#' ){
				modTagList_wj.add(mt);
			}else{
				modTagList_abc.add(mt);
			}
		}
		Comparator<ModTag> comparator = new Comparator<ModTag>() {
			public int compare(ModTag arg0, ModTag arg1) {
				return arg0._tagnamepy.compareTo(arg1._tagnamepy);
			}
		};
		Collections.sort(modTagList_abc, comparator);
		Collections.sort(modTagList_wj, comparator);
		setTagList(modCardList,modCardGroup,modCardTitle,spellLetterModels,mcApplication,modTagList_abc,roleId);
		// 剩下的是不属于任何字母标签的名片
		for( List<ModCard> modCards : modCardGroup ){
			for( ModCard mc : modCards ){
				if( outTagCardList.contains(mc) ){
					outTagCardList.remove(mc);
				}
			}
		}
		if( modTagList_wj.size()<=0 && outTagCardList.size()<=0 ){
			return;
		}
		// With no unplaced cards, no '#' section is built, even if '#' tags exist.
		if( outTagCardList.size()==0 ) return;
		modCardTitle.add(String.valueOf('#'));
		List<ModCard> tagCardList = new ArrayList<ModCard>();
		tagCardList.addAll(outTagCardList);
		for( ModTag mt : modTagList_wj ){
			tagCardList.addAll( mcApplication.localDB.uiGetTagCards(mt.tagid,roleId, modCardList) );
		}
		// Cards can come both from the leftovers and from a '#' tag; duplicates by equals are
		// dropped, keeping the first.
		List<ModCard> __ary = new ArrayList<ModCard>();
		for( ModCard mc : tagCardList ){
			if( !__ary.contains(mc) ){
				__ary.add(mc);
			}
		}
		tagCardList = __ary;
		getNameSortList(tagCardList);
		SpellLetterModel model = new SpellLetterModel();
		model.setSpell('#');
		model.setPosition(getOutPutListCount(modCardGroup) + modCardTitle.size());
		modCardGroup.add(tagCardList);
		spellLetterModels.add(model);
	}

	/**
	 * Reorders in place: cards with _sortid other than 126 sorted by _namepy, followed by the 126
	 * cards sorted with empty pinyin last.
	 */
	private static void getNameSortList(List<ModCard> tagCardList) {
		List<ModCard> outTagCardList_abc = new ArrayList<ModCard>();
		List<ModCard> outTagCardList_wj = new ArrayList<ModCard>();
		for( ModCard mc : tagCardList ){
			if( mc._sortid.intValue()!=126 ){
				outTagCardList_abc.add(mc);
			}else{
				outTagCardList_wj.add(mc);
			}
		}
		// Empty pinyin sorts after non-empty; two empty values compare equal.
		Comparator<ModCard> comparator = new Comparator<ModCard>() {
			public int compare(ModCard o1, ModCard o2) {
					if(TextUtils.isEmpty(o1._namepy) && !TextUtils.isEmpty(o2._namepy)){
						return 1;
					}else if(TextUtils.isEmpty(o2._namepy) && !TextUtils.isEmpty(o1._namepy)){
						return -1;
					}else if(TextUtils.isEmpty(o2._namepy) && TextUtils.isEmpty(o1._namepy)){
						return 0;
					}else{
						return o1._namepy.compareTo(o2._namepy);
					}
			}
		};
		Collections.sort(outTagCardList_abc, nameComparator);
		Collections.sort(outTagCardList_wj, comparator);
		outTagCardList_abc.addAll(outTagCardList_wj);
		tagCardList.clear();
		tagCardList.addAll( outTagCardList_abc );
	}

	/**
	 * Walks letter tags in pinyin order, adding a section for each tag that has cards and one
	 * spell entry per letter.
	 */
	private static void setTagList(List<ModCard> modCardList,List<List<ModCard>> modCardGroup,List<String> modCardTitle,
								   List<SpellLetterModel> spellLetterModels,MCApplication mcApplication,List<ModTag> modTagList,String roleId){
		List<ModCard> tagCardList = new ArrayList<ModCard>();
		String __name = "";
		// tagGroupId is the current letter's sort id; hasGroup tells whether a section was added
		// for it; isExist whether its spell entry exists.
		int tagGroupId = 0;
		boolean hasGroup = false;
		boolean isExist = false;
		for( ModTag mt : modTagList ){
			// Within the same letter, a tag whose name equals the previous tag's is skipped.
			if( tagGroupId==mt._tagsortid.intValue() ){
				if( !__name.equals(mt.tagname) ){
					__name = mt.tagname;
					List<ModCard> temp_ary = mcApplication.localDB.uiGetTagCards(mt.tagid,roleId, modCardList);
					if( temp_ary.size()>0 ){
						getNameSortList(temp_ary);
						tagCardList.addAll(temp_ary);
						modCardTitle.add(__name);
						modCardGroup.add(tagCardList);
						tagCardList = new ArrayList<ModCard>();
						hasGroup = true;
					}
				}
			}else{
				// A new letter resets isExist, so the first tag of this letter that has cards gets
				// the spell entry.
				tagGroupId = mt._tagsortid;
				__name = mt.tagname;
				isExist = false;
				List<ModCard> temp_ary = mcApplication.localDB.uiGetTagCards(mt.tagid,roleId, modCardList);
				if( temp_ary.size()>0 ){
					getNameSortList(temp_ary);
					tagCardList.addAll(temp_ary);
					modCardTitle.add(__name);
					modCardGroup.add(tagCardList);
					tagCardList = new ArrayList<ModCard>();
					hasGroup = true;
				}else{
					// Only this branch clears hasGroup; in the same-letter branch it keeps its
					// last value.
					hasGroup = false;
				}
			}
			if( !isExist && hasGroup ){
				isExist = true;
				SpellLetterModel model = new SpellLetterModel();
				model.setSpell(getTitleBySortid(mt._tagsortid));
				spellLetterModels.add(model);
				// The last group is the one just added, so it is excluded. For example, earlier
				// sections of 3 and 2 cards plus 3 titles give position 8.
				model.setPosition(getTagOutPutListCount(modCardGroup)+modCardTitle.size());
			}
		}
	}
	
	/**
	 * Sections cards by company pinyin, one section per distinct _conamepy, with a letter spell
	 * entry at each new initial.
	 */
	public static void titleOfCoName(List<ModCard> modCardList,List<List<ModCard>> modCardGroup,List<String> modCardTitle,
			List<SpellLetterModel> spellLetterModels,MCApplication mcApplication){
		if( modCardList==null || modCardGroup==null || modCardTitle==null ) return;
		modCardGroup.clear();
		modCardTitle.clear();
		spellLetterModels.clear();
		Comparator<ModCard> comparator = new Comparator<ModCard>() {
			public int compare(ModCard arg0, ModCard arg1) {
				return arg0._conamepy.compareTo(arg1._conamepy);
			}
		};
		List<ModCard> coNameList = new ArrayList<ModCard>();
		List<ModCard> wjNameList = new ArrayList<ModCard>();
		List<ModCard> kmpList = new ArrayList<ModCard>();
		Collections.sort(modCardList, comparator);
		int __id = 0;
		String __name = "";
		String coPinyin = "";
		for( int i=0; i<modCardList.size(); i++ ){
			// Cards with _cosortid 0 get their company pinyin computed here.
			if( modCardList.get(i)._cosortid.intValue()==0 ){
				LocalApi.coname_pinyin(modCardList.get(i), mcApplication.pinyin);
			}
			if(TextUtils.isEmpty( modCardList.get(i)._conamepy )){
				wjNameList.add( modCardList.get(i) );
			}else if( modCardList.get(i)._cosortid==42 ){// '*' 归入 # 组并重置
				kmpList.add( modCardList.get(i) );
				modCardList.get(i)._cosortid = 0;
			}else if( getTitleBySortid(modCardList.get(i)._cosortid)=='#' ){
				kmpList.add( modCardList.get(i) );
			}else{
				// The spell entry is made before this letter's first section title is added, so
				// its position excludes that title.
				if( __id!=modCardList.get(i)._cosortid.intValue() ){
					__id = modCardList.get(i)._cosortid;
					SpellLetterModel model = new SpellLetterModel();
					model.setSpell(getTitleBySortid(__id));
					spellLetterModels.add(model);
					model.setPosition(getOutPutListCount(modCardGroup)+modCardTitle.size());
				}
				// The first card of each pinyin run starts a section titled with its coname.
				if( !coPinyin.equals(modCardList.get(i)._conamepy) ){
					coPinyin = modCardList.get(i)._conamepy;
					__name = modCardList.get(i).coname;
					coNameList = new ArrayList<ModCard>();
					modCardTitle.add(__name);
					modCardGroup.add(coNameList);
				}
				coNameList.add( modCardList.get(i) );
				// Sorting waits until the run of equal pinyin ends, so each section is sorted
				// once.
				if( i+1<modCardList.size() && coPinyin.equals(modCardList.get(i+1)._conamepy) && i+1<modCardList.size() ){
					continue;
				}
				getNameSortList(coNameList);
			}
		}
		// The '#' section lists the '#'-class cards, then the cards with empty company pinyin,
		// without name sorting.
		kmpList.addAll(wjNameList);
		if( kmpList.size()<=0 ){
			return;
		}
		coNameList = new ArrayList<ModCard>();
		coNameList.addAll( kmpList );
		SpellLetterModel model = new SpellLetterModel();
		model.setSpell('#');
		model.setPosition(getOutPutListCount(modCardGroup)+modCardTitle.size());
		spellLetterModels.add(model);
		modCardTitle.add(String.valueOf('#'));
		modCardGroup.add(coNameList);
	}
	
	/**
	 * Total cards across all sections.
	 */
	private static int getOutPutListCount(List<List<ModCard>> outTagCardList){
		int count = 0;
		for( int i=0; i<outTagCardList.size(); i++ ){
			count+=outTagCardList.get(i).size();
		}
		return count;
	}
	/**
	 * Same total but skipping the last section, for callers that have just appended it.
	 */
	private static int getTagOutPutListCount(List<List<ModCard>> outTagCardList){
		int count = 0;
		for( int i=0; i<outTagCardList.size()-1; i++ ){
			count+=outTagCardList.get(i).size();
		}
		return count;
	}

	private static Comparator<ModCard> nameComparator = new Comparator<ModCard>() {
		public int compare(ModCard arg0, ModCard arg1) {
			return arg0._namepy.compareTo(arg1._namepy);
		}
	};
	
	/**
	 * Groups consecutive runs of cards with equal ChildDateSort time tags. Cards are not sorted
	 * here, so equal tags that are not adjacent give separate sections.
	 */
	public static void titleOfTime(List<ModCard> modCardList,List<List<ModCard>> modCardGroup,List<String> modCardTitle){
		if( modCardList==null || modCardGroup==null || modCardTitle==null ) return;
		modCardGroup.clear();
		modCardTitle.clear();
		ChildDateSort __cx = new ChildDateSort();
		ChildDateSort.TimeTag _tt = new ChildDateSort.TimeTag();
		ChildDateSort.TimeTag _xx = new ChildDateSort.TimeTag();
		List<ModCard> tagCardList = new ArrayList<ModCard>();
		for( ModCard mt : modCardList ){
			__cx.getTimeTag(mt.createtime, _xx);
			if( !_tt.equals(_xx) ){
				_tt.set(_xx);
				tagCardList = new ArrayList<ModCard>();
				modCardTitle.add(__cx.getTitle(_xx));
				modCardGroup.add(tagCardList);
			}
			tagCardList.add(mt);
		}
	}
	
	/**
	 * Returns the number of cards in the last section.
	 */
	public static int titleOfNew(List<ModCard> modCardList,List<List<ModCard>> modCardGroup,List<String> modCardTitle){
		if( modCardList==null || modCardGroup==null || modCardTitle==null ) return 0;
		modCardGroup.clear();
		modCardTitle.clear();
		List<ModCard> tagCardList = new ArrayList<ModCard>();
		List<ModCard> wjList = new ArrayList<ModCard>();
		List<ModCard> wjList2 = new ArrayList<ModCard>();
		for( ModCard mt : modCardList ){
			// Sort id 35 cards split on audit: 0 or 1 into one section, above 1 into another; all
			// other cards go to the last section.
			if( mt._sortid==35 ){
				if(mt.audit.intValue()<=1){
					tagCardList.add(mt);
				}else{
					wjList2.add(mt);
				}
			}else{
				wjList.add(mt);
			}
		}
		
		// Sections appear in this order and are skipped when empty; each title embeds its count
		// through %d.
		if( wjList2.size()>0 ){
			modCardTitle.add( String.format( "识别失败的名片(%d)", wjList2.size() ));
			modCardGroup.add(wjList2);
		}
		if( tagCardList.size()>0 ){
			modCardTitle.add( String.format( "正在识别的名片(%d)", tagCardList.size() ));
			modCardGroup.add(tagCardList);
		}
		if( wjList.size()>0 ){
			modCardTitle.add( String.format( "最近拍摄(%d)", wjList.size() ));
			modCardGroup.add(wjList);
		}
		return wjList.size();
	}
	
	/**
	 * Returns distinct company names, in first-seen order, from cards passing the fields, audit,
	 * operation and non-empty filter.
	 */
	public static List<String> getCompany(List<ModCard> modCardList){
		List<String> out_list = new ArrayList<String>();
		List<String> conames = new ArrayList<String>();
		for( ModCard mc : modCardList ){
			if( mc.fields.equals("100") && mc.audit==1 && mc.operation!=2 && !mc.coname.equals("") ){
				conames.add(mc.coname);
			}
		}
		Set<String> distinctConames = new LinkedHashSet<String>();
		distinctConames.addAll(conames);
		out_list.addAll(distinctConames);
		return out_list;
	}

	/**
	 * Sections cards into distance buckets, skipping empty buckets, with titles from str_dist.
	 */
	public static void titleOfDistance(List<ModCard> modCardList,List<List<ModCard>> modCardGroup,List<String> modCardTitle) {
		if( modCardList==null || modCardGroup==null || modCardTitle==null ) return;
		modCardGroup.clear();
		modCardTitle.clear();
		// 5 thresholds give 6 located buckets plus 1 for unlocated cards, 7 in all.
		int size = cut_dist.length + 2;// 无地址的为最后一类
		List<ArrayListSort> c_group = new ArrayList<ArrayListSort>();
		for (int i=0; i<size; i++) {
			c_group.add(new ArrayListSort(3));
		}
		for (ModCard c : modCardList) {
			// A longitude of 0 marks a card as unlocated.
			if (c.longitude != 0) {
				int x = 0;
				// For example, dist 3000 fails 300 and 2000 and passes 5000, so x=2; dist 25000
				// passes none and ends with x=5.
				for (int i=0; i<size-2; i++) {
					if (c._search.dist < cut_dist[i]) {
						x = i;
						break;
					} else
						x = i + 1;
				}
				c_group.get(x).add(c);
			} else {// else：没地址的放到底部
				// Unlocated cards have their search distance set to 0.
				c._search.dist = 0;
				c_group.get(size - 1).add(c);
			}
		}
		for (int i=0; i<size; i++) {
			ArrayListSort c = c_group.get(i);
			if (c.size() > 0) {
				// Only located buckets are reordered with q_sort; the unlocated bucket keeps input
				// order.
				if (i < size - 1) // 按距离升序
					c.q_sort();
				modCardGroup.add(c);
				// Uses bucket index i, so the title stays paired with its bucket even when earlier
				// buckets are skipped.
				modCardTitle.add(str_dist[i]);
			}
		}
	}
	
	/**
	 * Puts only cards whose _sortid is not 35 into a single section.
	 */
	public static void titleOfRecent(List<ModCard> modCardList,List<List<ModCard>> modCardGroup,List<String> modCardTitle){
		if( modCardList==null || modCardGroup==null || modCardTitle==null ) return;
		modCardGroup.clear();
		modCardTitle.clear();
		List<ModCard> tagCardList = new ArrayList<ModCard>();
		List<ModCard> disCardList = new ArrayList<ModCard>();
		for( ModCard mt : modCardList ){
			if( mt._sortid==35 ){
				tagCardList.add(mt);
			}else{
				disCardList.add(mt);
			}
		}
		if( disCardList.size()>0 ){
			modCardTitle.add("最近拍摄");
			modCardGroup.add(disCardList);
		}
	}
	
	/**
	 * Returns one ModCompany per distinct coname among filtered cards, ordered by card count, most
	 * first.
	 */
	public static List<ModCompany> getCardCompany(List<ModCard> modCardList) {
		List<ModCompany> company = new ArrayList<ModCompany>();
		if (modCardList == null) {
			return company;
		}
		Map<String, List<ModCard>> map = new LinkedHashMap<String, List<ModCard>>();
		List<ModCard> companyCards = new ArrayList<ModCard>();
		for (ModCard mod : modCardList) {
			if (mod.fields.equals("100") && mod.audit == 1 && mod.operation != 2
					&& !mod.coname.equals("")) {
				// Starts a fresh list, replaced by the existing one if this coname was seen
				// before.
				companyCards = new ArrayList<ModCard>();
				if (map.size() > 0 && map.containsKey(mod.coname)) {
					companyCards = map.get(mod.coname);
				}
				companyCards.add(mod);
				map.put(mod.coname, companyCards);
			}
		}
		List<Map.Entry<String, List<ModCard>>> list_Data = new ArrayList<Map.Entry<String, List<ModCard>>>(
				map.entrySet());
		// Collections.sort is stable, so companies with equal counts keep first-seen order.
		Collections.sort(list_Data,
				new Comparator<Map.Entry<String, List<ModCard>>>() {

					public int compare(Map.Entry<String, List<ModCard>> arg0,
							Map.Entry<String, List<ModCard>> arg1) {
						if (arg1.getValue().size() - arg0.getValue().size() > 0) {
							return 1;
						} else if (arg1.getValue().size()
								- arg0.getValue().size() == 0) {
							return 0;
						} else {
							return -1;
						}
					}
				});
		for (Map.Entry<String, List<ModCard>> entry : list_Data) {
			List<ModCard> modCardList3 = entry.getValue();
			// Each company's fields are copied from the first card seen for it.
			ModCard mod = modCardList3.get(0);
			ModCompany c = new ModCompany();
			c.coname = mod.coname;
			c._conameid = mod._conameid;
			c._conamejp = mod._conamejp;
			c._conamepy = mod._conamepy;
			company.add(c);
		}
		return company;
	}

	/**
	 * Returns distinct non-empty notes, in first-seen order, excluding notes with operation 2.
	 */
	public static List<String> getNoteList(List<ModNote> modNoteList) {
		List<String> out_list = new ArrayList<String>();
		if (modNoteList == null) {
			return out_list;
		}
		List<String> notes = new ArrayList<String>();
		for (ModNote note : modNoteList) {
			if (note.operation != 2 && !note.note.equals("")) {
				notes.add(note.note);
			}
		}
		Set<String> distinctNotes = new LinkedHashSet<String>();
		distinctNotes.addAll(notes);
		out_list.addAll(distinctNotes);
		return out_list;
	}

	/**
	 * Turns a sort id into its header character; 126 becomes '#', and other ids are cast, so 65
	 * gives 'A'.
	 */
	private static char getTitleBySortid(int _sortid) {
		if( _sortid==126 )
			return '#';//126为 ~
		return (char)_sortid;
	}
	
}
