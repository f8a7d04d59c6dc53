/*
 * Keeps one local SQLite store of cards, tags, card–tag links, notes, history, attachments,
 * relations, notices, records, education, jobs, search history, friend cards and meetings, each
 * wrapped by an in-memory Table object built on one shared helper. The constructor declares the
 * table schemas with their key columns, creates two extra raw-SQL tables when a stored version is
 * behind, then builds the wrappers. Until safeRead2Mem (or safeClear) sets m_firstread, the
 * safePut* writers return without storing anything. Most UI methods run their work inside m_sync
 * read or write runnables and pass results out through ReadObj holders. Writes find their table by
 * model class in chooseTable; the lock_put* helpers stamp _status 2001, a net time and the upload
 * flag, so uploadGet can later collect changed rows and uploadSucess can reset them to 0.
 */
package cn.meldetro.ctrl.db;

import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.meldetro.app.MCApplication;
import cn.meldetro.app.constant.AppSettingStore;
import cn.meldetro.app.elite.model.HistorySearchModel;
import cn.meldetro.app.search.model.ModelWithSelectTags;
import cn.meldetro.ctrl.api.AssistantApi;
import cn.meldetro.ctrl.api.ContactApi;
import cn.meldetro.ctrl.api.UsefulApi;
import cn.meldetro.ctrl.interfaces.DefineFace;
import cn.meldetro.ctrl.models.ModBase;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.ModCardAttachment;
import cn.meldetro.ctrl.models.ModCardFriend;
import cn.meldetro.ctrl.models.ModCardRelation;
import cn.meldetro.ctrl.models.ModChannel;
import cn.meldetro.ctrl.models.ModCompany;
import cn.meldetro.ctrl.models.ModEducation;
import cn.meldetro.ctrl.models.ModHistory;
import cn.meldetro.ctrl.models.ModJob;
import cn.meldetro.ctrl.models.ModLocalJob;
import cn.meldetro.ctrl.models.ModMeeting;
import cn.meldetro.ctrl.models.ModNote;
import cn.meldetro.ctrl.models.ModNotice;
import cn.meldetro.ctrl.models.ModPersonal;
import cn.meldetro.ctrl.models.ModRecommendedFriend;
import cn.meldetro.ctrl.models.ModRecord;
import cn.meldetro.ctrl.models.ModRelateCard;
import cn.meldetro.ctrl.models.ModTag;
import cn.meldetro.ctrl.models.ModTagcard;
import cn.meldetro.ctrl.models.RtCompanyStructure;
import cn.meldetro.ctrl.modelsxml.XmlHolder;
import cn.meldetro.ctrl.uidata.UIDataCutApi;
import cn.meldetro.ctrl.util.PhoneUtil;
import cn.meldetro.framework.GaoPreferences.PreferencesManager;
import cn.meldetro.framework.gaoSqlite.ChildTable;
import cn.meldetro.framework.utils.DataItemResult;
import cn.meldetro.module.logutil.LogUtil;
import cn.meldetro.module.util.UuidUtil;

import gao.arraylist.ArrayListSort;
import gao.synchronoized.GaoSynchronized;

import java.io.File;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**
 * Implements DefineFace; the fields below are shared by every method, and the public methods reach
 * the store only through this single instance.
 */
public class LocalDB implements DefineFace {

	MCApplication m_context;
	LocalDBSQLiteOpenHelper m_base;
	GaoSynchronized m_sync;
	TableCard m_cards;
	TableTag m_tags;
	TableTagcard m_tagcards;
	TableNote m_notes;
	TableHistory m_history;
	TableChannel m_channel;
	TableHistoryCard m_historycard;
	TableCardAttachment m_cardattachment;
	TableCardRelation m_relation;
	TableOtherPersonalInfo m_friendinfo;
	TableRecommendCard m_recommendcard;
	TableNotice m_notice;
	TableRecord m_record;
	TableEducation m_education;
	TableJob m_job;
	TableHistorySearch m_historysearch;
	TableCardFriend m_cardfriend;
	TableMeeting m_meeting;

	/**
	 * One shared transaction wrapper; batch writers call begin(size) and end() around their loops
	 * so that large batches commit together.
	 */
	AutoTransaction m_autoTransaction;
	/**
	 * Gate for the safePut* writers: they return at once while this is false, so nothing they are
	 * given is stored before safeRead2Mem or safeClear has run.
	 */
	boolean m_firstread = false;

	/**
	 * The single instance handed out by getInstants; it holds the context passed on the first
	 * call.
	 */
	private static LocalDB localDB;

	/**
	 * Private so that getInstants is the only way in. The order matters: the helper must exist
	 * before createTables uses m_base, and the Table wrappers are built only after the schema is
	 * set up.
	 */
	private LocalDB(MCApplication context) {

		m_context = context;
		m_sync = new GaoSynchronized(17);
		m_autoTransaction = new AutoTransaction();

		// One schema descriptor per model class, 18 in all, each paired with the column names that
		// form its primary key.
		ChildTable[] childs = new ChildTable[18];
		String[] mPkey0 = { "cid" };
		childs[0] = new ChildTable(ModCard.class, mPkey0);
		String[] mPkey1 = { "tagid" };
		childs[1] = new ChildTable(ModTag.class, mPkey1);
		String[] mPkey2 = { "tagid", "cid" };
		childs[2] = new ChildTable(ModTagcard.class, mPkey2);
		String[] mPkey3 = { "noteid" };
		childs[3] = new ChildTable(ModNote.class, mPkey3);
		String[] mPkey4 = { "historyid" };
		childs[4] = new ChildTable(ModHistory.class, mPkey4);
		// ModChannel rows are keyed by their time value, so setIntValue adds a new row whenever
		// the time differs.
		String[] mPkey5 = { "lastSendActiveTime" };
		childs[5] = new ChildTable(ModChannel.class, mPkey5);
		// ModRelateCard gets a null key list; its rows are written and deleted through raw SQL
		// further down instead of through a Table wrapper.
		childs[6] = new ChildTable(ModRelateCard.class, null);
		String[] mPkey7 = { "aid" };
		childs[7] = new ChildTable(ModCardAttachment.class, mPkey7);
		String[] mPkey8 = { "id" };
		childs[8] = new ChildTable(ModCardRelation.class, mPkey8);
		String[] mPkey9 = { "mobile" };
		childs[9] = new ChildTable(ModRecommendedFriend.class, mPkey9);
		String[] mPkey10 = { "uid" };
		childs[10] = new ChildTable(ModPersonal.class, mPkey10);
		String[] mPkey11 = { "id" };
		childs[11] = new ChildTable(ModNotice.class, mPkey11);
		String[] mPkey12 = { "recordcardid" };
		childs[12] = new ChildTable(ModRecord.class, mPkey12);
		String[] mPkey13 = { "educationid" };
		childs[13] = new ChildTable(ModEducation.class, mPkey13);
		String[] mPkey14 = { "caseid" };
		childs[14] = new ChildTable(ModLocalJob.class, mPkey14);
		String[] mPkey15 = { "id" };
		childs[15] = new ChildTable(HistorySearchModel.class, mPkey15);
		String[] mPkey16 = { "userid" };
		childs[16] = new ChildTable(ModCardFriend.class, mPkey16);
		String[] mPkey17 = { "mtid" };
		childs[17] = new ChildTable(ModMeeting.class, mPkey17);

		// All wrappers and raw SQL calls share this one helper over the file "local.db".
		m_base = new LocalDBSQLiteOpenHelper(context, "local.db", childs);
		// 创建表
		createTables();

		m_cards = new TableCard(m_context, m_base);
		m_tags = new TableTag(m_context, m_base);
		m_tagcards = new TableTagcard(m_context, m_base);
		m_notes = new TableNote(m_context, m_base);
		m_history = new TableHistory(m_context, m_base);
		m_channel = new TableChannel(m_context, m_base);
		m_historycard = new TableHistoryCard(m_context, m_base);
		m_cardattachment = new TableCardAttachment(m_context, m_base);
		m_relation = new TableCardRelation(m_context, m_base);
		m_friendinfo = new TableOtherPersonalInfo(m_context, m_base);
		m_recommendcard = new TableRecommendCard(m_context, m_base);
		m_notice = new TableNotice(m_context, m_base);
		m_record = new TableRecord(m_context, m_base);
		m_education = new TableEducation(m_context, m_base);
		m_job = new TableJob(m_context, m_base);
		m_historysearch = new TableHistorySearch(m_context, m_base);
		m_cardfriend = new TableCardFriend(m_context, m_base);
		m_meeting = new TableMeeting(m_context, m_base);
		// Runs last, so the assistant hook sees a store whose wrappers all exist; the tables are
		// not yet loaded into memory at this point.
		AssistantApi.onDbInit(m_context);
	}

	/**
	 * Lazy singleton: the first call builds the store with its context, and later calls return
	 * that instance and ignore the argument.
	 */
	public static LocalDB getInstants(MCApplication context) {
		if (localDB == null) {
			localDB = new LocalDB(context);
		}
		return localDB;
	}

	/**
	 * A null card is ignored. Deleting a card only marks it: setting operation to 2 makes
	 * lock_putOne stamp _status 2001 and a fresh time. The tag links, notes and attachments of the
	 * card are then marked the same way, and the card is handed to the HTTP layer for upload.
	 */
	public void uiDeleteCard(final ModCard delcard) {
		if (delcard == null) {
			return;
		}
		delcard.operation = 2;
		safePutOne(delcard);
		// Tagcard
		uiDeleteTagcard(null, delcard);
		// Note
		uiDeleteNotes(delcard);
		// Attachments
		uiDeleteAttachements(delcard);
		m_context.httpUtil.onUploadCard(delcard);
	}

	/**
	 * Loads the stored copy by cid. Nothing happens when no copy is stored or when
	 * LocalApi.lock_uiIsEdited reports true for the pair. The incoming object replaces the stored
	 * one through m_cards.put.
	 */
	public void uiUpdateCard(final ModCard card) {
		m_sync.syncWrite(new Runnable() {
			public void run() {
				ModCard one = m_cards.get(card.cid);
				if (one == null || LocalApi.lock_uiIsEdited(card, one)) {
					return;
				}

				card.edit = 1;
				// Cards whose stored status is 1004 or 1002 keep the status the caller gave them.
				// Any other stored status gets 2001, the net time and the upload flag, so
				// uploadGet will pick the card up.
				if ((one._status != 1004) && (one._status != 1002)) {
					card._status = 2001;
					card.updatetime = m_context.netTime.getNetTime();
					card._cache.isUpload = true;
				}

				// 导出联系人
				if (!one.fields.equals("100") && card.fields.equals("100") && m_context.uidata.getExportContacts()) {
					ContactApi.saveAutoContactThread(card, m_context);
				}
				m_cards.put(card, 0, null);
			}
		});
	}

	/**
	 * Marks links as removed in one of three modes. When deltag is null, every live link of
	 * delcard is removed, so delcard must then be non-null. When delcard is null, every live link
	 * of deltag is removed. When both are given, the single pair is handed to
	 * LocalApi.lock_uiUpdateTagcards with false. All collected links get operation 2 and are
	 * stored as one batch.
	 */
	public void uiDeleteTagcard(final ModTag deltag, final ModCard delcard) {
		m_sync.syncWrite(new Runnable() {
			public void run() {
				ArrayListSort<ModTagcard> tagcards = m_tagcards.getAll(0);
				ArrayList<ModTagcard> msgs = new ArrayList<ModTagcard>();
				if (deltag == null) {
					// card -> more tag
					for (ModTagcard wander : tagcards) {
						if (wander.operation != 2 && wander.cid.equals(delcard.cid)) {
							msgs.add(wander);
						}
					}
				} else {
					if (delcard == null) {
						// tag -> more card
						ModTagcard seek = new ModTagcard();
						seek.tagid = deltag.tagid;
						// q_indexBy returns a negative value when there is no exact hit; -1 - next
						// turns it into the insertion point, for example -4 becomes 3. The scan
						// then starts at the first link that could carry this tagid.
						int next = tagcards.q_indexBy(seek);
						if (next < 0) {
							next = (-1 - next);
						}
						// Links already marked with operation 2 are stepped over without ending
						// the scan. The first live link with another tagid ends it, so the scan
						// depends on getAll(0) keeping links of one tag together from the start
						// position.
						while (next < tagcards.size()) {
							ModTagcard wander = tagcards.get(next);
							if (wander.operation == 2) {
								next++;
								continue;
							}
							if (!wander.tagid.equals(deltag.tagid)) {
								break;
							}
							msgs.add(wander);
							next++;
						}
					} else {
						// card -> tag
						ModTagcard tagcard = new ModTagcard();
						tagcard.cid = delcard.cid;
						tagcard.tagid = deltag.tagid;
						// lock_uiUpdateTagcards can return null here, and a null result is not
						// added to msgs.
						ModTagcard msg = LocalApi.lock_uiUpdateTagcards(tagcards, tagcard, false);
						if (msg != null) {
							msgs.add(msg);
						}
					}
				}
				// Every collected link is marked before the batch write; lock_putList then stamps
				// those whose _status is 0 with 2001 and the current time.
				for (ModTagcard mod : msgs) {
					mod.operation = 2;
				}
				lock_putList(msgs, 0);
			}
		});
	}

	/**
	 * Runs the same tagid scan as uiDeleteTagcard for each tag, without taking m_sync and without
	 * changing anything. It returns the live links of all given tags; a tag listed twice
	 * contributes its links twice.
	 */
	public ArrayList<ModTagcard> getDeleteTagCards(ModTag[] tags) {
		ArrayListSort<ModTagcard> tagcards = m_tagcards.getAll(0);
		ArrayList<ModTagcard> msgs = new ArrayList<ModTagcard>();
		for (ModTag tag : tags) {
			ModTagcard seek = new ModTagcard();
			seek.tagid = tag.tagid;
			int next = tagcards.q_indexBy(seek);
			if (next < 0) {
				next = (-1 - next);
			}
			while (next < tagcards.size()) {
				ModTagcard wander = tagcards.get(next);
				if (wander.operation == 2) {
					next++;
					continue;
				}
				if (!wander.tagid.equals(tag.tagid)) {
					break;
				}
				msgs.add(wander);
				next++;
			}
		}
		return msgs;
	}

	/**
	 * Hands the getAll(1) view of the cards to UIDataCutApi, which builds the company list.
	 */
	public List<ModCompany> getCardCompany() {
		ArrayListSort<ModCard> cards = m_cards.getAll(1);
		return UIDataCutApi.getCardCompany(cards);
	}

	/**
	 * Queries the card table directly instead of using the memory copy. Rows must have fields
	 * "100", audit "1" and an operation below 2, and cards with an empty name are dropped from the
	 * result.
	 */
	public ArrayList<ModCard> getCardIdentified() {
		final ArrayList<ModCard> result = new ArrayList<ModCard>();
		m_sync.syncRead(new Runnable() {

			@Override
			public void run() {
				List<ModCard> lists = new ArrayList<ModCard>();
				String where = "fields = ? and audit = ? and operation < ?";
				String[] keys = new String[] { "100", "1", "2" };
				lists = m_base.getSql(ModCard.class, where, keys);

				// A null or empty query result leaves the list empty, so callers always receive a
				// list, never null.
				if (lists == null || lists.size() <= 0) {
					return;
				}
				for (ModCard card : lists) {
					if (TextUtils.isEmpty(card.name)) {
						continue;
					}
					result.add(card);
				}
			}
		});

		return result;
	}

