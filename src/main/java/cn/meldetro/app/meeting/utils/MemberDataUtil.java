/*
 * Groups meeting attendees for list display. pinyin fills each attendee's _namepy and _sortid,
 * where _sortid is 65 to 90 for a pinyin initial a to z, 126 for other names, and 35 for an empty
 * name. Three makeList overloads use these values to build output: tag sections from ranked tags,
 * index-aligned letter titles and member groups plus an id map, or a flat list of TitleItem and
 * CardItem entries. Each overload clears its output lists before filling them, and the
 * letter-based ones sort by _sortid, then by _namepy.
 */
package cn.meldetro.app.meeting.utils;

import android.text.TextUtils;

import cn.meldetro.app.meeting.meetingdetail.view.labelAttendee.model.BaseItem;
import cn.meldetro.app.meeting.meetingdetail.view.labelAttendee.model.CardItem;
import cn.meldetro.app.meeting.meetingdetail.view.labelAttendee.model.TitleItem;
import cn.meldetro.app.meeting.model.ModelAttendee;
import cn.meldetro.app.meeting.model.ModelAttendeeTag;

import gao.pinyin.PinyinNameUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MemberDataUtil {

	/**
	 * 按tagrank排序标签，生成要显示的标签标题及对应的成员列表
	 */
	public static void makeList(List<List<ModelAttendee>> arrays, List<String> titles, List<ModelAttendeeTag> taglist){
		// A null tagrank throws a NullPointerException; the sort reorders the caller's taglist in
		// place.
		Comparator<ModelAttendeeTag> comparator = new Comparator<ModelAttendeeTag>() {
			@Override
			public int compare(ModelAttendeeTag a, ModelAttendeeTag b) {
				return a.tagrank.compareTo(b.tagrank);
			}
		};
		Collections.sort(taglist, comparator);
		titles.clear();
		arrays.clear();
		for(int i=0;i<taglist.size();i++){
			// A tag whose name equals the literal is listed even when show is not "1"; titles and
			// arrays are appended together so index i of one matches index i of the other.
			if(taglist.get(i).show.equals("1") || taglist.get(i).tagname.equals("会议发布人")){
				titles.add(taglist.get(i).tagname);
				// Arrays.asList returns a fixed-size list backed by the userlist array, so adding
				// to or removing from a member group throws.
				List<ModelAttendee> members =Arrays.asList(taglist.get(i).userlist);
				arrays.add(members);
			}
		}
	}
	/**
	 * 按首字母分组生成标题列表和分组后的与会人列表，会议发布人放在最前面
	 */
	public static void makeList(List<List<ModelAttendee>> arrays,
			List<String> titles, Map<String, ModelAttendee> mIdCard,
			List<ModelAttendee> allList) {

		if (arrays == null || titles == null || allList == null) {
			return;
		}

		// A map created here is discarded on return, so the id lookup is lost when the caller
		// passes null.
		if (mIdCard == null) {
			mIdCard = new HashMap<String, ModelAttendee>();
		}

		arrays.clear();
		titles.clear();
		mIdCard.clear();

		List<ModelAttendee> noPublisher = new ArrayList<ModelAttendee>();// 非发布人
		ModelAttendee publisher = null;
		PinyinNameUtil pinyin = new PinyinNameUtil();
		for (ModelAttendee card : allList) {

			pinyin(card, pinyin);

			// With several publishers, only the last one is kept; the earlier ones appear in no
			// output.
			if (!card.publisher) {
				noPublisher.add(card);
			} else {
				publisher = card;
			}
		}

		// 排序
		Comparator<ModelAttendee> comparator = new Comparator<ModelAttendee>() {
			@Override
			public int compare(ModelAttendee a, ModelAttendee b) {
				return a._sortid.compareTo(b._sortid) == 0 ? a._namepy
						.compareTo(b._namepy) : a._sortid.compareTo(b._sortid);
			}
		};
		Collections.sort(noPublisher, comparator);

		// No sort id is 0, so the first card always opens a new group.
		int last_sortid = 0;
		List<ModelAttendee> _list = new ArrayList<ModelAttendee>();
		for (ModelAttendee card : noPublisher) {
			Character title;

			if (last_sortid != card._sortid.intValue()) {
				title = getTitleBySortid(card._sortid);
				last_sortid = card._sortid;

				titles.add(title.toString());

				_list = new ArrayList<ModelAttendee>();
				arrays.add(_list);
			}

			// _list is always the group added most recently, so each card goes into its own
			// letter's group.
			_list.add(card);
			mIdCard.put(card.enrolluid, card);
		}

		// 会议发布人特殊处理
		if (publisher != null) {
			_list = new ArrayList<ModelAttendee>();

			// Inserting at index 0 in both lists keeps titles and arrays aligned.
			titles.add(0, "会议发布人");
			_list.add(publisher);
			arrays.add(0, _list);

			mIdCard.put(publisher.enrolluid, publisher);
		}
	}

	/**
	 * 按首字母排序生成标题项和与会人项交错的列表
	 * 
	 * @param card_list 输出的列表
	 * @param allList 输入的与会人列表
	 */
	public static void makeList(List<BaseItem> card_list,
			List<ModelAttendee> allList) {
		if (card_list == null || allList == null) {
			return;
		}
		card_list.clear();

		PinyinNameUtil pinyin = new PinyinNameUtil();

		for (ModelAttendee card : allList) {
			pinyin(card, pinyin);
		}

		// 排序
		Comparator<ModelAttendee> comparator = new Comparator<ModelAttendee>() {
			@Override
			public int compare(ModelAttendee a, ModelAttendee b) {
				return a._sortid.compareTo(b._sortid) == 0 ? a._namepy
						.compareTo(b._namepy) : a._sortid.compareTo(b._sortid);
			}
		};
		// Sorts the caller's list in place.
		Collections.sort(allList, comparator);

		int  last_sortid = 0;
		for (ModelAttendee card : allList) {
			Character title;

			// A publisher gets its own title at its sorted position, not at the front, and does
			// not change last_sortid.
			if (card.publisher) {
				card_list.add(new TitleItem("会议发布人"));
				card_list.add(new CardItem(card));
			}else{
				if (last_sortid != card._sortid.intValue()) {
					title = getTitleBySortid(card._sortid);
					card_list.add(new TitleItem(title.toString()));
					last_sortid = card._sortid;
				}

				card_list.add(new CardItem(card));
			}
		}
	}

	/**
	 * Sort id 126 is shown under the same title character as 35, but because grouping compares
	 * sort ids, these cards still form a separate group from the 35 group.
	 */
	private static char getTitleBySortid(int sortid) {
		return (char) (sortid == 126 ? 35 : sortid);
	}

	/**
	 * Example: if the first pinyin string starts with 'c' (99), the sort id is 65 + (99 - 97) =
	 * 67, shown as 'C'. A null or empty name gets 35, which sorts before every letter, and a name
	 * whose pinyin starts with anything other than a to z gets 126, which sorts after every
	 * letter.
	 */
	public static void pinyin(ModelAttendee card, PinyinNameUtil pinyin) {
		// 更新拼音
		String[] names = card.enrollname == null ? new String[] { "" }
				: pinyin.getFromName(card.enrollname.toLowerCase());
		card._namepy = names[0];

		// sort id
		boolean hasname = !TextUtils.isEmpty(card.enrollname)
				&& !TextUtils.isEmpty(card._namepy);
		int sortid = hasname ? 126 : 35;

		if (hasname) {
			if (card._namepy.length() > 0) {
				char c = card._namepy.charAt(0);

				if (c >= 97 && c <= 122) {
					sortid = 65 + (c - 97);
				}
			}
		}

		card._sortid = sortid;
	}
}
