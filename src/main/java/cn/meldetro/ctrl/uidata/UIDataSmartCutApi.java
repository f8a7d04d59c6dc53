/*
 * Sections ModCard lists for display by clearing and refilling parallel group and title lists, and
 * builds LabelModel groups from a map of named card lists. Time sections use ChildDateSort date
 * keys. Name sections follow the same initial-based rules as the main cut API. Map groups are
 * ordered by size, with the "其他" group moved last.
 */
package cn.meldetro.ctrl.uidata;

import android.text.TextUtils;

import cn.meldetro.app.label.model.LabelModel;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.ModTag;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class UIDataSmartCutApi {
	/**
	 * Groups consecutive runs of equal ChildDateSort dates; each new date starts a section titled
	 * by getNewTitle.
	 */
	public static void titleOfTime(List<ModCard> modCardList,List<List<ModCard>> modCardGroup,List<String> modCardTitle){
		if( modCardList==null || modCardGroup==null || modCardTitle==null ) return;
		modCardGroup.clear();
		modCardTitle.clear();
		// An empty input leaves both lists cleared.
		if(modCardList.size()<=0){
			return;
		}
		ChildDateSort __cx = new ChildDateSort();
		ChildDateSort.TimeDate _tt = new ChildDateSort.TimeDate();
		ChildDateSort.TimeDate _xx = new ChildDateSort.TimeDate();
		List<ModCard> tagCardList = new ArrayList<ModCard>();
		for( ModCard mt : modCardList ){
			__cx.getDate(mt.createtime, _xx);
			if( !_tt.equals(_xx) ){
				_tt.set(_xx);
				tagCardList = new ArrayList<ModCard>();
				modCardTitle.add(__cx.getNewTitle(_xx));
				modCardGroup.add(tagCardList);
			}
			tagCardList.add(mt);
		}
	}
	
	/**
	 * Returns without clearing when the input is null or empty, so earlier sections stay in place.
	 */
	public static void titleOfName(List<ModCard> modCardList,List<List<ModCard>> modCardGroup,List<String> modCardTitle){
		if( modCardList==null || modCardList.size()<=0 || modCardGroup==null || modCardTitle==null ) return;
		modCardGroup.clear();
		modCardTitle.clear();
		Comparator<ModCard> comparator = new Comparator<ModCard>() {
			public int compare(ModCard arg0, ModCard arg1) {
				// A null card compares equal to anything instead of failing the sort.
				if (arg0 != null && arg1 != null) {
					return arg0._sortid.compareTo(arg1._sortid);
				} else {
					return 0;
				}
			}
		};
		
		Collections.sort(modCardList, comparator);
		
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
				modCardTitle.add( getTitleBySortid(__id)+"" );
				modCardGroup.add(tagCardList);
			}
			if (isLetter(modCardList.get(i).name)) {
				outCardListTemp.add(modCardList.get(i));
			} else {
				outCardList.add(modCardList.get(i));
			}
			// Continues while the next card has the same sort id; on a change or the last card,
			// the section is filled with non-letter names first.
			if( i+1!=modCardList.size() && (i+1>=modCardList.size() || __id==modCardList.get(i+1)._sortid.intValue()) ){
				continue;
			}
			tagCardList.clear();
			Collections.sort(outCardList,nameComparator);
			Collections.sort(outCardListTemp,nameComparator);
			tagCardList.addAll(outCardList);
			tagCardList.addAll(outCardListTemp);
		}
	}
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
	private static Comparator<ModCard> nameComparator = new Comparator<ModCard>() {
		public int compare(ModCard arg0, ModCard arg1) {
			return arg0._namepy.compareTo(arg1._namepy);
		}
	};
	
	private static char getTitleBySortid(int _sortid) {
		if( _sortid==126 )
			return '#';//126为 ~
		return (char)_sortid;
	}

	/**
	 * Sorts each map value in place by _sortid, so the caller's lists are reordered.
	 */
	public static List<LabelModel> titleOfGroup(Map<String, List<ModCard>> modCardMap) {
		List<LabelModel> labelModelList = new ArrayList<>();
		ArrayList<Map.Entry<String,List<ModCard>>> list = new ArrayList<>(modCardMap.entrySet());
		Collections.sort(list, new Comparator<Map.Entry<String, List<ModCard>>>() {
			@Override
			public int compare(Map.Entry<String, List<ModCard>> lhs, Map.Entry<String, List<ModCard>> rhs) {
				// Larger groups first; for example, sizes 2 and 5 give rhs minus lhs 3, so the
				// 5-card group sorts ahead.
				return rhs.getValue().size()-lhs.getValue().size()==0?0:rhs.getValue().size()-lhs.getValue().size()>0?1:-1;
			}
		});
		LabelModel otherModel = null;
		for (Map.Entry<String, List<ModCard>> entry : list) {
			String groupName = entry.getKey();
			List<ModCard> modCardsSingleList = entry.getValue();
			ModTag modTag = new ModTag();
			modTag.tagname = groupName;
			Collections.sort(modCardsSingleList,new Comparator<ModCard>() {
				public int compare(ModCard arg0, ModCard arg1) {
					return arg0._sortid.compareTo(arg1._sortid);
				}
			});
			// The "其他" group is held back and appended after all others, whatever its size.
			if (groupName.equals("其他")) {
				otherModel = new LabelModel(modTag,modCardsSingleList);
			} else {
				labelModelList.add(new LabelModel(modTag, modCardsSingleList));
			}
		}
		if (otherModel != null)
			labelModelList.add(otherModel);
		return labelModelList;
	}
}