	/**
	 * The company names come from UIDataCutApi.getCompany over the getAll(1) card view.
	 */
	public List<String> getRecentCardCompany() {
		List<String> result = new ArrayList<String>();
		ArrayListSort<ModCard> cards = m_cards.getAll(1);
		return UIDataCutApi.getCompany(cards);
	}

	/**
	 * The note list is derived by UIDataCutApi from the getAll(1) view of the notes.
	 */
	public List<String> getNoteList() {
		ArrayListSort<ModNote> notes = m_notes.getAll(1);
		return UIDataCutApi.getNoteList(notes);
	}

	/**
	 * Stores the given tags and links exactly as passed; lock_putOne_without_sync neither stamps
	 * status nor sets operation, so callers must mark them beforehand. For example 15 tags plus 10
	 * links give a count of 25, which is above AutoTransaction's limit of 20, so the writes run
	 * inside one transaction.
	 */
	public void deleteTagsAndTagCards(final ArrayListSort<ModTag> tags, final ArrayList<ModTagcard> tagCards) {
		m_sync.syncWrite(new Runnable() {
			@Override
			public void run() {
				int count = tags.size() + tagCards.size();
				if (count > 0) {
					m_autoTransaction.begin(count);
					for (ModTag msg : tags)
						lock_putOne_without_sync(msg);

					for (ModTagcard mod : tagCards)
						lock_putOne_without_sync(mod);

					m_autoTransaction.end();
				}
			}
		});
	}

	/**
	 * Builds the SQL text with each id quoted by quoteSqlString. For example ["a","b"] gives
	 * "select cid from ModTagcard where tagid in ('a','b') and operation != 2", and ["a"] gives
	 * "where tagid ='a'". A null query result becomes an empty array.
	 */
	public String[] getCidByTag(String[] tagids) {
		StringBuffer sql = new StringBuffer();
		sql.append("select cid from ModTagcard ");
		if (tagids.length > 1) {
			sql.append("where tagid in (");
			for (int i = 0; i < tagids.length; i++) {
				if (i != tagids.length - 1) {
					sql.append(quoteSqlString(tagids[i]) + ",");
				} else {
					sql.append(quoteSqlString(tagids[i]) + ")");
				}
			}
		} else if (tagids.length == 1) {
			sql.append("where tagid =" + quoteSqlString(tagids[0]));
		}
		sql.append(" and operation != 2");
		String[] cids = m_base.getStrResult(sql.toString());
		return cids == null ? new String[0] : cids;
	}

	/**
	 * LocalApi.lock_uiUpdateTagcards with true returns the link record to store, or null when
	 * nothing needs writing. A non-null record goes through lock_putOne, which marks it for
	 * upload.
	 */
	public void uiAddTagcard(final ModTag tag, final ModCard card) {
		m_sync.syncWrite(new Runnable() {
			public void run() {
				ModTagcard tagcard = new ModTagcard();
				tagcard.cid = card.cid;
				tagcard.tagid = tag.tagid;
				ModTagcard msg = LocalApi.lock_uiUpdateTagcards(m_tagcards.getAll(0), tagcard, true);
				if (msg != null) {
					lock_putOne(msg);
				}
			}
		});
	}

	/**
	 * Collects the link records for every card without storing any of them; the caller gets the
	 * list to store itself. Because nothing is written inside the loop, each lookup sees the same
	 * set of links.
	 */
	public ArrayListSort<ModTagcard> uiNewTagcard(final List<ModCard> cards, final ModTag tag) {
		final ArrayListSort<ModTagcard> msgs = new ArrayListSort<ModTagcard>(0);
		m_sync.syncWrite(new Runnable() {
			public void run() {
				for (int i = 0; i < cards.size(); i++) {
					ModCard mod = cards.get(i);
					ModTagcard tagcard = new ModTagcard();
					tagcard.cid = mod.cid;
					tagcard.tagid = tag.tagid;
					ModTagcard msg = LocalApi.lock_uiUpdateTagcards(m_tagcards.getAll(0), tagcard, true);
					if (msg != null) {
						msgs.add(msg);
					}
				}
			}
		});
		return msgs;
	}

	/**
	 * Null entries are skipped, and the others are written exactly as given, with no status or
	 * time stamp.
	 */
	public void uiUpdateTagcard(final ModTagcard[] modTagcard) {
		m_sync.syncWrite(new Runnable() {
			public void run() {
				for (ModTagcard msg : modTagcard) {
					if (msg != null)
						lock_putOne_without_sync(msg);
				}
			}
		});
	}

	/**
	 * Each link is stored before the next lookup, so a cid that appears twice in the array is
	 * checked against the link already written for it.
	 */
	public void uiAddTagcard(final String[] cardid, final ModTag tag) {
		m_sync.syncWrite(new Runnable() {
			public void run() {
				for (int i = 0; i < cardid.length; i++) {
					ModTagcard tagcard = new ModTagcard();
					tagcard.cid = cardid[i];
					tagcard.tagid = tag.tagid;
					ModTagcard msg = LocalApi.lock_uiUpdateTagcards(m_tagcards.getAll(0), tagcard, true);
					if (msg != null) {
						lock_putOne(msg);
					}
				}
			}
		});
	}

	/**
	 * One probe object is reused for every tag id, with only its tagid changed on each pass. The
	 * records that result are stored in one batch, and afterwards the local "label.refresh"
	 * broadcast tells listeners that the labels changed.
	 */
	public void uiUpdateTagcardsById(final ModCard card, final ArrayList<String> tagids) {
		m_sync.syncWrite(new Runnable() {
			public void run() {
				ArrayListSort<ModTagcard> msgs = new ArrayListSort<ModTagcard>(0);

				ModTagcard tagcard = new ModTagcard();
				tagcard.cid = card.cid;
				for (int i = 0; i < tagids.size(); i++) {
					tagcard.tagid = tagids.get(i);
					ModTagcard msg = LocalApi.lock_uiUpdateTagcards(m_tagcards.getAll(0), tagcard, true);
					if (msg != null) {
						msgs.add(msg);
					}
				}
				lock_putList(msgs, 0);

				Intent intent = new Intent();
				intent.setAction("label.refresh");
				LocalBroadcastManager.getInstance(m_context).sendBroadcast(intent);
			}
		});
	}

	/**
	 * bools[i] is the wanted state of tags[i] for the card: true links it, false unlinks it.
	 */
	public void uiUpdateTagcards(final ModCard card, final TagsAndBools tab) {
		m_sync.syncWrite(new Runnable() {
			public void run() {
				ArrayListSort<ModTagcard> msgs = new ArrayListSort<ModTagcard>(0);
				ModTagcard tagcard = new ModTagcard();
				tagcard.cid = card.cid;
				// Indexes bools with the same i as tags, so bools must be at least as long as tags
				// or the loop throws.
				for (int i = 0; i < tab.tags.length; i++) {
					tagcard.tagid = tab.tags[i].tagid;
					ModTagcard msg = LocalApi.lock_uiUpdateTagcards(m_tagcards.getAll(0), tagcard, tab.bools[i]);
					if (msg != null) {
						msgs.add(msg);
					}
				}
				lock_putList(msgs, 0);
				Intent intent = new Intent();
				intent.setAction("label.refresh");
				LocalBroadcastManager.getInstance(m_context).sendBroadcast(intent);
			}
		});
	}

	/**
	 * A tag with checked equal to 1 is linked to the card, and any other value unlinks it. A null
	 * list stores nothing but still sends the refresh broadcast.
	 */
	public void uiNewUpdateTagcards(final ModCard card, final ArrayListSort<ModTag> cors) {
		m_sync.syncWrite(new Runnable() {

			@Override
			public void run() {
				ArrayListSort<ModTagcard> msgs = new ArrayListSort<ModTagcard>(0);
				if (cors != null) {
					ModTagcard tagcard = new ModTagcard();
					tagcard.cid = card.cid;
					for (int i = 0; i < cors.size(); i++) {
						ModTag cor = cors.get(i);
						tagcard.tagid = cor.tagid;
						boolean isChecked = false;
						if (cor.checked == 1) {
							isChecked = true;
						} else {
							isChecked = false;
						}
						ModTagcard msg = LocalApi.lock_uiUpdateTagcards(m_tagcards.getAll(0), tagcard, isChecked);
						if (msg != null) {
							msgs.add(msg);
						}
					}
				}
				lock_putList(msgs, 0);
				Intent intent = new Intent();
				intent.setAction("label.refresh");
				LocalBroadcastManager.getInstance(m_context).sendBroadcast(intent);
			}
		});

	}

	/**
	 * Same flow as uiNewUpdateTagcards, with the wanted state taken from isSelect and the tag id
	 * from the wrapped tag.
	 */
	public void uiNewUpdateModTagcards(final ModCard card, final ArrayList<ModelWithSelectTags> cors) {
		m_sync.syncWrite(new Runnable() {

			@Override
			public void run() {
				ArrayListSort<ModTagcard> msgs = new ArrayListSort<ModTagcard>(0);
				if (cors != null) {
					ModTagcard tagcard = new ModTagcard();
					tagcard.cid = card.cid;
					for (int i = 0; i < cors.size(); i++) {
						ModelWithSelectTags cor = cors.get(i);
						tagcard.tagid = cor.tag.tagid;
						boolean isChecked = cor.isSelect;
						ModTagcard msg = LocalApi.lock_uiUpdateTagcards(m_tagcards.getAll(0), tagcard, isChecked);
						if (msg != null) {
							msgs.add(msg);
						}
					}
				}
				lock_putList(msgs, 0);
				Intent intent = new Intent();
				intent.setAction("label.refresh");
				LocalBroadcastManager.getInstance(m_context).sendBroadcast(intent);
			}
		});

	}

	/**
	 * Each note gets an id of its own, so a card holds as many notes as are added. Empty text
	 * returns null without storing anything.
	 */
	public ModNote uiAddNote(String card, String text) {
		// Null text is treated like empty text.
		if (text == null || text.length() <= 0) {
			return null;
		}
		ModNote note = new ModNote();
		// A random UUID in upper case, so two notes added for the same card never share a key.
		note.noteid = UUID.randomUUID().toString().toUpperCase();
		note.cid = card;
		note.note = text;
		note.lat = 0d;
		note.lnt = 0d;
		note.updatetime = 0L;
		note.operation = 0;
		// Before the first read into memory, safePutOne stores nothing, yet the note is still
		// returned to the caller.
		safePutOne(note);
		return note;
	}

	/**
	 * Saving a note with null or empty text turns the save into a delete by setting operation to 2
	 * before the write.
	 */
	public void uiUpdateNote(final ModNote note) {
		if (note.note == null || note.note.length() == 0) {
			note.operation = 2;
		}
		safePutOne(note);
	}

	/**
	 * Marks the note with operation 2, so lock_putOne stamps it for upload and the readers that
	 * skip operation 2 no longer show it.
	 */
	public void uiDeleteNote(final ModNote delnote) {
		delnote.operation = 2;
		safePutOne(delnote);
	}

	/**
	 * A null card yields an empty list from uiGetNotesOfCard, so the batch write then has nothing
	 * to store.
	 */
	public void uiDeleteNotes(final ModCard card) {
		ArrayListSort<ModNote> notes = uiGetNotesOfCard(card);
		for (ModNote msg : notes) {
			msg.operation = 2;
		}
		safePutList(notes);
	}

	/**
	 * The new tag starts with ord 0, time 0 and unchecked. It is written through lock_putOne,
	 * which stamps it 2001 when its _status is 0.
	 */
	public ModTag uiAddTag(String name, String id) {
		final ModTag tag = new ModTag();
		tag.tagid = id;
		tag.tagname = name;
		tag.ord = 0;
		tag.updatetime = 0L;
		tag.operation = 0;
		tag.checked = 0;
		m_sync.syncWrite(new Runnable() {
			public void run() {
				lock_putOne(tag);
			}
		});
		return tag;
	}

	/**
	 * Only builds the tag with the given checked value; nothing is stored.
	 */
	public ModTag createNewInitLable(String name, String id, int checked) {
		ModTag tag = new ModTag();
		tag.tagid = id;
		tag.tagname = name;
		tag.ord = 0;
		tag.updatetime = 0L;
		tag.operation = 0;
		tag.checked = checked;
		return tag;
	}

	/**
	 * Returns the first live tag whose name matches exactly, or null when none matches.
	 */
	public ModTag uiGetTag(final String tagName) {
		final ReadObj<ModTag> rt = new ReadObj<ModTag>();
		m_sync.syncRead(new Runnable() {
			public void run() {
				for (ModTag tag : m_tags.getAll(0)) {
					if (tag.operation != 2 && tag.tagname.equals(tagName)) {
						rt.obj = tag;
						break;
					}
				}
			}
		});
		return rt.obj;
	}

	/**
	 * The note id is the card id itself, so under the noteid key a card can hold only one note
	 * built this way; nothing is stored here.
	 */
	public ModNote createNewInitNote(String card, String text) {
		ModNote note = new ModNote();
		note.noteid = card;
		note.cid = card;
		note.note = text;
		note.lat = 0d;
		note.lnt = 0d;
		note.updatetime = 0L;
		note.operation = 0;
		return note;
	}

	/**
	 * Differs from uiAddTag only in the write path: lock_put stores the tag through the table's
	 * putTag.
	 */
	public ModTag uiAddLabel(String name, String id) {
		final ModTag tag = new ModTag();
		tag.tagid = id;
		tag.tagname = name;
		tag.ord = 0;
		tag.updatetime = 0L;
		tag.operation = 0;
		tag.checked = 0;
		m_sync.syncWrite(new Runnable() {
			public void run() {
				lock_put(tag);
			}
		});
		return tag;
	}

	/**
	 * Writes through local_put with no m_sync wrapper and no upload stamping.
	 */
	public <T extends ModBase<T>> void uilocalputOne(T one) {
		lock_localputOne(one);

	}

	/**
	 * History entries are marked with operation 2 and written through local_put, with no upload
	 * stamping.
	 */
	public void uiDeleteHistory(ModHistory history) {
		history.operation = 2;
		lock_localputOne(history);
	}

	/**
	 * The size check runs before the lock, so an empty history returns without taking m_sync.
	 */
	public void uiClearHistory() {
		if (m_history.size() == 0)
			return;
		m_sync.syncWrite(new Runnable() {
			public void run() {
				m_history.clear();
			}
		});
	}

	public void uiClearHistoryCard() {
		if (m_historycard.size() == 0)
			return;
		m_sync.syncWrite(new Runnable() {
			public void run() {
				m_historycard.clear();
			}
		});
	}

	/**
	 * Takes a snapshot of the history first. Inside the read runnable, the first live entry with
	 * this order name is deleted through uiDeleteHistory, and true is returned; false means no
	 * entry matched.
	 */
	public boolean uiCheckHistoryNameAndDelete(final String histroyName) {
		final ReadObj<Boolean> rt = new ReadObj<Boolean>();
		final ArrayListSort<ModHistory> historyList = uiGetHistorys();
		rt.obj = false;
		m_sync.syncRead(new Runnable() {
			public void run() {
				for (ModHistory history : historyList) {
					if (history.operation != 2 && history.historyname_order.equals(histroyName)) {
						rt.obj = true;
						uiDeleteHistory(history);
						break;
					}
				}
			}
		});
		return rt.obj;
	}

