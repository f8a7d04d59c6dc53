/*
 * Searches in-memory cards and tags by keyword and by selected tags, and returns the matches in
 * ranked order. Tag lists are filtered with findFromSomeString, which needs every keyword as a
 * case-insensitive substring and records each match's span on the item's _search data. Card search
 * first calls search, which tests each keyword against a card's name, duty, company, phones,
 * address and email through findFromCard and groups the cards that match every keyword by field.
 * searchKeyTags then narrows the result by the selected tag ids, and searchResult sorts it by
 * match count. findFromCard also writes the subtitle text into modCard._search.coname, so a card
 * search changes the cards it reads.
 */
package cn.meldetro.ctrl.api;

import cn.meldetro.app.MCApplication;
import cn.meldetro.app.meeting.model.Label;
import cn.meldetro.app.search.model.ModelWithKeyNum;
import cn.meldetro.app.search.model.ModelWithSelectTags;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.ModTag;
import cn.meldetro.ctrl.util.PhoneNumberFormat;
import cn.meldetro.module.util.KeyWordUtil;

import gao.arraylist.ArrayListSort;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SearchCardsApi {

	/**
	 * Keeps the tags whose tagname contains every keyword and stores each keyword's span on the
	 * tag. An empty keywords array matches nothing, because findFromSomeString returns false when
	 * it has no keyword to find. Each tag gets a fresh positions array because the accepted tag
	 * keeps that array.
	 */
	public static List<ModelWithSelectTags> searchTag(final String[] keywords, List<ModelWithSelectTags> tags) {
		List<ModelWithSelectTags> tagsResult = new ArrayList<>();
		for (ModelWithSelectTags m: tags) {
			PositionData[] positionDatas = new PositionData[keywords.length];
			boolean find = true;
			find = findFromSomeString(m.tag.tagname, keywords, positionDatas);
			if (find) {
				m.tag._search.positionData = positionDatas;
				tagsResult.add(m);
			}
		}
		return tagsResult;
	}

	/**
	 * Runs the same filter as the list overload, over ModTag items, and collects the matches into
	 * an ArrayListSort.
	 */
	public static ArrayListSort<ModTag> searchTag(final String[] keywords, ArrayListSort<ModTag> tags) {
		ArrayListSort<ModTag> tagsResult = new ArrayListSort<>(1);
		for (ModTag m: tags) {
			PositionData[] positionDatas = new PositionData[keywords.length];
			boolean find = true;
			find = findFromSomeString(m.tagname, keywords, positionDatas);
			if (find) {
				m._search.positionData = positionDatas;
				tagsResult.add(m);
			}
		}
		return tagsResult;
	}

	/**
	 * Runs the same all-keywords filter over meeting labels, matching on labelname.
	 */
	public static List<Label> searchMeetTag(final String[] keywords, List<Label> tags) {
		List<Label> tagsResult = new ArrayList<>();
		for (Label m: tags) {
			PositionData[] positionDatas = new PositionData[keywords.length];
			if (findFromSomeString(m.labelname, keywords, positionDatas)) {
				m._search.positionData = positionDatas;
				tagsResult.add(m);
			}
		}
		return tagsResult;
	}

    /**
     * 检索结果
     * 
     * @param cardsTemp
     */
    public static List<ModCard> searchResult(List<String> keywords, List<ModelWithSelectTags> tags,
    		List<ModCard> cardsTemp, boolean isHideSystemRecord, MCApplication mcApp) {
    	// Keyword results arrive grouped by field, with name matches first and email matches last.
    	// Collections.sort is stable, so sorting by keyNum in descending order keeps that field
    	// order among cards with equal counts.
    	Comparator<ModelWithKeyNum> modelWithKeyNumComparator = getModelWithKeyNumComparator();

    	List<ModCard> resultList = new ArrayList<>();
        List<ModelWithKeyNum> searchKeyResultLists = search(keywords, cardsTemp, isHideSystemRecord);
        List<ModelWithKeyNum> searchSearchKeyAndTagLists = searchKeyTags(tags, searchKeyResultLists, mcApp);
        Collections.sort(searchSearchKeyAndTagLists, modelWithKeyNumComparator);
        
        for (ModelWithKeyNum modelWithKeyNum : searchSearchKeyAndTagLists) {
        	resultList.add(modelWithKeyNum.modCard);
		}
        
        return resultList;
    }

    /**
     * 检索关键字是否包含tag标签并返回结果
     * @param tags
     * @param resultLists
     */
    public static List<ModelWithKeyNum> searchKeyTags(List<ModelWithSelectTags> tags, List<ModelWithKeyNum> resultLists, MCApplication mcApp) {
    	List<Object> cardTagList = new ArrayList<>();
    	List<ModelWithKeyNum> keyNums = new ArrayList<>();
    	int tagsSize = 0;
    	// Tag filtering applies only if at least one selected tag has an id that check_uuid
    	// accepts; otherwise every keyword result passes through unchanged.
    	for (ModelWithSelectTags m: tags) {
    		if (KeyWordUtil.check_uuid(m.tag.tagid)) {
    			tagsSize ++;
    		}
    	}
    	
    	if (tagsSize > 0) {
    		for (ModelWithSelectTags m : tags) {
    			// Each selected tag the card carries adds one to keyNum on top of its keyword
    			// count. For example, a card that matched 2 keywords and carries 1 selected tag
    			// ends with keyNum 3. A card that carries none of the tags is dropped.
    			for (ModelWithKeyNum modelWithKeyNum : resultLists) {
    				// cardTagList is reused scratch space and is refilled for each card, so
    				// contains compares the tag id against that card's modTags.
    				cardTagList.clear();
    				cardTagList.addAll(modelWithKeyNum.modCard._search.modTags);
    				if (cardTagList.contains(m.tag.tagid)) {
    					modelWithKeyNum.keyNum ++;
    					if (!keyNums.contains(modelWithKeyNum)) {
    						keyNums.add(modelWithKeyNum);
    					}
    				}
    			}
    		}
    	}else {
    		keyNums.addAll(resultLists);
    	}


        // 按原顺序保留匹配到的名片
        List<ModelWithKeyNum> newCardList = new ArrayList<>();
        // keyNums is filled in tag-major order, so the result is rebuilt in the order of
        // resultLists.
        for (ModelWithKeyNum modelWithKeyNum : resultLists) {
        	if (keyNums.contains(modelWithKeyNum)) {
        		newCardList.add(modelWithKeyNum);
        	}
		}

        return newCardList;
    }

    public static List<ModCard> searchTags(List<ModelWithSelectTags> tags, List<ModCard> cardsTemp, MCApplication mcApp) {
        List<ModCard> result = new ArrayList<>();
        List<ModelWithKeyNum> resultList = new ArrayList<>();
        	// Compares Integers in ascending order, and compares models by keyNum descending and
        	// then by tagPos ascending. Any other type compares as 1.
        	Comparator<Object> c = new Comparator<Object>() {
				@Override
				public int compare(Object o1, Object o2) {
					if (o1 instanceof Integer) {
						return compare((Integer) o1, (Integer) o2);
					}else if (o1 instanceof ModelWithKeyNum) {
						return compare((ModelWithKeyNum) o1, (ModelWithKeyNum) o2);
					}
					return 1;
				}

				private int compare(Integer i1, Integer i2) {
					return i1 < i2 ? -1 : i1.intValue() == i2.intValue() ? 0 : 1;
				}

				private int compare(ModelWithKeyNum mod1, ModelWithKeyNum mod2) {
					int keyNum1 = mod1.keyNum;
					int keyNum2 = mod2.keyNum;
					int tagPos1 = mod1.tagPos;
					int tagPos2 = mod2.tagPos;

					return compare(keyNum1,keyNum2) == 0 ? compare(tagPos1,tagPos2):compare(keyNum2,keyNum1);
				}
        	};

        	List<Object> cardTagList = new ArrayList<>();
        	List<ModelWithKeyNum> modelWithKeyNums = new ArrayList<>();
        	// Phone-contact records, whose cid starts with 通讯录, never take part in tag matching.
        	for (ModCard modCard : cardsTemp) {
        		if (modCard.cid.startsWith("通讯录")) {
                    continue;
                }
        		ModelWithKeyNum modelWithKeyNum = new ModelWithKeyNum();
				modelWithKeyNum.modCard = modCard;
				modelWithKeyNums.add(modelWithKeyNum);
			}

        	for (ModelWithKeyNum modelWithKeyNum : modelWithKeyNums) {
        		// The subtitle is cleared, so tag-only results show no company line.
        		modelWithKeyNum.modCard._search.coname = "";
        		cardTagList.clear();
        		cardTagList.addAll(modelWithKeyNum.modCard._search.modTags);
        		boolean find = false;
        		// keyNum counts the matched tags, and tagPos keeps the index of the first matching
        		// tag in selection order; each card is added once. For example, a card matching
        		// tags 0 and 2 gets keyNum 2 and tagPos 0, so it sorts ahead of a card matching
        		// only tag 1.
        		for (int i = 0; i < tags.size(); i++) {
        			ModelWithSelectTags m = tags.get(i);
					if (cardTagList.contains(m.tag.tagid)) {
						modelWithKeyNum.keyNum ++;
						if (!find) {
							modelWithKeyNum.tagPos = i;
							resultList.add(modelWithKeyNum);
							find = true;
						}
					}
				}
			}
        
        // 对resultList按keyNum倒序、tagPos正序排序
        Collections.sort(resultList, c);
        
        for (ModelWithKeyNum mod : resultList) {
        	result.add(mod.modCard);
        }
        
        return result;
    }

    private static Comparator<ModelWithKeyNum> getModelWithKeyNumComparator() {
        return new Comparator<ModelWithKeyNum>() {

            @Override
            public int compare(ModelWithKeyNum lhs, ModelWithKeyNum rhs) {
                // Comparing rhs to lhs puts larger keyword counts first.
                return Integer.valueOf(rhs.keyNum).compareTo(lhs.keyNum);
            }
        };
    }

    /**
     * 检索名片
     * 
     * @param keywords
     * @param cardsTemp
     */
    public static List<ModelWithKeyNum> search(List<String> keywords, List<ModCard> cardsTemp, boolean isHideSystemRecord) {
        // 创建两个集合(1.存储检索到的结果，2.存储每个关键字所检索到结果类型的集合)
        List<List<ModelWithKeyNum>> keyResultList = new ArrayList<>();
        // Six buckets are indexed by findFromCard's return value, 0 to 5. typeList records, for
        // the current card only, which field types its keywords hit.
        List<List<Object>> typeList = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            keyResultList.add(new ArrayList<ModelWithKeyNum>());
            typeList.add(new ArrayList<Object>());
        }

        // searchData and contacts are scratch objects reused across all cards and keywords.
        SearchData searchData = new SearchData(); // 检索数据
        String[] contacts = new String[4];
        for (ModCard modCard : cardsTemp) {
        	modCard._search.coname = "";
            // 清空第二层集合中的数据
            for (List<Object> list : typeList) {
                list.clear();
            }
            ModelWithKeyNum searchResult = new ModelWithKeyNum();// 检索结果
            // 循环keyworks进行检索
            for (String keyWord : keywords) {
                keyWord = keyWord.trim();
                int keywordType = -1;
                // The flags tell findFromCard whether an earlier keyword of this card already hit
                // the phone (3), company (2), address (4) or email (5), which decides the
                // subtitle. Only earlier keywords count, so the keyword order can change the
                // subtitle.
                keywordType = findFromCard(keyWord.toLowerCase(), modCard, searchData, contacts, typeList.get(3).size() > 0, typeList.get(2).size() > 0, typeList.get(4).size() > 0, typeList.get(5).size() > 0);
                if (keywordType >= 0) {
                    searchResult.keyNum++;
                    typeList.get(keywordType).add(1);
                }
            }
            // 如果此名片的关键字个数等于输入的关键字个数的话，此名片就为检索结果
            if (searchResult.keyNum == keywords.size()) {
                searchResult.modCard = modCard;
                // The card goes into the lowest-numbered type that any keyword hit. For example,
                // if "zhang" hits the name pinyin (0) and "138" hits mobile1 (3), the card goes
                // into bucket 0.
                for (int i = 0; i < typeList.size(); i++) {
                    if (typeList.get(i).size() > 0) {
                        keyResultList.get(i).add(searchResult);// 存入对应集合里
                        break;
                    }
                }
            }
        }

        int size = 0;
        for (List<ModelWithKeyNum> list : keyResultList) {
            size += list.size();
        }
        List<ModelWithKeyNum> resultList = new ArrayList<>(size);
        // Concatenating the buckets puts name matches before duty, company, phone, address and
        // email matches.
        for (List<ModelWithKeyNum> list : keyResultList) {
            resultList.addAll(list);
        }
        
        List<ModelWithKeyNum> returnList = new ArrayList<>();
        for (ModelWithKeyNum modelWithKeyNum : resultList) {
        	// Phone-contact records are dropped when hidden. Otherwise their subtitle is replaced
        	// with a fixed label and begin2 and end2 are zeroed.
        	if (modelWithKeyNum.modCard.cid.startsWith("通讯录")) {
        		if (!isHideSystemRecord) {
        			modelWithKeyNum.modCard._search.coname = "来自手机通讯录";
        			modelWithKeyNum.modCard._search.begin2 = 0;
        			modelWithKeyNum.modCard._search.end2 = 0;
        			returnList.add(modelWithKeyNum);
        		}
        	}else {
        		returnList.add(modelWithKeyNum);
        	}
		}

        return returnList;

    }

    /**
     * 根据一个关键字检索结果
     * 
     * @return -1 未检索到 0 检索到的是第一个字段 ... 5 检索到的是最后一个字段, 检索到的关键字在modCard.coname里
     */
    private static int findFromCard(String keyWord, ModCard modCard, SearchData searchData, String[] contacts,
                                    boolean isPhoneNumSearched, boolean isCompondSearched, boolean isAddressSearched, boolean isEmailSearched) {
        // 1. 检索姓名
        searchData.name = modCard.name;
        // The name fields and phone numbers are compared as stored, while duty, address and email
        // are trimmed and lowercased first. name, pinyin, jianpin, duty, coaddr and email1 must
        // not be null, since indexOf or trim is called on them directly.
        searchData.pinyin = modCard._namepy;
        searchData.jianpin = modCard._namejp;
        searchData.indexs = modCard._nameid;
        boolean found = findFromBoth(keyWord, searchData);

        if (found) {
            // When an earlier phone, address and email keyword have all hit and the company
            // hasn't, the subtitle they set is kept; otherwise the company is shown.
            if (isPhoneNumSearched && isAddressSearched && isEmailSearched && !isCompondSearched) {

            } else {
            	modCard._search.coname = modCard.coname;
            }
            return 0;
        }

        // 2. 检索职务
        found = findFromString(keyWord, modCard.duty.trim().toLowerCase());
        if (found) {
            if (isPhoneNumSearched && isAddressSearched && isEmailSearched && !isCompondSearched) {

            } else {
            	modCard._search.coname = modCard.coname;
            }

            return 1;
        }

        // 3. 检索单位
        searchData.name = modCard.coname;
        searchData.pinyin = modCard._conamepy;
        searchData.jianpin = modCard._conamejp;
        searchData.indexs = modCard._conameid;
        found = findFromBoth(keyWord, searchData);

        if (found) {
            modCard._search.coname = modCard.coname;
            return 2;
        }
        // 4. 检索联系方式
        contacts[0] = modCard.mobile1;
        contacts[1] = modCard.mobile2;
        contacts[2] = modCard.tel1;
        contacts[3] = modCard.tel2;
        // Checks mobile1, mobile2, tel1 and tel2 in that order. Nulls become "" so indexOf can't
        // throw. A phone subtitle is formatted only if no earlier keyword hit the company.
        for (int j = 0; j < contacts.length; j++) {
            if (contacts[j] == null) {
                contacts[j] = "";
            }

            if (keyWord == null) {
                keyWord = "";
            }
            found = findFromString(keyWord, contacts[j]);

            if (found) {
                if(!isCompondSearched){
                	modCard._search.coname = PhoneNumberFormat.formatPhoneNumber(contacts[j]);
                }
                return 3;
            }
        }
        // 5. 检索地址
        found = findFromString(keyWord, modCard.coaddr.trim().toLowerCase());

        if (found) {
            // Subtitle priority among earlier hits is company, then phone, then address, then
            // email. An address subtitle appears only when neither of the first two has claimed
            // it.
            if (!isCompondSearched && !isPhoneNumSearched) {
            	modCard._search.coname = modCard.coaddr.trim();
            }
            return 4;
        }

        // 6. 检索邮箱
        found = findFromString(keyWord, modCard.email1.trim().toLowerCase());

        if (found) {
            if (!isCompondSearched && !isPhoneNumSearched && !isAddressSearched) {
            	modCard._search.coname = modCard.email1.trim();
            }
            return 5;
        }
        // On a miss the subtitle is reset to the company name.
        modCard._search.coname = modCard.coname;
        return -1;
    }

    /**
     * 检索通讯录
     * 
     * @param keyWord
     * @param modCard
     */
    public static int findFromContacts(String keyWord, ModCard modCard) {
        // Checks the name and then the four phone fields, using its own scratch objects and the
        // keyword exactly as given. Returns 0, 3 or -1, and changes coname only on a miss.
        SearchData searchData = new SearchData();
        String[] contacts = new String[4];
        // 1. 检索姓名
        searchData.name = modCard.name;
        searchData.pinyin = modCard._namepy;
        searchData.jianpin = modCard._namejp;
        searchData.indexs = modCard._nameid;
        contacts[0] = modCard.mobile1;
        contacts[1] = modCard.mobile2;
        contacts[2] = modCard.tel1;
        contacts[3] = modCard.tel2;
        
        boolean found = findFromBoth(keyWord, searchData);

        if (found) {
            return 0;
        }

        // 2. 检索联系方式
        for (int j = 0; j < contacts.length; j++) {
            if (contacts[j] == null) {
                contacts[j] = "";
            }

            if (keyWord == null) {
                keyWord = "";
            }

            found = findFromString(keyWord, contacts[j]);

            if (found) {
                return 3;
            }
        }

        modCard._search.coname = modCard.coname;
        return -1;
    }

    /**
     * begin is the keyword's index in the trimmed, lowercased text, and end is begin plus the
     * length of the untrimmed keyword.
     */
    public static class PositionData implements Serializable {
        private static final long serialVersionUID = 1L;
        public int begin;
        public int end;
    }

    /**
     * 但是该方法只适合检索中文或者拼音，不适合拼音和中文的混合检索
     */
    private static boolean findFromBoth(String keyWord, SearchData searchData) {
        // Tries the display name, then the full pinyin, then jianpin, and stops at the first hit.
        boolean found = false;
        found = findFromString(keyWord, searchData.name);

        if (!found) {
            found = findFromPinyin(keyWord, searchData);

            if (!found) {
                found = findFromString(keyWord, searchData.jianpin);
            }
        }
        return found;
    }

    // 此方法不适合检索 3通；3或15，只适合检索3t；3或15t
    private static boolean findFromPinyin(String keyWord, SearchData data) {
        boolean found = false;
        int begin_index = 0;

        // The loop always ends after one indexOf call, so the result is simply whether pinyin
        // contains the keyword.
        while (!found) {
            if (begin_index < 0) {
                break;
            }

            begin_index = data.pinyin.indexOf(keyWord, begin_index);

            if (begin_index < 0) {
                break;
            }

            found = true;
        }
        return found;
    }

    private static boolean findFromString(String keyWord, String string) {
        return string.indexOf(keyWord) >= 0;
    }

    /**
     * 查找字符串中是否包含所有的关键字,并编辑该关键字在的字符串的起始结束位置
     * @param data
     * @param keyWord
     * @param positionDatas 如未找到关键字，positionDatas 里的元素个数只是标识有几个关键字。
     */
    private static boolean findFromSomeString(String data, String[] keyWord, PositionData[] positionDatas) {
        boolean found = false;
        for (int i = 0; i < keyWord.length; i++) {
        	String s = keyWord[i];
        	// Each keyword is located on its own, so spans may overlap. For example, data "Sales
        	// Team" with keyword "team" gives m=6 and end=10. The first miss returns false at
        	// once, and callers store the array only on success.
        	int m = data.trim().toLowerCase().indexOf(s.trim().toLowerCase());
        	if (m >= 0) {
        		found = true;
            }else {
				return false;
			}
        	positionDatas[i] = new PositionData();
        	positionDatas[i].begin = m;
        	positionDatas[i].end = m + s.length();
		}
        return found;
    }
    /**
     * 查找字符串中是否包含所有的关键字
     * @param data
     * @param keyWord
     */
    private static boolean findFromSomeString(String data, String[] keyWord) {
    	// Unlike the overload above, this check is case-sensitive, doesn't trim, and returns false
    	// for an empty array.
    	boolean found = false;
    	for (String s : keyWord) {
    		int m = data.indexOf(s);
    		if (m >= 0) {
    			found = true;
    		}else {
    			return false;
    		}
    	}
    	return found;
    }

    /**
     * Holds one field's display text, full pinyin and jianpin; findFromBoth reads only these
     * three.
     */
    public static class SearchData {
        public String name;
        public String pinyin;
        public String jianpin;
        public String indexs;
    }
}