	/**
	 * True when some other live entry, with a different historyid, already has the same
	 * historyname_order, that is when the name is a duplicate.
	 */
	public boolean uiCheckHistoryName(final ModHistory histroy) {
		final ReadObj<Boolean> rt = new ReadObj<Boolean>();
		final ArrayListSort<ModHistory> historyList = uiGetHistorys();
		rt.obj = false;
		m_sync.syncRead(new Runnable() {
			public void run() {
				for (ModHistory history : historyList) {
					if (history.operation != 2 && history.historyname_order.equals(histroy.historyname_order)
							&& !history.historyid.equals(histroy.historyid)) {
						rt.obj = true;
						break;
					}
				}
			}
		});
		return rt.obj;
	}

	/**
	 * LocalApi fills a new list with sort mode 1 from the history table.
	 */
	public ArrayListSort<ModHistory> uiGetHistorys() {
		final ArrayListSort<ModHistory> rt = new ArrayListSort<ModHistory>(1);
		m_sync.syncRead(new Runnable() {
			public void run() {
				LocalApi.lock_uiGetHistorys(m_history, rt);
			}
		});
		return rt;
	}

	/**
	 * For each history entry, a return of 0 from updateHistoryName_order deletes the entry. A
	 * return of 1 rebuilds its name; if the new name then clashes with another entry the entry is
	 * deleted, otherwise it is saved. Any other return leaves the entry as it is.
	 */
	public void uiDeleteHistoryTag(final List<String> selectTagIds) {
		final ArrayListSort<ModHistory> historyList = uiGetHistorys();
		m_sync.syncRead(new Runnable() {

			@Override
			public void run() {
				for (ModHistory history : historyList) {
					int delete = history.updateHistoryName_order(selectTagIds);
					if (delete == 0) {
						uiDeleteHistory(history);
					} else if (delete == 1) {
						history.setHistoryname(m_context.localDB);
						if (uiCheckHistoryName(history)) {
							uiDeleteHistory(history);
						} else {
							lock_localputOne(history);
						}
					}
				}
			}

		});
	}

	/**
	 * Entries whose tag ids were merged are renamed; those that then duplicate another entry's
	 * name are deleted and the rest are saved.
	 */
	public void uiMergeHistoryTag(final String[] oldId, final String newId) {
		final ArrayListSort<ModHistory> historyList = uiGetHistorys();
		m_sync.syncRead(new Runnable() {

			@Override
			public void run() {
				for (ModHistory history : historyList) {
					boolean merge = history.mergeHistoryName_order(oldId, newId);
					if (merge) {
						history.setHistoryname(m_context.localDB);
						if (uiCheckHistoryName(history)) {
							uiDeleteHistory(history);
						} else {
							lock_localputOne(history);
						}
					}
				}

			}
		});
	}

	/**
	 * Stored through lock_putOne, so a tag whose _status is 0 is stamped for upload.
	 */
	public void uiUpdateTag(final ModTag tag) {
		safePutOne(tag);
	}

	/**
	 * Unlike uiDeleteLabel, this write leaves the tag's _status and time as they are; only
	 * operation changes.
	 */
	public void uiDeleteTag(final ModTag deltag) {
		deltag.operation = 2;
		safePutOne_without_sync(deltag);
	}

	/**
	 * The caller supplies the already-marked tags and links, which are then written together.
	 */
	public void uiDeleteTags(ArrayListSort<ModTag> delTagList, ArrayList<ModTagcard> delTagCardList) {
		deleteTagsAndTagCards(delTagList, delTagCardList);
	}

	/**
	 * The tag is stored through putTag; afterwards every live link of the tag is marked removed
	 * through uiDeleteTagcard with a null card.
	 */
	public void uiDeleteLabel(final ModTag deltag) {
		deltag.operation = 2;
		safePut(deltag);
		// Tagcard
		uiDeleteTagcard(deltag, null);
	}

	/**
	 * True when any live tag has exactly this name.
	 */
	public boolean uiCheckTagName(final String tagName) {
		final ReadObj<Boolean> rt = new ReadObj<Boolean>();
		rt.obj = false;
		m_sync.syncRead(new Runnable() {
			public void run() {
				for (ModTag tag : m_tags.getAll(0)) {
					if (tag.operation != 2 && tag.tagname.equals(tagName)) {
						rt.obj = true;
						break;
					}
				}
			}
		});
		return rt.obj;
	}

	/**
	 * True when any live tag has exactly this id.
	 */
	public boolean uiCheckTagId(final String tagid) {
		final ReadObj<Boolean> rt = new ReadObj<Boolean>();
		rt.obj = false;// 不存在此TAGID
		m_sync.syncRead(new Runnable() {
			public void run() {
				for (ModTag tag : m_tags.getAll(0)) {
					if (tag.operation != 2 && tag.tagid.equals(tagid)) {
						rt.obj = true;// 已存在此TAGID
						break;
					}
				}
			}
		});
		return rt.obj;
	}

	/**
	 * A probe carrying only the cid is replaced by the table's match, so the result is null when
	 * no card is stored under that cid.
	 */
	public ModCard uiFindCardById(String cid) {
		final ReadObj<ModCard> rt = new ReadObj<ModCard>();
		rt.obj = new ModCard();
		rt.obj.cid = cid;
		m_sync.syncRead(new Runnable() {
			public void run() {
				ModCard card = m_cards.get(rt.obj);
				rt.obj = card;
			}
		});
		return rt.obj;
	}

	/**
	 * Never returns null. The ids " all ", " has " and " no " get a probe with a fixed name, and "
	 * new " and " other " get other fixed names, none of them looked up. Any other id is looked
	 * up, and the probe with only its id and the default name is returned when no tag is found.
	 */
	public ModTag uiFindTagById(String tagid) {
		final ReadObj<ModTag> rt = new ReadObj<ModTag>();
		rt.obj = new ModTag();
		rt.obj.tagid = tagid;
		rt.obj.tagname = "全部名片";
		if (!" all ".equals(tagid) && !" has ".equals(tagid) && !" no ".equals(tagid)) {
			if (" new ".equals(tagid)) {
				rt.obj.tagname = "最近拍摄";
			} else if (" other ".equals(tagid)) {
				rt.obj.tagname = "未分组";
			} else {
				m_sync.syncRead(new Runnable() {
					public void run() {
						ModTag tag = m_tags.get(rt.obj);
						if (tag != null)
							rt.obj = tag;
					}
				});
			}
		}
		return rt.obj;
	}

	/**
	 * Returns null when no meeting is stored under mtid.
	 */
	public ModMeeting uiFindMeetingById(String mtid) {
		final ReadObj<ModMeeting> rt = new ReadObj<ModMeeting>();
		rt.obj = new ModMeeting();
		rt.obj.mtid = mtid;
		m_sync.syncRead(new Runnable() {
			public void run() {
				rt.obj = m_meeting.get(rt.obj);
			}
		});
		return rt.obj;
	}

	/** 别人发来、待接收的名片 */
	public List<ModCardFriend> uiGetFriendCards() {
		final ReadObj<List<ModCardFriend>> rt = new ReadObj<List<ModCardFriend>>();
		m_sync.syncRead(new Runnable() {
			public void run() {
				// Wraps the table's list in a new ArrayList, so the caller can add or remove
				// entries without changing the list held by m_cardfriend.
				rt.obj = new ArrayList<ModCardFriend>(m_cardfriend.getAll(0));
			}
		});
		return rt.obj;
	}

	/** 删除userid发来的待接收名片 */
	public void deleteFriendCardByCid(final String userid) {
		// Only acts when a friend card for this userid is stored; it is then removed both from the
		// memory table and from the database.
		m_sync.syncWrite(new Runnable() {
			public void run() {
				ModCardFriend one = new ModCardFriend();
				one.userid = userid;
				one = m_cardfriend.get(one);
				if (one != null) {
					m_cardfriend.removeCardByUserid(userid);
					m_base.delete(one);
				}
			}
		});
	}

	/**
	 * Falls back to the probe, which carries only the given tagid, when no tag matches.
	 */
	public ModTag uiFindTag(String tagid) {
		final ReadObj<ModTag> rt = new ReadObj<ModTag>();
		rt.obj = new ModTag();
		rt.obj.tagid = tagid;
		m_sync.syncRead(new Runnable() {
			public void run() {
				ModTag tag = m_tags.get(rt.obj);
				if (tag != null)
					rt.obj = tag;
			}
		});
		return rt.obj;
	}

	public ModCard uiGetCardFromNum(String num) {
		// Null or empty input returns null before any lock is taken.
		if (num == null || num.length() == 0) {
			return null;
		}
		// 只比较号码的后7位
		final String num7 = num.length() > 7 ? num.substring(num.length() - 7) : num;
		final ReadObj<ModCard> rt = new ReadObj<ModCard>();
		m_sync.syncRead(new Runnable() {
			public void run() {
				// Returns the first live card in getAll(2) order whose mobile1, mobile2, tel1,
				// tel2 or fax pairs with the trimmed number under UsefulApi.numberPair.
				for (ModCard card : m_cards.getAll(2)) {
					if (card.operation != 2 && (UsefulApi.numberPair(card.mobile1, num7)
							|| UsefulApi.numberPair(card.mobile2, num7) || UsefulApi.numberPair(card.tel1, num7)
							|| UsefulApi.numberPair(card.tel2, num7) || UsefulApi.numberPair(card.fax, num7))) {
						rt.obj = card;
						break;
					}
				}
			}
		});
		return rt.obj;
	}

	/**
	 * When the constructor leaves mSelectTagWithKeyList empty, the raw tag list is copied in. The
	 * new ord is one more than the last entry's ord, or 1 for an empty history; for example a last
	 * ord of 7 gives 8.
	 */
	public ModHistory uiAddHistory(List<ModelWithSelectTags> tagList) {
		final ModHistory history = new ModHistory(tagList);
		if (history.mSelectTagWithKeyList.size() == 0) {
			history.mSelectTagWithKeyList.addAll(tagList);
		}
		m_sync.syncWrite(new Runnable() {
			public void run() {
				List<ModHistory> list = uiGetHistorys();
				if (list.size() > 0) {
					history.ord = list.get(list.size() - 1).ord + 1;
				} else {
					history.ord = 1;
				}
				// A same-named entry that already exists is deleted, and the new one takes its
				// place. Otherwise the history is capped at 10: with exactly 10 entries the first
				// one is deleted before the new entry is stored, with fewer the entry is simply
				// stored, and with more than 10 nothing is stored.
				if (uiCheckHistoryNameAndDelete(history.historyname_order)) {
					lock_localputOne(history);
				} else {
					if (list.size() == 10) {
						uiDeleteHistory(list.get(0));
						lock_localputOne(history);
					} else if (list.size() < 10) {
						lock_localputOne(history);
					}
				}
			}
		});
		return history;
	}

	/**
	 * Parallel arrays: bools[i] belongs to tags[i], and both have the same length.
	 */
	public static class TagsAndBools {
		public ModTag tags[];
		public boolean bools[];
	}

	/**
	 * The tags come in lock_uiGetTags order with every flag false. Each live link of the card sets
	 * the flag at the index q_indexBy finds for the linked tag, and a null card leaves every flag
	 * false.
	 */
	public TagsAndBools uiGetTagsAndBools(final ModCard card) {
		final TagsAndBools rt = new TagsAndBools();
		m_sync.syncRead(new Runnable() {
			public void run() {
				ArrayListSort<ModTag> tags = new ArrayListSort<ModTag>(1);
				LocalApi.lock_uiGetTags(m_tags, tags);

				rt.tags = new ModTag[tags.size()];
				rt.bools = new boolean[tags.size()];
				for (int i = 0; i < tags.size(); i++) {
					rt.tags[i] = tags.get(i);
				}

				if (card != null) {
					ModTag seek = new ModTag();
					for (ModTagcard tagcard : m_tagcards.getAll(0)) {
						if (tagcard.operation != 2 && tagcard.cid.equals(card.cid)) {
							seek.tagid = tagcard.tagid;
							ModTag msg = m_tags.get(seek);
							int next = tags.q_indexBy(msg);
							if (next >= 0) {
								rt.bools[next] = true;
							}
						}
					}
				}
			}
		});
		return rt;
	}

	/**
	 * Walks the links of taguid and keeps cards that exist, are live and do not have _sortid 35.
	 * low_tag then filters them: " no " keeps cards without a front picture, " has " keeps cards
	 * with one, and " all " keeps every card. Any other value adds nothing, and a null value
	 * throws in the switch.
	 */
	public List<ModCard> uiGetTagCards(final String taguid, final String low_tag) {
		final List<ModCard> result = new ArrayList<ModCard>();
		m_sync.syncRead(new Runnable() {
			public void run() {
				for (ModTagcard tagcard : m_tagcards.getCardByid(taguid)) {
					ModCard card = uiFindCardById(tagcard.cid);
					if (card != null
							&& card.operation != 2
							&& card._sortid != 35) {
						switch (low_tag) {
						case " no ": {
							if (TextUtils.isEmpty(card.pic)) {
								result.add(card);
							}
							break;
						}
						case " has ": {
							if (!TextUtils.isEmpty(card.pic)) {
								result.add(card);
							}
							break;
						}
						case " all ": {
							result.add(card);
							break;
						}
						}
					}
				}
			}
		});
		return result;
	}

	/**
	 * Same filtering as the two-argument version, but a card is kept only if globleFilterCards
	 * also contains it by equals.
	 */
	public List<ModCard> uiGetTagCards(final String taguid, final String low_tag, final List<ModCard> globleFilterCards) {
		final List<ModCard> result = new ArrayList<ModCard>();
		m_sync.syncRead(new Runnable() {
			public void run() {
				for (ModTagcard tagcard : m_tagcards.getCardByid(taguid)) {
					ModCard card = uiFindCardById(tagcard.cid);
					if (card != null
							&& card.operation != 2
							&& card._sortid != 35
							&& globleFilterCards.contains(card)) {
						switch (low_tag) {
						case " no ": {
							if (TextUtils.isEmpty(card.pic)) {
								result.add(card);
							}
							break;
						}
						case " has ": {
							if (!TextUtils.isEmpty(card.pic)) {
								result.add(card);
							}
							break;
						}
						case " all ": {
							result.add(card);
							break;
						}
						}
					}
				}
			}
		});
		return result;
	}

	/**
	 * Returns the tag ids of the card's live links whose tag is found in the current tag list; a
	 * null card gives an empty list.
	 */
	public List<String> uiGetCardTags(final ModCard card) {
		List<String> result = new ArrayList<String>();
		m_sync.syncRead(new Runnable() {
			public void run() {
				ArrayListSort<ModTag> tags = new ArrayListSort<ModTag>(1);
				LocalApi.lock_uiGetTags(m_tags, tags);

				if (card != null) {
					ModTag seek = new ModTag();
					for (ModTagcard tagcard : m_tagcards.getAll(0)) {
						if (tagcard.operation != 2 && tagcard.cid.equals(card.cid)) {
							seek.tagid = tagcard.tagid;
							ModTag msg = m_tags.get(seek);
							int next = tags.q_indexBy(msg);
							if (next >= 0) {
								result.add(seek.tagid);
							}
						}
					}
				}
			}
		});
		return result;
	}

	/**
	 * bools[i] is true when the card is linked to tags[i].
	 */
	public TagsAndBools getUiGetTagsAndBools(final ModCard card) {
		final TagsAndBools rt = new TagsAndBools();
		m_sync.syncRead(new Runnable() {
			// Builds the tag array and flags the same way as uiGetTagsAndBools.
			public void run() {
				ArrayListSort<ModTag> tags = new ArrayListSort<ModTag>(1);
				LocalApi.lock_uiGetTags(m_tags, tags);

				rt.tags = new ModTag[tags.size()];
				rt.bools = new boolean[tags.size()];
				for (int i = 0; i < tags.size(); i++) {
					rt.tags[i] = tags.get(i);
				}

				if (card != null) {
					ModTag seek = new ModTag();
					for (ModTagcard tagcard : m_tagcards.getAll(0)) {
						if (tagcard.operation != 2 && tagcard.cid.equals(card.cid)) {
							seek.tagid = tagcard.tagid;
							ModTag msg = m_tags.get(seek);
							int next = tags.q_indexBy(msg);
							if (next >= 0) {
								rt.bools[next] = true;
							}
						}
					}
				}
			}
		});
		return rt;
	}

	/**
	 * Sets checked to 0 on every tag returned by lock_uiGetTags and then to 1 on each tag linked
	 * live to the card. The position comes from indexOf, which compares by equals, so the flags
	 * land on the same objects that are returned.
	 */
	public ArrayListSort<ModTag> getCheckTags(final ModCard card) {
		final ArrayListSort<ModTag> mListModTag = new ArrayListSort<ModTag>(1);
		m_sync.syncRead(new Runnable() {
			public void run() {
				ArrayListSort<ModTag> tags = new ArrayListSort<ModTag>(1);
				LocalApi.lock_uiGetTags(m_tags, tags);

				for (ModTag mod : tags) {
					mod.checked = 0;
					mListModTag.add(mod);
				}

				if (card != null) {
					ModTag seek = new ModTag();
					for (ModTagcard tagcard : m_tagcards.getAll(0)) {
						if (tagcard.operation != 2 && tagcard.cid.equals(card.cid)) {
							seek.tagid = tagcard.tagid;
							ModTag msg = m_tags.get(seek);
							int next = tags.indexOf(msg);
							if (next >= 0) {
								seek.checked = 1;
								mListModTag.get(next).checked = 1;
							}
						}
					}
				}
			}
		});
		return mListModTag;
	}

	/**
	 * Wraps every tag as unselected, then marks as selected those linked live to the card; the
	 * positions match because both lists come from the same tags list.
	 */
	public ArrayList<ModelWithSelectTags> getCheckModTags(final ModCard card) {
		final ArrayList<ModelWithSelectTags> mListModTag = new ArrayList<ModelWithSelectTags>();
		m_sync.syncRead(new Runnable() {
			public void run() {
				ArrayListSort<ModTag> tags = new ArrayListSort<ModTag>(1);
				LocalApi.lock_uiGetTags(m_tags, tags);

				for (ModTag mod : tags) {
					ModelWithSelectTags m = new ModelWithSelectTags();
					m.isSelect = false;
					m.tag = mod;
					mListModTag.add(m);
				}

				if (card != null) {
					ModelWithSelectTags seek = new ModelWithSelectTags();
					seek.tag = new ModTag();
					for (ModTagcard tagcard : m_tagcards.getAll(0)) {
						if (tagcard.operation != 2 && tagcard.cid.equals(card.cid)) {
							seek.tag.tagid = tagcard.tagid;
							ModTag msg = m_tags.get(seek.tag);
							int next = tags.indexOf(msg);
							if (next >= 0) {
								seek.isSelect = true;
								mListModTag.get(next).isSelect = true;
							}
						}
					}
				}
			}
		});
		return mListModTag;
	}

	/**
	 * Every current tag wrapped as unselected, in lock_uiGetTags order.
	 */
	public ArrayList<ModelWithSelectTags> getAllTags() {
		final ArrayList<ModelWithSelectTags> mListModTag = new ArrayList<ModelWithSelectTags>();
		m_sync.syncRead(new Runnable() {
			public void run() {
				ArrayListSort<ModTag> tags = new ArrayListSort<ModTag>(1);
				LocalApi.lock_uiGetTags(m_tags, tags);

				for (ModTag mod : tags) {
					ModelWithSelectTags m = new ModelWithSelectTags();
					m.isSelect = false;
					m.tag = mod;
					mListModTag.add(m);
				}
			}
		});
		return mListModTag;
	}

	/**
	 * Synchronized on this instance rather than through m_sync; the query itself is left to the
	 * helper.
	 */
	public synchronized boolean findTagByCard(String cid) {
		return m_base.queryTagByCard(cid);
	}

	/**
	 * Each match adds its own entry holding the tag found.
	 */
	public ArrayList<ModelWithSelectTags> getCardSelectTags(final ModCard card) {
		final ArrayList<ModelWithSelectTags> mListModTag = new ArrayList<ModelWithSelectTags>();
		m_sync.syncRead(new Runnable() {
			public void run() {
				ArrayListSort<ModTag> tags = new ArrayListSort<ModTag>(1);
				LocalApi.lock_uiGetTags(m_tags, tags);

				// Unlike getCheckModTags, only linked tags are listed, in link order, and a null
				// card gives an empty list.
				if (card != null) {
					ModelWithSelectTags seek = new ModelWithSelectTags();
					seek.tag = new ModTag();
					for (ModTagcard tagcard : m_tagcards.getAll(0)) {
						if (tagcard.operation != 2 && tagcard.cid.equals(card.cid)) {
							seek.tag.tagid = tagcard.tagid;
							ModTag cdoe = m_tags.get(seek.tag);
							int next = tags.indexOf(cdoe);
							if (next >= 0) {
								ModelWithSelectTags m = new ModelWithSelectTags();
								m.isSelect = true;
								m.tag = cdoe;
								mListModTag.add(m);
							}
						}
					}
				}
			}
		});
		return mListModTag;
	}

	/**
	 * Fills a sort-1 list from the tag table under the read path.
	 */
	public ArrayListSort<ModTag> uiGetTags() {
		final ArrayListSort<ModTag> tags = new ArrayListSort<ModTag>(1);
		m_sync.syncRead(new Runnable() {
			public void run() {
				LocalApi.lock_uiGetTags(m_tags, tags);
			}
		});
		return tags;
	}

	/**
	 * Called without m_sync; LocalApi reads m_cards directly, leaving out expectUid.
	 */
	public ArrayListSort<ModCard> uiGetRecentCards(String expectUid) {
		return LocalApi.lock_uiByRecentCard(m_cards, expectUid);
	}

	/**
	 * The " new " tag bypasses sorting and uses lock_uiByNewCard. Otherwise tableSort 1 sorts by
	 * time, tableSort 3 sorts by distance only when setting2.sortStep is also 3 (and gives an
	 * empty list otherwise), and any other value sorts by name. The sorted list is then filtered
	 * by tag through lock_uiByTagName.
	 */
	public ArrayListSort<ModCard> uiGetCards(final int tableSort, final ModTag tag) {
		final ReadObj<ArrayListSort<ModCard>> rt = new ReadObj<ArrayListSort<ModCard>>();
		m_sync.syncRead(new Runnable() {
			public void run() {
				if (tag != null && " new ".equals(tag.tagid)) {
					rt.obj = LocalApi.lock_uiByNewCard(m_cards);
				} else {
					ArrayListSort<ModCard> cards = null;
					switch (tableSort) {
					default:
						cards = LocalApi.lock_uiByName(m_cards);
						break;
					case 1:
						cards = LocalApi.lock_uiByTime(m_cards);
						break;
					case 3:
						if (m_context.setting2.sortStep == 3) {
							cards = LocalApi.lock_uiByDist(m_cards);
						} else {
							cards = new ArrayListSort<ModCard>(3);
						}
						break;
					}
					rt.obj = LocalApi.lock_uiByTagName(m_cards, m_tagcards, cards, tag);
				}
			}
		});
		return rt.obj;
	}

	/**
	 * The card list comes from LocalApi.lock_uiByCard under the read path.
	 */
	public ArrayListSort<ModCard> uiGetRecognizeCards() {
		final ReadObj<ArrayListSort<ModCard>> rt = new ReadObj<ArrayListSort<ModCard>>();
		m_sync.syncRead(new Runnable() {
			public void run() {
				rt.obj = LocalApi.lock_uiByCard(m_cards);
			}
		});
		return rt.obj;
	}

	/**
	 * The card list comes from LocalApi.lock_uiByCardWithoutIgnore under the read path.
	 */
	public ArrayListSort<ModCard> uiGetRecognizeWithoutIgnoreCards() {
		final ReadObj<ArrayListSort<ModCard>> rt = new ReadObj<ArrayListSort<ModCard>>();
		m_sync.syncRead(new Runnable() {

			@Override
			public void run() {
				rt.obj = LocalApi.lock_uiByCardWithoutIgnore(m_cards);
			}
		});
		return rt.obj;
	}

	/**
	 * Cards from globalFilter that LocalApi.lock_uiByNoTag selects against the links of the given
	 * tag.
	 */
	public List<ModCard> lock_uiNoTag(final ModTag tag, final List<ModCard> globalFilter) {
		final ReadObj<List<ModCard>> rt = new ReadObj<List<ModCard>>();
		m_sync.syncRead(new Runnable() {
			public void run() {
				rt.obj = LocalApi.lock_uiByNoTag(m_cards, m_tagcards, globalFilter, tag);
			}
		});
		return rt.obj;
	}

	/**
	 * A null card gives an empty sort-1 list instead of null.
	 */
	public ArrayListSort<ModNote> uiGetNotesOfCard(ModCard card) {
		if (card != null) {
			return uiGetNotesOfCard(card.cid);
		}
		return new ArrayListSort<ModNote>(1);
	}

	/**
	 * Copies the card's notes into a sort-1 list and sorts it; a card without notes gives an empty
	 * list.
	 */
	public ArrayListSort<ModNote> uiGetNotesOfCard(final String carduid) {
		final ArrayListSort<ModNote> sorts = new ArrayListSort<ModNote>(1);
		m_sync.syncRead(new Runnable() {
			public void run() {
				List<ModNote> note = m_notes.getByCid(carduid);
				if (note.size() > 0) {
					for (ModNote n : note) {
						sorts.add(n);
					}
					sorts.q_sort();
				}
			}
		});
		return sorts;
	}

	/**
	 * Returns the text of the first note after sorting, or "" when the card has no notes; a stored
	 * note with null text returns null.
	 */
	public String uiGetOneNoteOfCard(final String carduid) {
		final ArrayListSort<ModNote> sorts = new ArrayListSort<ModNote>(1);
		m_sync.syncRead(new Runnable() {
			public void run() {
				List<ModNote> note = m_notes.getByCid(carduid);
				if (note.size() > 0) {
					for (ModNote n : note) {
						sorts.add(n);
					}
					sorts.q_sort();
				}
			}
		});
		if (sorts.size() > 0 && sorts.get(0) != null) {
			ModNote note = sorts.get(0);
			return note.note;
		}
		return "";
	}

	/**
	 * Keeps live cards whose _status lies strictly between 1000 and 2000; for example 1004 is
	 * included while 2001 and 0 are not.
	 */
	public List<ModCard> uiGetNewCard() {
		final ReadObj<List<ModCard>> rt = new ReadObj<List<ModCard>>();
		m_sync.syncRead(new Runnable() {
			public void run() {
				List<ModCard> allCard = m_cards.getStatus();
				rt.obj = new ArrayList<ModCard>(allCard.size());
				for (ModCard one : allCard) {
					if (one.operation == 2)
						continue;
					if (one._status > 1000 && one._status < 2000)
						rt.obj.add(one);
				}
			}
		});
		return rt.obj;
	}

	/**
	 * Live cards with _status 0, _backStatus 1 and a non-empty back picture path.
	 */
	public List<ModCard> getBackPicUploadCards() {
		final ReadObj<List<ModCard>> rt = new ReadObj<List<ModCard>>();
		m_sync.syncRead(new Runnable() {

			@Override
			public void run() {
				List<ModCard> allCard = m_cards.getAll(1);
				rt.obj = new ArrayList<ModCard>();
				for (ModCard one : allCard) {
					if (one.operation == 2)
						continue;
					if (one._status == 0 && one._backStatus == 1
							&& !TextUtils.isEmpty(one.picb)) {
						rt.obj.add(one);
					}
				}
			}

		});
		return rt.obj;
	}

	/**
	 * The same selection for the front picture: _status 0, _frontStatus 1 and a non-empty pic.
	 */
	public List<ModCard> getMIUnUploadCards() {
		final ReadObj<List<ModCard>> rt = new ReadObj<List<ModCard>>();
		m_sync.syncRead(new Runnable() {
			@Override
			public void run() {
				List<ModCard> allCard = m_cards.getAll(1);
				rt.obj = new ArrayList<ModCard>();
				for (ModCard one : allCard) {
					if (one.operation == 2)
						continue;
					if (one._status == 0 && one._frontStatus == 1
							&& !TextUtils.isEmpty(one.pic)) {
						rt.obj.add(one);
					}
				}
			}
		});
		return rt.obj;
	}

	/**
	 * A null filter copies every card from getAll(2), including those marked with operation 2; a
	 * filter keeps those for which onFilter returns true.
	 */
	public List<ModCard> safeGetCards(final FilterMod<ModCard> filter) {
		final ArrayList<ModCard> rt = new ArrayList<ModCard>();
		m_sync.syncRead(new Runnable() {
			public void run() {
				List<ModCard> allCard = m_cards.getAll(2);
				if (filter == null) {
					for (ModCard one : allCard) {
						rt.add(one);
					}
				} else {
					for (ModCard one : allCard) {
						if (filter.onFilter(one)) {
							rt.add(one);
						}
					}
				}
			}
		});
		return rt;
	}

	/**
	 * Loads each wrapper except m_channel into memory and only then opens the safePut* gate. The
	 * assistant hook runs after the write runnable, outside m_sync.
	 */
	public void safeRead2Mem() {
		m_sync.syncWrite(new Runnable() {
			public void run() {
				m_cards.read2Mem();
				m_tags.read2Mem();
				m_tagcards.read2Mem();
				m_notes.read2Mem();
				m_history.read2Mem();
				m_historycard.read2Mem();
				m_cardattachment.read2Mem();
				m_relation.read2Mem();
				m_friendinfo.read2Mem();
				m_recommendcard.read2Mem();
				m_notice.read2Mem();
				m_record.read2Mem();
				m_education.read2Mem();
				m_job.read2Mem();
				m_historysearch.read2Mem();
				m_cardfriend.read2Mem();
				m_meeting.read2Mem();
				m_firstread = true;
			}
		});
		AssistantApi.onDbRead2Mem(m_context);
	}

	/**
	 * Empties the memory tables, keeping notices when clearNotice is false. It also deletes every
	 * row of the two raw SQL tables and resets the stored relate-card time. m_firstread is set so
	 * that writes stay allowed after a clear.
	 */
	public void safeClear(final boolean clearNotice) {
		m_sync.syncWrite(new Runnable() {
			public void run() {
				m_cards.clear();
				m_tags.clear();
				m_tagcards.clear();
				m_notes.clear();
				m_history.clear();
				m_historycard.clear();
				m_cardattachment.clear();
				m_relation.clear();
				m_friendinfo.clear();
				m_recommendcard.clear();
				if (clearNotice) {
					m_notice.clear();
				}
				m_record.clear();
				m_education.clear();
				m_job.clear();
				m_historysearch.clear();
				m_cardfriend.clear();
				m_meeting.clear();
				clearCompanyStructure();
				clearRelateCard();
				XmlHolder.getOther().relateCardTime = null;
				m_firstread = true;
			}
		});
	}

	public void safeClean() {
		m_sync.syncWrite(new Runnable() {
			public void run() {
				// Cutoff is the net time minus a fixed 259200 in the units getNetTime returns, and
				// each listed table's clean receives that same cutoff.
				long cleanUpTime = m_context.netTime.getNetTime() - 259200L;
				m_cards.clean(cleanUpTime);
				m_tags.clean(cleanUpTime);
				m_tagcards.clean(cleanUpTime);
				m_notes.clean(cleanUpTime);
				m_history.clean(cleanUpTime);
				m_historycard.clean(cleanUpTime);
				m_cardattachment.clean(cleanUpTime);
				m_relation.clean(cleanUpTime);
				m_friendinfo.clean(cleanUpTime);
				m_recommendcard.clean(cleanUpTime);
				m_notice.clean(cleanUpTime);
				m_record.clean(cleanUpTime);
				m_education.clean(cleanUpTime);
				m_job.clean(cleanUpTime);
				m_historysearch.clean(cleanUpTime);
				m_cardfriend.clean(cleanUpTime);
			}
		});
	}

	/**
	 * The safePut* family share one rule: nothing is stored before the first read into memory, and
	 * the write runs inside m_sync's write path. They differ only in the lock_* helper they call.
	 */
	public <T extends ModBase<T>> void safePutOne(final T one) {
		if (!m_firstread) {
			return;
		}
		m_sync.syncWrite(new Runnable() {
			public void run() {
				lock_putOne(one);
			}
		});
	}

	/**
	 * Writes without stamping status or time, unlike safePutOne.
	 */
	public <T extends ModBase<T>> void safePutOne_without_sync(final T one) {
		if (!m_firstread) {
			return;
		}
		m_sync.syncWrite(new Runnable() {
			public void run() {
				lock_putOne_without_sync(one);
			}
		});
	}

	/**
	 * Stamps like safePutOne, but the table writes through putTag.
	 */
	public <T extends ModBase<T>> void safePut(final T one) {
		if (!m_firstread) {
			return;
		}
		m_sync.syncWrite(new Runnable() {
			public void run() {
				lock_put(one);
			}
		});
	}

	/**
	 * Batch write from the local side (from 0), so lock_putList stamps items whose _status is 0.
	 */
	public <T extends ModBase<T>> void safePutList(final List<T> list) {
		if (!m_firstread) {
			return;
		}
		m_sync.syncWrite(new Runnable() {
			public void run() {
				lock_putList(list, 0);
			}
		});
	}

	/**
	 * Batch write through put_withouttime_sync, with no status stamping.
	 */
	public <T extends ModBase<T>> void safePutListNotSync(final List<T> list) {
		if (!m_firstread) {
			return;
		}
		m_sync.syncWrite(new Runnable() {
			public void run() {
				lock_putListCleanNotSync(list, 0);
			}
		});
	}

	/**
	 * Batch write marked as coming from the server (from 1): no stamping is done, and card lists
	 * are merged through CompareCard.
	 */
	public <T extends ModBase<T>> void safePutListByHttp(final List<T> list) {
		if (!m_firstread) {
			return;
		}
		m_sync.syncWrite(new Runnable() {
			public void run() {
				lock_putList(list, 1);
			}
		});
	}

	/**
	 * Returns the rows of this class that wait for upload, each flagged isUpload; callers pass the
	 * uploaded ones back to uploadSucess.
	 */
	public <T extends ModBase<T>> T[] uploadGet(final Class<T> clazz) {
		final ReadObj<T[]> rt = new ReadObj<T[]>();
		m_sync.syncRead(new Runnable() {
			public void run() {
				rt.obj = lock_uploadGet(clazz);
			}
		});
		return rt.obj;
	}

	/**
	 * Marks the rows as uploaded under the write path.
	 */
	public <T extends ModBase<T>> void uploadSucess(final T[] success) {
		m_sync.syncWrite(new Runnable() {
			public void run() {
				lock_uploadSucess(success);
			}
		});
	}

	/**
	 * Opens a transaction only for batches larger than 20: 21 items run in one transaction, 20 run
	 * without one. end() closes only what begin opened.
	 */
	private class AutoTransaction {
		boolean inTransaction;

		public void begin(int size) {
			inTransaction = (size > 20);
			if (inTransaction)
				m_base.beginTransaction();
		}

		public void end() {
			if (inTransaction)
				m_base.endTransaction();
		}
	}

	/**
	 * Mutable holder that lets the anonymous runnables, which can capture only final locals, hand
	 * a value back to the calling method.
	 */
	private static class ReadObj<T> {
		public T obj;
	}

	/**
	 * Picks rows with _status 2001 from the table's status list. A card is included only when its
	 * audit is not 0; other classes are included whenever their status matches. An unknown class
	 * gives an empty typed array, so the result is never null.
	 */
	private <T extends ModBase<T>> T[] lock_uploadGet(Class<T> clazz) {
		T[] result = null;
		TableBase<?> table = chooseTable(clazz);
		if (table != null) {
			List<?> all = table.getStatus();
			List<T> select = new ArrayList<T>(all.size());
			for (int i = 0; i < all.size(); i++) {
				@SuppressWarnings("unchecked")
				T one = (T) all.get(i);
				if (one._status == 2001) {
					if (!ModCard.class.equals(one.getClass())
							|| ((ModCard) one).audit != 0) {
						one._cache.isUpload = true;
						select.add(one);
					}
				}
			}
			@SuppressWarnings("unchecked")
			T[] temp = select.toArray((T[]) Array.newInstance(clazz, select.size()));
			result = temp;
		} else {
			@SuppressWarnings("unchecked")
			T[] temp = (T[]) Array.newInstance(clazz, 0);
			result = temp;
		}
		return result;
	}

	/**
	 * Only rows whose isUpload flag is still set are reset to _status 0 and stored. A row whose
	 * flag was cleared after uploadGet keeps its status and is picked up again later.
	 */
	private <T extends ModBase<T>> void lock_uploadSucess(T[] success) {
		List<T> temp = new ArrayList<T>(success.length);
		for (T done : success) {
			if (done._cache.isUpload) {
				done._status = 0;
				temp.add(done);
			}
		}
		lock_putListClean(temp, 0);
	}

	/**
	 * Merge rule used when server card lists are stored (from 1). True lets the server copy be
	 * accepted, and a null server copy is always accepted.
	 */
	private class CompareCard<T extends ModBase<T>> implements CompareInterface<T> {

		@Override
		public boolean onCompare(T server, T local) {
			if (server == null) {
				return true;
			}

			ModCard serverCard = (ModCard) server;
			ModCard localModCard = (ModCard) local;
			localModCard.changeFields = "";
			boolean autopass = false;
			// Server status between 1000 and 2000: when the server deleted a card the local copy
			// still shows as live, the local copy is marked deleted and the server copy gets 2001;
			// otherwise the server copy gets 0. Either way the result is accepted.
			if (server._status > 1000 && server._status < 2000) {
				if (local.operation != 2 && server.operation == 2) {
					local.operation = 2;
					server._status = 2001;
				} else {
					server._status = 0;
				}
				autopass = true;
			} else if (server._status > 2000) {
				if (ModCard.class.equals(server.getClass()) && serverCard.audit == 0) {
					// 审核中
					checkChangeFields(localModCard, serverCard);
					localModCard.changeFields = serverCard.changeFields;

					localModCard._status = serverCard._status;
					if (serverCard.operation == 2) {
						localModCard.operation = serverCard.operation;
					}
					autopass = true;
				}
			} else {
				autopass = true;
			}
			// Picture paths follow the server whenever its front or back status is 1 or more,
			// whatever the returned result.
			if (serverCard._frontStatus >= 1) {
				localModCard.pic = serverCard.pic;
			}
			if (serverCard._backStatus >= 1) {
				localModCard.picb = serverCard.picb;
			}
			// 导出联系人
			if (!serverCard.fields.equals("100") && localModCard.fields.equals("100") && m_context.uidata.getExportContacts()) {
				ContactApi.saveAutoContactThread(localModCard, m_context);
			}
			return autopass;
		}
	}

	/**
	 * The table is chosen from the class of the first element, so the whole list must be of one
	 * model class. An empty list or an unknown class writes nothing.
	 */
	private synchronized <T extends ModBase<T>> void lock_putListClean(List<T> list, int from) {
		if (list.size() > 0) {
			T one = list.get(0);
			TableBase<?> table = chooseTable(one.getClass());
			if (table != null) {
				CompareInterface<T> obj = null;
				// A comparer is used only for server data on the card table; every other
				// combination writes with a null comparer.
				if (from == 1 && TableCard.class.equals(table.getClass())) {
					obj = new CompareCard<T>();
				}
				m_autoTransaction.begin(list.size());
				{
					for (T ormd : list) {
						((TableBase) table).put(ormd, from, obj);
					}
				}
				m_autoTransaction.end();
			}
		}
	}

	/**
	 * Same as lock_putListClean but not synchronized on this instance; it uses
	 * put_withouttime_sync and also accepts a null list.
	 */
	private <T extends ModBase<T>> void lock_putListCleanNotSync(List<T> list, int from) {
		if (list == null || list.size() <= 0) {
			return;
		}
		T one = list.get(0);
		TableBase<?> table = chooseTable(one.getClass());
		if (table != null) {
			CompareInterface<T> obj = null;
			if (from == 1 && TableCard.class.equals(table.getClass())) {
				obj = new CompareCard<T>();
			}
			m_autoTransaction.begin(list.size());
			{
				for (T ormd : list) {
					((TableBase) table).put_withouttime_sync(ormd, from, obj);
				}
			}
			m_autoTransaction.end();
		}
	}

	private <T extends ModBase<T>> void lock_putOne(T one) {
		// Stamps 2001 and the net time only when _status is 0 or the row is being deleted. For
		// example a row with _status 1004 and operation 0 keeps 1004 but still gets the upload
		// flag.
		if (one._status == 0 || one.operation == 2) {
			one._status = 2001;
			one.updatetime = m_context.netTime.getNetTime();
		}
		one._cache.isUpload = true;
		TableBase<?> table = chooseTable(one.getClass());
		if (table != null) {
			((TableBase) table).put(one, 0, null);
		}
	}
	
	/**
	 * Public entry that writes through put_without_sync without touching _status, time or the
	 * upload flag.
	 */
	public <T extends ModBase<T>> void lock_putOne_without_sync(T one) {
		TableBase<?> table = chooseTable(one.getClass());
		if (table != null) {
			((TableBase) table).put_without_sync(one, 0, null);
		}
	}

	/**
	 * Stamps exactly like lock_putOne but stores through the table's putTag.
	 */
	private <T extends ModBase<T>> void lock_put(T one) {
		if (one._status == 0 || one.operation == 2) {
			one._status = 2001;
			one.updatetime = m_context.netTime.getNetTime();
		}
		one._cache.isUpload = true;
		TableBase<?> table = chooseTable(one.getClass());
		if (table != null) {
			((TableBase) table).putTag(one, 0, null);
		}
	}

	/**
	 * Writes through local_put without stamping or the upload flag.
	 */
	private <T extends ModBase<T>> void lock_localputOne(T one) {
		TableBase<?> table = chooseTable(one.getClass());
		if (table != null) {
			((TableBase) table).local_put(one, 0, null);
		}
	}

	/**
	 * From the local side (0), one net time is read for the whole batch, and only items with
	 * _status 0 are stamped 2001. Every item gets the upload flag. Server batches (1) are passed
	 * on untouched.
	 */
	private <T extends ModBase<T>> void lock_putList(List<T> list, int from) {
		if (from == 0) {
			long time = m_context.netTime.getNetTime();
			for (T one : list) {
				if (one._status == 0) {
					one._status = 2001;
					one.updatetime = time;
				}
				one._cache.isUpload = true;
			}
		}
		lock_putListClean(list, from);
	}

	/**
	 * Matches the exact runtime class against each wrapper's type; a subclass or a type without a
	 * wrapper, such as ModChannel, returns null, and the callers then write nothing.
	 */
	private TableBase<?> chooseTable(Class<?> type) {
		if (m_cards.getTypeClass().equals(type))
			return m_cards;
		if (m_tags.getTypeClass().equals(type))
			return m_tags;
		if (m_tagcards.getTypeClass().equals(type))
			return m_tagcards;
		if (m_notes.getTypeClass().equals(type))
			return m_notes;
		if (m_history.getTypeClass().equals(type))
			return m_history;
		if (m_historycard.getTypeClass().equals(type))
			return m_historycard;
		if (m_cardattachment.getTypeClass().equals(type))
			return m_cardattachment;
		if (m_relation.getTypeClass().equals(type))
			return m_relation;
		if (m_friendinfo.getTypeClass().equals(type))
			return m_friendinfo;
		if (m_recommendcard.getTypeClass().equals(type))
			return m_recommendcard;
		if (m_notice.getTypeClass().equals(type))
			return m_notice;
		if (m_record.getTypeClass().equals(type))
			return m_record;
		if (m_education.getTypeClass().equals(type))
			return m_education;
		if (m_job.getTypeClass().equals(type))
			return m_job;
		if (m_historysearch.getTypeClass().equals(type))
			return	m_historysearch;
		if (m_cardfriend.getTypeClass().equals(type))
			return m_cardfriend;
		if (m_meeting.getTypeClass().equals(type))
			return m_meeting;
		return null;
	}

	/**
	 * Predicate for safeGetCards: true keeps the card.
	 */
	public interface FilterMod<T> {
		public boolean onFilter(T mod);
	}

	/**
	 * Copies the database file into a "test" folder in the app's private files directory.
	 */
	public void copy(String mFileName) {
		// mkdirs runs only when the folder is missing; the copy itself is left to the helper.
		File base = m_context.getFilesDir();
		File dir = new File(base, "test");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File copy = new File(dir, mFileName);
		m_base.extra_copy(copy);
		LogUtil.print(this.getClass().toString(), "复制到：" + copy.getPath());
	}

	/**
	 * Splits two.changeFields on commas and copies each field whose code is present from two into
	 * one. For example "1,7" copies name and coname, while codes that have no branch below are
	 * ignored.
	 */
	private void checkChangeFields(ModCard one, ModCard two) {
		List<String> changeFields = new ArrayList<String>();
		Collections.addAll(changeFields, two.changeFields.toString().split(","));

		// 姓名
		if (changeFields.contains("1")) {
			one.name = two.name;
		}
		// 手机1
		if (changeFields.contains("2")) {
			one.mobile1 = two.mobile1;
		}
		// 手机2
		if (changeFields.contains("3")) {
			one.mobile2 = two.mobile2;
		}
		// 座机1
		if (changeFields.contains("4")) {
			one.tel1 = two.tel1;
		}
		// 座机2
		if (changeFields.contains("5")) {
			one.tel2 = two.tel2;
		}
		// 传真
		if (changeFields.contains("6")) {
			one.fax = two.fax;
		}
		// 公司
		if (changeFields.contains("7")) {
			one.coname = two.coname;
		}
		// 职务
		if (changeFields.contains("8")) {
			one.duty = two.duty;
		}
		// 网址
		if (changeFields.contains("10")) {
			one.cowebs = two.cowebs;
		}
		// 电子邮箱
		if (changeFields.contains("11")) {
			one.email1 = two.email1;
		}
		// 地址
		if (changeFields.contains("12")) {
			one.coaddr = two.coaddr;
		}
	}

	/*
	 * channel 的数据库操作
	 */

	public long getIntValue() {
		List<ModChannel> channels = m_base.getSql(ModChannel.class, null, null);
		if (channels.size() > 0) {
			ModChannel mu = channels.get(channels.size() - 1);
			return mu.getLastSendActiveTime();
		}
		return 0;
	}

	/**
	 * Always inserts; with the time as the key, each new value adds a row instead of replacing
	 * one.
	 */
	public void setIntValue(ModChannel mModChannel, long disabledUntil) {
		mModChannel.setlastSendActiveTime(disabledUntil);
		m_base.insert(mModChannel);
	}

	/**
	 * Runs the create statements only when the stored mIsCreateDB is below SQLITE_DB_VERSION, then
	 * saves the version so later starts skip this step. The statements use "if not exists", so
	 * running them again does no harm.
	 */
	private void createTables() {
		boolean execSQL = XmlHolder.getOther().mIsCreateDB < AppSettingStore.SQLITE_DB_VERSION;
		if (execSQL) {
			// 创建表
			List<String> list = getCreateTableSQL();
			m_base.createTable(list);
			XmlHolder.getOther().mIsCreateDB = AppSettingStore.SQLITE_DB_VERSION;
			PreferencesManager.putEx(m_context, XmlHolder.getOther());
		}
	}

	/**
	 * @return 获取创建表的操作
	 *         </br>Table ModCompanyStructure
	 *         </br>Table ModuleUpdateAppLastTime
	 */
	private List<String> getCreateTableSQL() {
		List<String> list = new ArrayList<String>();
		// 创建公司架构表
		StringBuffer sql = new StringBuffer();
		sql.append("create table if not exists [ModCompanyStructure](");
		sql.append("[id] integer primary key autoincrement,");// ID
		sql.append("[companyname] varchar(100) default '',");// 公司
		sql.append("[contacts] VARCHAR(20) DEFAULT '',");// 联系人
		sql.append("[department] VARCHAR(20) DEFAULT '',");// 部门
		sql.append("[area] VARCHAR(20) DEFAULT '',");// 地区
		sql.append("[context] VARCHAR(20) DEFAULT '',");// 公共来源
		sql.append("[itemdata]  blob);");
		list.add(sql.toString());
		// 版本更新表
		sql = new StringBuffer();
		sql.append("create table if not exists [ModuleUpdateAppLastTime](");
		sql.append("[updatetime] varchar(50),");// time
		sql.append("[itemdata] blob);");
		list.add(sql.toString());

		return list;
	}

	/**
	 * 保存关联关系
	 */
	public void saveRelateCard(String myCardId, String friendCardId) {
		// cardid 关联的cardid
		StringBuffer sql = new StringBuffer();
		sql.append("insert into ");
		sql.append("ModRelateCard");
		sql.append(" (");
		sql.append("cid, ");
		sql.append("relatecardid, ");
		sql.append("updatetime) ");
		sql.append("values ");
		sql.append("(?,?,?);");
		Object[] bindArgs = new Object[] { myCardId, friendCardId, m_context.netTime.getNetTime() };
		execSQL(sql.toString(), bindArgs);
		// 关联的cardid对应的关系
		sql = new StringBuffer();
		sql.append("insert into ");
		sql.append("ModRelateCard");
		sql.append(" (");
		sql.append("cid, ");
		sql.append("relatecardid, ");
		sql.append("updatetime) ");
		sql.append("values ");
		sql.append("(?,?,?);");
		Object[] bindArgs1 = new Object[] { friendCardId, myCardId, m_context.netTime.getNetTime() };
		execSQL(sql.toString(), bindArgs1);
	}

	/**
	 * 保存多条关联关系
	 */
	public void saveRelateCardList(String cardId, String[] relateCardIds) {
		StringBuffer sql = new StringBuffer();
		// 删除sql
		sql.append("delete from ");
		sql.append("ModRelateCard");
		sql.append(" where ");
		sql.append("cid= ?");
		execSQL(sql.toString(), new Object[] { cardId });
		
		
		sql = new StringBuffer();
		sql.append("insert into ");
		sql.append("ModRelateCard");
		sql.append(" (");
		sql.append("cid, ");
		sql.append("relatecardid, ");
		sql.append("updatetime) ");
		sql.append("values ");
		sql.append("(?,?,?);");
		// 重新添加sql
		for (int i = 0; i < relateCardIds.length; i++) {
			Object[] bindArgs = new Object[] { cardId, relateCardIds[i], m_context.netTime.getNetTime() };
			execSQL(sql.toString(), bindArgs);
		}
	}

	/**
	 * @param cardId
	 *            根据第一个cardid查询 关联的联系人cardid
	 */
	public String[] getRelateCardId(final String cardId, final String myCardId) {
		StringBuffer sql = new StringBuffer();
		sql.append("select relatecardid from ModCard a,ModRelateCard b");
		sql.append(" where b.cid=" + quoteSqlString(cardId));
		sql.append(" and a.cid=b.relatecardid");
		sql.append(" and a.audit <= 1");
		sql.append(" and a.operation != 2");
		sql.append(" and b.relatecardid != " + quoteSqlString(myCardId));
		sql.append(" order by b.updatetime");
		String[] ids = m_base.getArrayResult(sql.toString());
		if (ids == null || ids.length == 0)
			return new String[] {};
		return ids;
		
	}

	/**
	 * @param cardId
	 *            根据第一个cardid查询 关联的联系人cardid
	 */
	public String[] getRelateId(final String cardId) {
		StringBuffer sql = new StringBuffer();
		sql.append("select relatecardid from ModCard a,ModRelateCard b");
		sql.append(" where b.cid=" + quoteSqlString(cardId));
		sql.append(" and a.cid=b.relatecardid");
		sql.append(" and a.operation != 2");
		sql.append(" and a.audit <= 1");
		sql.append(" order by b.updatetime");
		String[] ids = m_base.getArrayResult(sql.toString());
		if (ids == null || ids.length == 0)
			return new String[] {};
		return ids;
		
	}

	/**
	 * @param cardId
	 *            根据信息卡cardid查询 关联的联系人 所有信息
	 */
	public DataItemResult getRelateCardList(String cardId) {
		StringBuffer sql = new StringBuffer();
		sql.append("select a.cid as cardid,* from ModCard a,ModRelateCard b");
		sql.append(" where b.cid=" + quoteSqlString(cardId));
		sql.append(" and a.cid=b.relatecardid");
		sql.append(" and a.audit <= 1");
		sql.append(" and a.operation != 2");
		sql.append(" order by b.updatetime");
		return m_base.getResult(sql.toString());
	}

	/**
	 * update 关联关系 删除
	 * 
	 * @param myCardId
	 * @param relateCardId
	 *            表中两条数据
	 */
	public void deleteRelateCard(String myCardId, String relateCardId) {

		StringBuffer sql = new StringBuffer();
		sql.append("delete from ");
		sql.append("ModRelateCard");
		sql.append(" where ");
		sql.append("cid= ? ");
		sql.append("and ");
		sql.append("relatecardid= ?");
		execSQL(sql.toString(), new Object[] { relateCardId, myCardId });

		sql = new StringBuffer();
		sql.append("delete from ");
		sql.append("ModRelateCard");
		sql.append(" where ");
		sql.append("cid= ? ");
		sql.append("and ");
		sql.append("relatecardid= ?");
		execSQL(sql.toString(), new Object[] { myCardId, relateCardId });
	}

	/**
	 * History cards related to cid, collected by LocalApi into a sort-1 list under the read path.
	 */
	public ArrayListSort<ModRelateCard> uiGetHistoryCard(final String cid) {
		final ArrayListSort<ModRelateCard> rt = new ArrayListSort<ModRelateCard>(1);
		m_sync.syncRead(new Runnable() {
			public void run() {
				LocalApi.lock_uiGetHistoryCard(m_historycard, rt, cid);
			}
		});
		return rt;
	}

	/**
	 * Deletes every company structure row; called from safeClear.
	 */
	private void clearCompanyStructure() {
		StringBuffer sql = new StringBuffer();
		sql.append("delete from ");
		sql.append("ModCompanyStructure");
		execSQL(sql.toString());
	}

	/**
	 * Deletes every relate-card row in both directions; called from safeClear.
	 */
	private void clearRelateCard() {
		StringBuffer sql = new StringBuffer();
		sql.append("delete from ");
		sql.append("ModRelateCard");
		execSQL(sql.toString());
	}

	public DataItemResult getResult(String sql) {
		return this.m_base.getResultBySql(sql);
	}

	/**
	 * Wraps the value in single quotes and doubles any embedded quote, for example O'Neil becomes
	 * 'O''Neil'. A null value becomes the text 'null' through String.valueOf.
	 */
	private static String quoteSqlString(String value) {
		return "'" + String.valueOf(value).replace("'", "''") + "'";
	}

	public void execSQL(String sql) {
		this.m_base.execSQL(sql);
	}

	public void execSQL(String sql, Object[] bindArgs) {
		this.m_base.execSQL(sql, bindArgs);
	}

	/**
	 * 公司架构本地存储
	 * 
	 * @param companyName
	 *            key公司名
	 * @param comstuct
	 *            存储的数据
	 */
	public void saveCompanyStructure(String companyName, RtCompanyStructure comstuct) {
		if (comstuct == null) {
			return;
		}
		StringBuffer sql = new StringBuffer();
		Object[] args = null;
		// 查询公司架构是否存在,存在则更新,没有则添加
		if (!checkChatDataIsExist(companyName)) {
			sql.append("Insert into ");
			sql.append("ModCompanyStructure");
			sql.append("(");
			sql.append("companyname,");// 公司名称
			sql.append("contacts,");// 联系人
			sql.append("department,");// 部门
			sql.append("area,");// 区域
			sql.append("context");// 来源
			sql.append(") Values (?,?,?,?,?);");
			args = new Object[] { companyName, comstuct.rank.mgr_count, comstuct.rank.division_count,
					comstuct.rank.area_count, comstuct.rank.from_count };
		} else {
			sql.append("UPDATE ");
			sql.append("ModCompanyStructure");
			sql.append(" SET ");
			sql.append("contacts = ?,");// 联系人
			sql.append("department=?,");// 部门
			sql.append("area=?,");// 区域
			sql.append("context=?");// 来源
			sql.append(" where ");
			sql.append("companyname = ?;");// 公司名称
			args = new Object[] { comstuct.rank.mgr_count, comstuct.rank.division_count, comstuct.rank.area_count,
					comstuct.rank.from_count, companyName };
		}
		if (m_base.execSqlWithTransaction(sql.toString(), args)) {
			// 更新时间
			XmlHolder.getOther().CompanyStructureTimeDetail
					.setStringValue(companyName, String.valueOf(System.currentTimeMillis()));
			PreferencesManager.putEx(m_context, XmlHolder.getOther());
		}
	}

	/**
	 * 判断该公司的架构数据是否存在
	 * 
	 * @param companyName
	 *            公司名
	 * @return
	 */
	private Boolean checkChatDataIsExist(String companyName) {
		// Quotes the name inline with the same doubling rule as quoteSqlString; any row found
		// means the structure exists.
		Boolean flag = false;
		StringBuffer sql = new StringBuffer();
		sql.append("SELECT * FROM ModCompanyStructure");
		sql.append(" where ");
		sql.append("[companyname]='" + String.valueOf(companyName).replace("'", "''") + "';");
		DataItemResult cursor = getResult(sql.toString());
		if (cursor.getDataCount() > 0)
			flag = true;
		return flag;
	}

	/**
	 * Inserts a new row on every call; nothing is replaced.
	 */
	public void saveModuleUpdateAppLastTime(long updateTime) {
		StringBuffer sql = new StringBuffer();
		sql.append("Insert into ");
		sql.append("ModuleUpdateAppLastTime");
		sql.append("(");
		sql.append("updatetime");
		sql.append(") Values (?); ");
		Object[] arg = new Object[] { updateTime };
		execSQL(sql.toString(), arg);
	}

	/**
	 * Rows are read in ascending updatetime order and the last one is returned, which is the
	 * highest value; an empty table gives "".
	 */
	public String getModuleUpdateAppLastTime() {
		StringBuffer sql = new StringBuffer();
		sql.append("SELECT ");
		sql.append("*");
		sql.append(" FROM ");
		sql.append("[ModuleUpdateAppLastTime]");
		sql.append(" ORDER BY ");
		sql.append("updatetime");
		sql.append(" ASC;");
		DataItemResult result = m_context.localDB.getResult(sql.toString());
		if (result.getDataCount() > 0) {
			return result.getItem(result.getDataCount() - 1).getString("updatetime");
		} else {
			return "";
		}
	}

	/**
	 * Skips attachments with atstatus "06" and keeps at most 7 of the card's attachments in
	 * getAll(0) order before commonSort orders them. A null card gives an empty list.
	 */
	public List<ModCardAttachment> uiGetAttachments(final ModCard card) {
		final List<ModCardAttachment> aList = new ArrayList<ModCardAttachment>();
		m_sync.syncRead(new Runnable() {
			public void run() {
				if (null != card) {
					ModTag seek = new ModTag();
					ArrayListSort<ModCardAttachment> tags = m_cardattachment.getAll(0);
					List<ModCardAttachment> temp = new ArrayList<ModCardAttachment>();
					for (ModCardAttachment attachment : tags) {
						if ("06".equals(attachment.atstatus))
							continue;
						// 取出此关联的关联信息
						if (attachment.cid.equals(card.cid)) {
							temp.add(attachment);
							if (temp.size() == 7)
								break;
						}
					}
					aList.addAll(m_cardattachment.commonSort(temp));
				}
			}
		});
		return aList;
	}

	/**
	 * Writes only when an attachment with the same key is already stored, and passes that stored
	 * copy as the third argument of put_without_sync.
	 */
	public void uiUpdateAttachment(final ModCardAttachment data) {
		m_sync.syncWrite(new Runnable() {
			public void run() {
				ModCardAttachment one = m_cardattachment.get(data);
				if (one != null) {
					m_cardattachment.put_without_sync(data, 0, one);
				}
			}
		});
	}

	/**
	 * Attachments waiting for upload, that is with _status 2001 or 1004, whose fields are not
	 * "06".
	 */
	public List<ModCardAttachment> getUploadAttachment() {
		List<ModCardAttachment> aList = new ArrayList<ModCardAttachment>();
		List<ModCardAttachment> tags = m_cardattachment.getAll(0);
		for (ModCardAttachment attachment : tags) {
			if ((attachment._status == 2001 || attachment._status == 1004)
					&& !"06".equals(attachment.fields)) {
				aList.add(attachment);
			}
		}
		return aList;
	}

	/**
	 * The counterpart list: same statuses but fields "06", the value uiDeleteAttachements sets.
	 */
	public List<ModCardAttachment> getUploadDeleteAttachment() {
		List<ModCardAttachment> aList = new ArrayList<ModCardAttachment>();
		List<ModCardAttachment> tags = m_cardattachment.getAll(0);
		for (ModCardAttachment attachment : tags) {
			if ((attachment._status == 2001 || attachment._status == 1004)
					&& "06".equals(attachment.fields)) {
				aList.add(attachment);
			}
		}
		return aList;
	}

	/**
	 * The stored copy must exist, since its fields are read without a null check. Unless it
	 * carries "06", the uploaded copy gets fields "PASS"; uploadSucess then resets its status when
	 * its upload flag is set.
	 */
	public void uploadAttachmentOK(ModCardAttachment attachment) {
		ModCardAttachment oldattachment = m_context.localDB.m_cardattachment.get(attachment);
		if (!"06".equals(oldattachment.fields)) {
			attachment.fields = "PASS";
		}
		uploadSucess(new ModCardAttachment[] { attachment });
	}

	public ModCardAttachment getAttachment(String aid) {
		return m_cardattachment.getById(aid);
	}

	/**
	 * Marks every attachment returned by uiGetAttachments (at most 7) with fields "06" and stores
	 * them as one batch.
	 */
	public void uiDeleteAttachements(ModCard card) {
		List<ModCardAttachment> attachments = uiGetAttachments(card);
		for (ModCardAttachment msg : attachments) {
			msg.fields = "06";
		}
		safePutList(attachments);
	}

	/**
	 * 判断该附件是否存在
	 * 
	 * @param uuid
	 *            附件atuuid
	 * @return
	 */
	private Boolean checkAttachmentIsExist(String uuid) {
		Boolean flag = false;
		StringBuffer sql = new StringBuffer();
		sql.append("SELECT * FROM ModCardAttachment");
		sql.append(" where ");
		sql.append("[atuuid]=" + quoteSqlString(uuid) + ";");
		DataItemResult cursor = getResult(sql.toString());
		if (cursor.getDataCount() > 0) {
			flag = true;
		}
		return flag;
	}

	/**
	 * Upsert keyed by atuuid that writes the database directly, bypassing the m_cardattachment
	 * memory table. The insert binds 23 values and the update binds 22 plus atuuid last, so each
	 * argument array must keep the exact order of its column list.
	 */
	public void putAttachmentToDB(ModCardAttachment one) {
		StringBuffer sql = new StringBuffer();
		Object[] args = null;
		if (!checkAttachmentIsExist(one.atuuid)) {
			sql.append("Insert into ModCardAttachment(aid,cid,source,createtime,fields,comment,attachurl,attachlogourl,atuuid,userid,pic,piclogo,piccut,piccutlogo,picangle,piccutangle,picpos,picstatus,updatetime,ranknum,atstatus,operation,_status)");
			sql.append(" Values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);");
			args = new Object[] { one.aid, one.cid, one.source, one.createtime, one.fields, one.comment, one.attachurl, one.attachlogourl,
					one.atuuid, one.userid, one.pic, one.piclogo, one.piccut, one.piccutlogo, one.picangle, one.piccutangle, one.picpos,
					one.picstatus, one.updatetime, one.ranknum, one.atstatus, one.operation, one._status };

		} else {
			sql.append("UPDATE ModCardAttachment SET ");
			sql.append("aid=?,cid=?,source=?,createtime=?,fields=?,comment=?,attachurl=?,attachlogourl=?,userid=?,pic=?,piclogo=?,piccut=?,piccutlogo=?,picangle=?,piccutangle=?,picpos=?,picstatus=?,updatetime=?,ranknum=?,atstatus=?,operation=?,_status=?");
			sql.append(" where ");
			sql.append("atuuid=?;");
			args = new Object[] { one.aid, one.cid, one.source, one.createtime, one.fields, one.comment, one.attachurl, one.attachlogourl,
					one.userid, one.pic, one.piclogo, one.piccut, one.piccutlogo, one.picangle, one.piccutangle, one.picpos,
					one.picstatus, one.updatetime, one.ranknum, one.atstatus, one.operation, one._status, one.atuuid };
		}
		m_base.execSqlWithTransaction(sql.toString(), args);
	}

	/**
	 * A null list does nothing; otherwise each item is written on its own through
	 * putAttachmentToDB.
	 */
	public void saveAttachmentsWithSQL(List<ModCardAttachment> cardatlist) {
		if (cardatlist == null)
			return;
		for (ModCardAttachment item : cardatlist) {
			putAttachmentToDB(item);
		}
	}

	public List<ModPersonal> getAllFriendsUserInfo() {
		final ReadObj<List<ModPersonal>> mList = new ReadObj<List<ModPersonal>>();
		mList.obj = new ArrayList<ModPersonal>();
		m_sync.syncRead(new Runnable() {
			public void run() {
				// Hands back the list the table returns rather than a copy built here.
				mList.obj = m_friendinfo.getAll(0);
			}
		});
		return mList.obj;
	}

	public HashMap<String, ModPersonal> getAllFriendUserInfoHash() {
		final ReadObj<HashMap<String, ModPersonal>> mList = new ReadObj<HashMap<String, ModPersonal>>();
		mList.obj = new HashMap<String, ModPersonal>();
		m_sync.syncRead(new Runnable() {
			public void run() {
				mList.obj = m_friendinfo.getH_friendInfo();
			}
		});
		return mList.obj;

	}

	/**
	 * Skips status "07" and keys each relation by one of its ids: touuid for roletype "01",
	 * senduuid when status is not "05", otherwise touuid. A later relation with the same key
	 * replaces an earlier one.
	 */
	public HashMap<String, ModCardRelation> getAllRelationCard() {
		final HashMap<String, ModCardRelation> sorts = new HashMap<String, ModCardRelation>();
		m_sync.syncRead(new Runnable() {
			public void run() {
				List<ModCardRelation> rela = m_relation.getAll(0);
				if (rela != null) {
					for (ModCardRelation relation : rela) {

						if (relation.status.equals("07")) {
							continue;
						}

						// 自己名片 0x01
						if (relation.roletype.equals("01")) {
							sorts.put(relation.touuid, relation);
							continue;
						}

						if (!relation.status.equals("05")) {
							sorts.put(relation.senduuid, relation);
						} else {
							sorts.put(relation.touuid, relation);
						}
					}
				}
			}
		});
		return sorts;
	}

	/**
	 * Looks up personal info by touid for each exchange relation, newest swap first, and skips
	 * relations without stored info.
	 */
	public List<ModPersonal> getExchangesCards() {
		final ArrayList<ModPersonal> result = new ArrayList<ModPersonal>();
		List<ModCardRelation> allExchangeContactsRelations = getAllExchangeContactsRelation();
		for (ModCardRelation mcrt : allExchangeContactsRelations) {
			ModPersonal mp = m_friendinfo.get(mcrt.touid);
			if (mp != null) {
				result.add(mp);
			}
		}
		return result;
	}

	public int getExchangesSum() {
		List<ModCardRelation> allExchangeContactsRelations = getAllExchangeContactsRelation();
		return allExchangeContactsRelations.size();
	}

	/**
	 * Returns the swap time of the newest exchange relation, writing 0 into that relation when its
	 * time is null. With no exchange relations it returns the current wall-clock time in
	 * milliseconds.
	 */
	public Long getRecentRelationTime() {
		final ReadObj<ModCardRelation> readObj = new ReadObj<ModCardRelation>();
		m_sync.syncRead(new Runnable() {

			@Override
			public void run() {
				List<ModCardRelation> allExchangeContactsRelations = getAllExchangeContactsRelation();
				if (allExchangeContactsRelations != null && allExchangeContactsRelations.size() > 0
						&& allExchangeContactsRelations.get(0) != null) {
					readObj.obj = allExchangeContactsRelations.get(0);
					if (readObj.obj.swapstatustime == null) {
						readObj.obj.swapstatustime = 0L;
					}
				} else {
					ModCardRelation m = new ModCardRelation();
					m.swapstatustime = System.currentTimeMillis();
					readObj.obj = m;
				}

			}
		});
		return readObj.obj.swapstatustime;
	}

	/**
	 * Keeps relations with status "05" and swapstatus "11" from the sort-1 list, then orders them
	 * newest swapstatustime first. The comparator treats a pair with a null time as equal.
	 */
	private List<ModCardRelation> getAllExchangeContactsRelation() {
		final ReadObj<List<ModCardRelation>> rt = new ReadObj<List<ModCardRelation>>();
		m_sync.syncRead(new Runnable() {
			public void run() {
				rt.obj = new ArrayList<ModCardRelation>();
				List<ModCardRelation> rela = m_relation.getAll(1);
				if (rela != null) {
					for (ModCardRelation one : rela) {
						if (one.status.equals("07")) {
							continue;
						}
						if (!one.status.equals("05")) {
							continue;
						}

						if (!one.swapstatus.equals("11")) {
							continue;
						}
						rt.obj.add(one);
					}
				}
			}
		});
		Comparator<ModCardRelation> c = new Comparator<ModCardRelation>() {

			@Override
			public int compare(ModCardRelation lhs, ModCardRelation rhs) {
				if (lhs != null && rhs != null && rhs.swapstatustime != null && lhs.swapstatustime != null) {
					return rhs.swapstatustime.compareTo(lhs.swapstatustime);
				} else {
					return 0;
				}
			}
		};
		Collections.sort(rt.obj, c);
		return rt.obj;
	}

	/**
	 * Maps touid to relation for every relation not in status "07"; a later relation with the same
	 * touid replaces the earlier one.
	 */
	public HashMap<String, ModCardRelation> getAllRelationUser() {
		final HashMap<String, ModCardRelation> mAllRelationUser = new HashMap<String, ModCardRelation>();
		m_sync.syncRead(new Runnable() {
			public void run() {
				List<ModCardRelation> rela = m_relation.getAll(0);
				if (rela != null) {
					for (ModCardRelation relation : rela) {

						if (relation.status.equals("07")) {
							continue;
						}
						mAllRelationUser.put(relation.touid, relation);

					}
				}
			}
		});
		return mAllRelationUser;
	}

	/**
	 * The sort-1 list of relations without those in status "07".
	 */
	public List<ModCardRelation> getAllRelationCardByList() {
		final ReadObj<List<ModCardRelation>> mList = new ReadObj<List<ModCardRelation>>();
		m_sync.syncRead(new Runnable() {
			public void run() {
				List<ModCardRelation> one = m_relation.getAll(1);
				mList.obj = new ArrayList<ModCardRelation>();
				if (one != null) {
					for (ModCardRelation mCard : one) {

						if (mCard.status.equals("07")) {
							continue;
						}

						mList.obj.add(mCard);
					}
				}
			}
		});
		return mList.obj;
	}

	/**
	 * Uses the same choice of id as getAllRelationCard but returns the first match for cid that is
	 * not in status "07". An empty cid never matches, so the result is null.
	 */
	public ModCardRelation getHandCardRelation(final String cid) {
		final ReadObj<ModCardRelation> rt = new ReadObj<ModCardRelation>();

		m_sync.syncRead(new Runnable() {
			public void run() {
				List<ModCardRelation> rela = m_relation.getAll(0);
				if (rela != null) {
					for (ModCardRelation relation : rela) {
						// 自己名片 0x01
						if (relation.roletype.equals("01")) {
							if (relation.touuid.equals(cid) && !TextUtils.isEmpty(cid)) {
								if (!relation.status.equals("07")) {
									rt.obj = relation;
									break;
								}
							}
							continue;
						}

						if (!relation.status.equals("05")) {
							if (relation.senduuid.equals(cid) && !TextUtils.isEmpty(cid)) {
								if (!relation.status.equals("07")) {
									rt.obj = relation;
									break;
								}
							}
						} else {
							if (relation.touuid.equals(cid) && !TextUtils.isEmpty(cid)) {
								if (!relation.status.equals("07")) {
									rt.obj = relation;
									break;
								}
							}
						}

					}
				}
			}
		});

		return rt.obj;
	}

	/**
	 * Same lookup as getHandCardRelation except that relations in status "07" are returned too.
	 */
	public ModCardRelation getNimHandCardRelation(final String cid) {
		final ReadObj<ModCardRelation> rt = new ReadObj<ModCardRelation>();

		m_sync.syncRead(new Runnable() {
			public void run() {
				List<ModCardRelation> rela = m_relation.getAll(0);
				if (rela != null) {
					for (ModCardRelation relation : rela) {
						// 自己名片 0x01
						if (relation.roletype.equals("01")) {
							if (relation.touuid.equals(cid) && !TextUtils.isEmpty(cid)) {
								rt.obj = relation;
								break;
							}
							continue;
						}

						if (!relation.status.equals("05")) {
							if (relation.senduuid.equals(cid) && !TextUtils.isEmpty(cid)) {
								rt.obj = relation;
								break;
							}
						} else {
							if (relation.touuid.equals(cid) && !TextUtils.isEmpty(cid)) {
								rt.obj = relation;
								break;
							}
						}
					}
				}
			}
		});

		return rt.obj;
	}

	/**
	 * First relation whose touid equals uid, including status "07"; an empty uid gives null.
	 */
	public ModCardRelation getUidCardRelation(final String uid) {
		final ReadObj<ModCardRelation> rt = new ReadObj<ModCardRelation>();
		m_sync.syncRead(new Runnable() {
			public void run() {
				List<ModCardRelation> rela = m_relation.getAll(0);
				if (rela != null) {
					Iterator<ModCardRelation> ite = rela.iterator();
					while (ite.hasNext()) {
						ModCardRelation relation = ite.next();

						if (!TextUtils.isEmpty(uid) && relation.touid.equals(uid)) {
							rt.obj = relation;
							break;
						}
					}
				}
			}
		});
		return rt.obj;
	}

	/**
	 * Like getUidCardRelation but skips null entries and relations in status "07".
	 */
	public ModCardRelation getCardRelationByUid(final String uid) {
		final ReadObj<ModCardRelation> rt = new ReadObj<ModCardRelation>();
		m_sync.syncRead(new Runnable() {
			@Override
			public void run() {
				List<ModCardRelation> rela = m_relation.getAll(0);
				if (rela != null) {
					Iterator<ModCardRelation> ite = rela.iterator();
					while (ite.hasNext()) {
						ModCardRelation relation = ite.next();
						if (relation == null) {
							continue;
						}
						if (!TextUtils.isEmpty(uid) && relation.touid.equals(uid)) {
							if (!relation.status.equals("07")) {
								rt.obj = relation;
								break;
							}
						}
					}
				}
			}
		});
		return rt.obj;
	}
	

	/**
	 * Strips dashes and surrounding spaces, normalises the number with PhoneUtil, then returns the
	 * first relation not in status "07" whose tomobile equals it exactly.
	 */
	public ModCardRelation getCardRelationByPhone(final String phone) {
		String args = phone.replace("-", "").trim();
		String mobile = PhoneUtil.formatPhoneNum(args);
		final ReadObj<ModCardRelation> rt = new ReadObj<ModCardRelation>();
		m_sync.syncRead(new Runnable() {
			@Override
			public void run() {
				List<ModCardRelation> rela = m_relation.getAll(0);
				if (rela != null) {
					Iterator<ModCardRelation> ite = rela.iterator();
					while (ite.hasNext()) {
						ModCardRelation relation = ite.next();
						if (relation == null) {
							continue;
						}
						if (!TextUtils.isEmpty(mobile) && relation.tomobile.equals(mobile)) {
							if (!relation.status.equals("07")) {
								rt.obj = relation;
								break;
							}
						}
					}
				}
			}
		});
		return rt.obj;
	}

	/**
	 * Hands back the map the recommend table keeps; the empty map assigned first is replaced right
	 * away.
	 */
	public HashMap<String, ModRecommendedFriend> getUnregisteredPersonInfo() {
		final ReadObj<HashMap<String, ModRecommendedFriend>> infos = new ReadObj<HashMap<String, ModRecommendedFriend>>();
		m_sync.syncRead(new Runnable() {
			public void run() {
				infos.obj = new HashMap<String, ModRecommendedFriend>();
				infos.obj = m_recommendcard.getH_recommendcard();
			}
		});
		return infos.obj;
	}

	/**
	 * touuid of the first relation with this touid and status "05", or "" when none matches.
	 */
	public String uiGetCardByUid(final String uid) {
		final ReadObj<String> rt = new ReadObj<String>();
		rt.obj = "";
		m_sync.syncRead(new Runnable() {
			public void run() {
				List<ModCardRelation> rela = m_relation.getAll(0);
				if (rela != null) {
					Iterator<ModCardRelation> ite = rela.iterator();
					while (ite.hasNext()) {
						ModCardRelation relation = ite.next();
						if (relation.touid.equals(uid)) {
							if ("05".equals(relation.status)) {
								rt.obj = relation.touuid;
								break;
							}
						}
					}
				}
			}
		});
		return rt.obj;
	}

	public void uiDeleteCardRelation(String cid) {
		ModCardRelation modCardRelation = getHandCardRelation(cid);
		uiDeleteCardRelation(modCardRelation);
	}

	/**
	 * A null relation is ignored. Otherwise status becomes "07", which the relation readers above
	 * skip, and the relation is stored without status stamping.
	 */
	public void uiDeleteCardRelation(final ModCardRelation modCardRelation) {
		m_sync.syncWrite(new Runnable() {
			public void run() {
				if (modCardRelation != null) {
					modCardRelation.status = "07";
					safePutOne_without_sync(modCardRelation);
				}
			}
		});
	}

	/**
	 * Sets show to "07" on every relation in the list and stores each one without stamping; a null
	 * list does nothing.
	 */
	public void uiHideRelation(final List<ModCardRelation> modCardRelationList) {
		if (modCardRelationList == null) {
			return;
		}

		m_sync.syncWrite(new Runnable() {
			public void run() {
				for (ModCardRelation ms : modCardRelationList) {
					ms.show = "07";
					safePutOne_without_sync(ms);
				}
			}
		});
	}

	/**
	 * Copies the sort-1 notice list into a new list under the read path.
	 */
	public ArrayListSort<ModNotice> uiGetSystemNoticeList() {
		final ArrayListSort<ModNotice> mList = new ArrayListSort<ModNotice>(1);
		m_sync.syncRead(new Runnable() {
			@Override
			public void run() {
				ArrayListSort<ModNotice> results = m_notice.getAll(1);
				mList.addAll(results);
			}
		});
		return mList;
	}

	/**
	 * Counts notices whose unread field is 0.
	 */
	public int uiGetNoticeUnread() {
		final ArrayListSort<ModNotice> mList = new ArrayListSort<ModNotice>(1);
		final List<ModNotice> count = new ArrayList<ModNotice>();
		m_sync.syncRead(new Runnable() {
			@Override
			public void run() {
				ArrayListSort<ModNotice> results = uiGetSystemNoticeList();
				mList.addAll(results);

				for (ModNotice mn : mList) {
					if (mn.unread == 0) {
						count.add(mn);
					}
				}
			}
		});
		return count.size();
	}

	/**
	 * Sets unread from 0 to 1 on each such notice and stores each one without status stamping.
	 */
	public void uiNoticeMarkRead() {
		final ArrayListSort<ModNotice> mList = new ArrayListSort<ModNotice>(1);
		m_sync.syncWrite(new Runnable() {
			@Override
			public void run() {
				ArrayListSort<ModNotice> results = uiGetSystemNoticeList();
				mList.addAll(results);

				for (ModNotice mn : mList) {
					if (mn.unread == 0) {
						mn.unread = 1;
						safePutOne_without_sync(mn);
					}
				}
			}
		});
	}

	/**
	 * Calls clean with a cutoff of 0, outside m_sync.
	 */
	public void delNotice() {
		m_notice.clean(0L);
	}

	/**
	 * Works in two phases: the first relation for each group id is collected under the read path,
	 * and the collected relations then get show "07" and are stored under the write path. A null
	 * list does nothing.
	 */
	public void uiHideRelationByGroupid(final List<Integer> groupid) {
		if (groupid == null) {
			return;
		}
		final List<ModCardRelation> modCardRelations = new ArrayList<ModCardRelation>();
		m_sync.syncRead(new Runnable() {
			public void run() {
				ArrayListSort<ModCardRelation> relations = m_relation.getAll(0);
				for (Integer g : groupid) {

					ModCardRelation rean = getCardRelationByGroupid(relations, g);
					if (rean != null) {
						modCardRelations.add(rean);
					}
				}
			}
		});

		m_sync.syncWrite(new Runnable() {
			public void run() {
				for (ModCardRelation ms : modCardRelations) {
					ms.show = "07";
					lock_putOne_without_sync(ms);
				}
			}
		});

	}

	/**
	 * First relation whose groupid compares equal to g, or null for a null or empty list; g must
	 * be non-null for compareTo.
	 */
	private ModCardRelation getCardRelationByGroupid(List<ModCardRelation> relationList, Integer g) {

		if (relationList == null || relationList.size() <= 0) {
			return null;
		}

		for (ModCardRelation r : relationList) {
			if (r.groupid.compareTo(g) == 0) {
				return r;
			}
		}

		return null;
	}

	/**
	 * Queries the database directly by recordcardid and returns the first row, or null when none
	 * matches.
	 */
	public ModRecord uiGetRecordById(final int recordId) {
		final List<ModRecord> modRecords = new ArrayList<ModRecord>();
		m_sync.syncRead(new Runnable() {
			@Override
			public void run() {
				String where = "recordcardid = ?";
				String[] keys = new String[] { String.valueOf(recordId) };
				List<ModRecord> records = m_base.getSql(ModRecord.class, where, keys);
				modRecords.addAll(records);
			}
		});
		return modRecords.size() > 0 ? modRecords.get(0) : null;
	}

	/**
	 * Every record row stored for the user, read straight from the database.
	 */
	public List<ModRecord> getRecords(final String userid) {
		final List<ModRecord> modRecords = new ArrayList<ModRecord>();
		m_sync.syncRead(new Runnable() {
			@Override
			public void run() {
				String where = "userid = ?";
				String[] keys = new String[] { userid };
				List<ModRecord> records = m_base.getSql(ModRecord.class, where, keys);
				modRecords.addAll(records);
			}
		});
		return modRecords;
	}

	/**
	 * Replaces the user's records: the delete always runs, while the store runs only once the gate
	 * in safePutListNotSync is open.
	 */
	public void updateRecords(String userid, List<ModRecord> records) {
		deleteRecords(userid);
		safePutListNotSync(records);
	}

	/**
	 * Deletes the user's rows from the database and then calls m_record.deleteRecords on the
	 * memory table.
	 */
	public void deleteRecords(final String userid) {
		m_sync.syncWrite(new Runnable() {
			@Override
			public void run() {
				String where = "userid = ?";
				String[] keys = new String[] { userid };
				m_base.deleteSql(ModRecord.class, where, keys);
				m_record.deleteRecords();
			}
		});
	}

	/**
	 * Returns true when the delete removed at least one row; only then is the record also dropped
	 * from the memory table.
	 */
	public boolean delOneRecord(final int recordId) {
		final ReadObj<Integer> rt = new ReadObj<Integer>();
		m_sync.syncWrite(new Runnable() {
			@Override
			public void run() {
				String where = "recordcardid = ?";
				String[] keys = new String[] { String.valueOf(recordId) };
				int log = m_base.deleteSql(ModRecord.class, where, keys);
				rt.obj = log;
				if (log > 0) {
					m_record.deleteOneRecord(recordId);
				}
			}
		});
		return rt.obj > 0;
	}

	/**
	 * Deletes the row by uid and, when the memory table holds that person, removes it from both
	 * its list and its map.
	 */
	public void deletePersonal(final String userid) {
		m_sync.syncWrite(new Runnable() {
			@Override
			public void run() {
				String where = "uid = ?";
				String[] keys = new String[] { userid };
				m_base.deleteSql(ModPersonal.class, where, keys);
				ModPersonal personal = m_friendinfo.get(userid);
				if (personal != null) {
					m_friendinfo.getAll(0).remove(personal);
					m_friendinfo.getH_friendInfo().remove(userid);
				}
			}
		});
	}

	/**
	 * A probe with only the uid is looked up; the result is null when none is stored.
	 */
	public ModPersonal getPersonalById(final String uid) {
		final ReadObj<ModPersonal> rt = new ReadObj<ModPersonal>();
		final ModPersonal mp = new ModPersonal();
		mp.uid = uid;
		m_sync.syncRead(new Runnable() {
			@Override
			public void run() {
				rt.obj = m_friendinfo.get(mp);
			}
		});
		return rt.obj;
	}
	
	
	/**
	 * Read from the database ordered newest first: by end time, then start time, then creation
	 * time, all descending.
	 */
	public List<ModEducation> getEducations(final String userid) {
		final List<ModEducation> modEducations = new ArrayList<ModEducation>();
		m_sync.syncRead(new Runnable() {
			@Override
			public void run() {
				String where = "userid = ?";
				String[] keys = new String[] { userid };
				String order = "endtimestamp  DESC, starttimestamp DESC,createtime DESC";
				List<ModEducation> educations = m_base.getSql(ModEducation.class, where, keys, order);
				modEducations.addAll(educations);
			}
		});
		return modEducations;
	}

	
	/**
	 * Replaces the user's education rows, with the store subject to the m_firstread gate.
	 */
	public void updateEducations(String userid, List<ModEducation> educations) {
		deleteEducations(userid);
		safePutListNotSync(educations);
	}

	/**
	 * Deletes the user's rows in the database and then calls final_clear on the memory table.
	 */
	public void deleteEducations(final String userid) {
		m_sync.syncWrite(new Runnable() {
			@Override
			public void run() {
				String where = "userid = ?";
				String[] keys = new String[] { userid };
				m_base.deleteSql(ModEducation.class, where, keys);
				m_education.final_clear();
			}
		});
	}

	/**
	 * Deletes by educationid in the database, then removes the same entry from the memory table.
	 */
	public void deleteEducationOne(final ModEducation education) {
		m_sync.syncWrite(new Runnable() {
			@Override
			public void run() {
				String where = "educationid = ?";
				String[] keys = new String[] { String.valueOf(education.educationid) };
				m_base.deleteSql(ModEducation.class, where, keys);
				m_education.deleteOne(education);
			}
		});
	}

	/**
	 * Counts relations in status "05" in the sort-1 list.
	 */
	public int getMyFriendNumber() {
		final List<ModCardRelation> count = new ArrayList<ModCardRelation>();
		m_sync.syncRead(new Runnable() {
			@Override
			public void run() {
				List<ModCardRelation> rela = m_relation.getAll(1);
				if (rela != null) {
					for (ModCardRelation one : rela) {

						if (one.status.equals("05")) {
							count.add(one);
						}
					}
				}
			}
		});
		return count.size();
	}

	public void clearJobHistory() {
		m_sync.syncWrite(new Runnable() {
			@Override
			public void run() {
				m_job.clear();
			}
		});
	}

	/**
	 * Caps the job history at 300: at 300 or more entries, the last entry of getAll(1) is deleted
	 * before the new job is stored. For example 300 entries become 299 plus the new one.
	 */
	public void saveJobHistoryList(ModJob job) {
		List<ModLocalJob> jobList = m_job.getAll(1);
		ModLocalJob last = null;
		if (jobList.size() >= 300) {
			last = jobList.get(jobList.size() - 1);
			m_job.deleteJobHistory(last);
		}
		ModLocalJob mlj = ModLocalJob.changeToLocalJob(job);
		safePutOne_without_sync(mlj);
	}

	/**
	 * Converts each stored local job back to a ModJob in getAll(1) order.
	 */
	public List<ModJob> getJobHistoryList() {
		final List<ModJob> history = new ArrayList<ModJob>();
		m_sync.syncRead(new Runnable() {
			@Override
			public void run() {
				List<ModLocalJob> jobList = m_job.getAll(1);
				if (jobList != null) {
					for (ModLocalJob mlj : jobList) {
						ModJob mj = ModLocalJob.changeToJob(mlj);
						history.add(mj);
					}
				}
			}
		});
		return history;
	}
	
	/**
	 * Every save gets a fresh id. A search with a tag already present replaces that entry.
	 * Otherwise, with 3 or more entries, the last entry of getAll(0) is deleted first, so the
	 * history stays at 3.
	 */
	public void saveJobHistorySearch(final HistorySearchModel searchModel) {
		m_sync.syncWrite(new Runnable() {
			@Override
			public void run() {
				searchModel.id =  UuidUtil.getUUID();
				HistorySearchModel.changeToString(searchModel);
				List<HistorySearchModel> list = m_historysearch.getAll(0);
				boolean have = false;
				for (HistorySearchModel mm : list) {
					if (mm.tag.equals(searchModel.tag)) {
						have = true;
						m_historysearch.deleteJobHistory(mm);
						safePutOne_without_sync(searchModel);
						return;
					}
				}
				
				if (!have) {
					if (list.size() >= 3) {
						HistorySearchModel last = list.get(list.size() - 1);
						m_historysearch.deleteJobHistory(last);
					}
				}
				safePutOne_without_sync(searchModel);
			}
		});
	}

	/**
	 * changeToModel is applied to the stored objects themselves before they are added to the
	 * returned list.
	 */
	public List<HistorySearchModel> getJobSearchHistoryList() {
		final List<HistorySearchModel> list = new ArrayList<HistorySearchModel>();
		m_sync.syncRead(new Runnable() {
			@Override
			public void run() {
				List<HistorySearchModel> historyModels = m_historysearch.getAll(0);
				for (HistorySearchModel mm : historyModels) {
					HistorySearchModel.changeToModel(mm);
					list.add(mm);
				}
			}
		});

		return list;
	}
	
	/**
	 * Empties the search history table under the write path.
	 */
	public void clearJobSearchHistory() {
		m_sync.syncWrite(new Runnable() {
			@Override
			public void run() {
				m_historysearch.clear();
			}
		});
	}

}
