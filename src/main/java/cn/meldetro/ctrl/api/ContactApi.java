/*
 * Reads and writes the device address book through the Android contacts content provider and links
 * its entries with the app's own cards. Reads scan the contact list twice: once for each contact's
 * lookup key and id, then over every data row, with each row routed by key to its contact and
 * sorted by mime type into fields. Writes go the other way: searchContact or searchAndUpdate pick
 * a raw contact by stored id, phone or name, and save2Contact merges a card into it, creating an
 * empty raw contact first when none matched. The static mCheckState flag, set through
 * setCheckState before saving, decides whether fields beyond name and first mobile are added.
 * Thread wrappers run the blocking calls off the caller and post results back through the
 * application's handler.
 */
package cn.meldetro.ctrl.api;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;

import cn.meldetro.app.MCApplication;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.ctrl.db.LocalApi;
import cn.meldetro.ctrl.models.ModBackupOnce;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.modelsxml.XmlHolder;
import cn.meldetro.ctrl.util.SystemCompatibility;
import cn.meldetro.module.interfaces.ObjectBack;
import cn.meldetro.module.logutil.LogUtil;
import cn.meldetro.module.safe.SafeParse;
import cn.meldetro.module.safe.SafeResolver;

import gao.arraylist.ArrayListSort;
import gao.arraylist.MultipleComparable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The static synchronized methods share the class lock, so getContacts, searchContact and both
 * searchAndUpdate calls never run at the same time. save2Contact does not take that lock except
 * when called from inside searchAndUpdate.
 */
public class ContactApi {

    /**
     * Outcome of a contact search: which rule matched, and the raw contact id it matched.
     */
    public static class SearchResult {
        public static final int FIND_NONE = 0;
        public static final int FIND_NAME = 1;
        public static final int FIND_TEL = 2;
        public static final int FIND_ID = 3;

        /**
         * One of the FIND_ codes; stays FIND_NONE when neither the stored id, a phone number nor
         * the name matched.
         */
        public int status = FIND_NONE;
        /**
         * Raw contact id taken from RAW_CONTACT_ID, or the card's stored _contactid for FIND_ID; 0
         * when nothing matched.
         */
        public long id = 0;
    }

    /**
     * Builds one backup record per address-book contact in two passes. The first pass lists every
     * contact's lookup key and id. The second walks all data rows and folds them into their
     * contact's record by key. Records with every text field empty are then dropped.
     */
    public static ArrayListSort<ModBackupOnce> getAllBackup(Context context) {
        ArrayListSort<ModBackupOnce> copies = new ArrayListSort<ModBackupOnce>(0);
        ContentResolver resolver = context.getContentResolver();

        // Only the lookup key and id are read here; all field values come from the data table
        // below.
        String[] query_fields = new String[]{
                ContactsContract.Contacts.LOOKUP_KEY,
                ContactsContract.Contacts._ID
        };
        Cursor cursor_data = SafeResolver.query(resolver, ContactsContract.Contacts.CONTENT_URI, query_fields, null, null, null);
        if (cursor_data != null) {
            while (SafeResolver.moveToNext(cursor_data)) {
                ModBackupOnce model = new ModBackupOnce();
                model._key = cursor_data.getString(0);
                model._id = cursor_data.getInt(1);
                copies.add(model);
            }
            SafeResolver.close(cursor_data);
        }
        // Sorted so that the by-key lookups in the second pass can find each row's contact.
        copies.q_sort();

        // One probe object is reused for every row's lookup, and only its key is set, so no record
        // is allocated per data row.
        ModBackupOnce mark = new ModBackupOnce();
        query_fields = new String[]{
                ContactsContract.Data.LOOKUP_KEY,
                ContactsContract.Data.MIMETYPE,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME,
                ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME,
                ContactsContract.CommonDataKinds.Organization.TITLE,
                ContactsContract.CommonDataKinds.Organization.DEPARTMENT
        };
        // No selection is given, so this reads every data row of every contact; rows whose key
        // matched no first-pass contact are skipped by the null check below.
        cursor_data = SafeResolver.query(resolver, ContactsContract.Data.CONTENT_URI, query_fields, null, null, null);
        if (cursor_data != null) {
            while (SafeResolver.moveToNext(cursor_data)) {
                mark._key = getString(cursor_data, 0);
                ModBackupOnce model = getFromArrayListSort(copies, mark);
                if (model != null) {
                    // Column 2 is the generic DATA1 column. It holds the number for phones, the
                    // address for emails, the URL for websites, the formatted address for postal
                    // rows and the company for organisations, so one projection serves all five
                    // kinds.
                    String mime = getString(cursor_data, 1);
                    if (StructuredName.CONTENT_ITEM_TYPE.equals(mime)) {
                        model.FirstName = getString(cursor_data, 3);
                        model.LastName = getString(cursor_data, 4);
                    } else if (Phone.CONTENT_ITEM_TYPE.equals(mime)) {
                        // Repeated rows of one kind pile up comma-joined, so a contact with two
                        // numbers ends with Phone like "111,222".
                        model.Phone = addEnd(model.Phone, getString(cursor_data, 2));
                    } else if (Email.CONTENT_ITEM_TYPE.equals(mime)) {
                        model.Email = addEnd(model.Email, getString(cursor_data, 2));
                    } else if (Website.CONTENT_ITEM_TYPE.equals(mime)) {
                        model.URL = addEnd(model.URL, getString(cursor_data, 2));
                    } else if (StructuredPostal.CONTENT_ITEM_TYPE.equals(mime)) {
                        model.Address = addEnd(model.Address, getString(cursor_data, 2));
                    } else if (Organization.CONTENT_ITEM_TYPE.equals(mime)) {
                        // Company, title and department are each joined separately. With two
                        // organisation rows, the three fields each hold two comma-joined values in
                        // matching order.
                        model.Organization = addEnd(model.Organization, getString(cursor_data, 2));
                        model.JobTitle = addEnd(model.JobTitle, getString(cursor_data, 5));
                        model.Department = addEnd(model.Department, getString(cursor_data, 6));
                    }
                }
            }
            SafeResolver.close(cursor_data);
        }

        // The new list gets the same first constructor argument as the source list; only records
        // passing the emptiness test below are copied.
        ArrayListSort<ModBackupOnce> copies_backup = new ArrayListSort<ModBackupOnce>(0, copies.size());
        for (ModBackupOnce model : copies) {
            boolean[] flags = new boolean[]{
                    model.FirstName.length() > 0,
                    model.LastName.length() > 0,
                    model.Phone.length() > 0,
                    model.Email.length() > 0,
                    model.URL.length() > 0,
                    model.Address.length() > 0,
                    model.Organization.length() > 0,
                    model.JobTitle.length() > 0,
                    model.Department.length() > 0,
            };
            // An entry is kept when at least one field is non-empty.
            boolean hasAnyField = false;
            for (int i = 0; i < flags.length; i++) {
                if (flags[i]) {
                    hasAnyField = true;
                    break;
                }
            }
            if (hasAnyField) {
                copies_backup.add(model);
            }
        }
        return copies_backup;
    }

    /**
     * Maps a SQL NULL cell to an empty string, so the emptiness checks and string joins never see
     * null.
     */
    private static String getString(Cursor cursor, int index) {
        String value = cursor.getString(index);
        if (value == null) value = "";
        return value;
    }

    /**
     * Appends add after a comma, or takes add alone when the target is empty. For example
     * ("a","b") gives "a,b" and ("","b") gives "b". A null add leaves the target as it was. A null
     * target returns "" and discards add.
     */
    private static String addEnd(String target_origin, String add) {
        if (target_origin == null) return "";
        String joined = target_origin;
        if (add != null) {
            if (joined.length() > 0) joined += "," + add;
            else joined = add;
        }
        return joined;
    }

    /**
     * Records the card as entered in the app's UI data, then opens the system contact viewer for
     * the card's lookup key and contact id.
     */
    public static void gotoContact(MCBaseActivity activity, ModCard cards) {
        try {
            activity.mcApp.uidata.onEnterCardDetail(cards);
            // getLookupUri combines the id with the lookup key, so the viewer can still find the
            // contact when its id has changed.
            Uri contactUri = ContactsContract.Contacts.getLookupUri(cards._search.contactid, cards._search.lookupKey);
            Intent i = new Intent(Intent.ACTION_VIEW, contactUri);
            activity.startActivity(i);
        } catch (ActivityNotFoundException e) {
            // The toast is skipped once the activity is finishing, so no toast is shown for a
            // screen that is closing.
            if (activity == null || activity.isFinishing()) return;
            activity.showShortToast("无法打开通讯录");
        }
    }

    /**
     * Resolves a card id to a card. Ids carrying the address-book prefix are rebuilt live from the
     * contacts provider; all others are read from the local database.
     */
    public static ModCard uiFindCardById(MCApplication app, String cid) {
        ModCard cards = null;
        // The prefix and the slash-separated layout checked below are the ones buildModCard writes
        // into cid.
        if (cid.startsWith("通讯录")) {
            String ss[] = cid.split("/");
            // Only the exact prefix/key/id form is parsed; "prefix/abc/12" splits into three
            // parts. A lookup key containing a slash gives a different count and falls through to
            // the empty card below.
            if (ss.length == 3) {
                ContactCard cc = new ContactCard();
                cc.key = ss[1];
                cc.id = SafeParse.parseInt(ss[2]);

                ContentResolver resolver = app.getContentResolver();
                String[] query_fields = new String[]{
                        ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.Phone.NUMBER,
                };
                String[] args = new String[]{cc.key};
                // "lookup" is the data table's lookup-key column, so this reads only the rows of
                // the one contact named in the id.
                Cursor cursor_data = SafeResolver.query(resolver, ContactsContract.Data.CONTENT_URI, query_fields, "lookup=?", args, null);
                if (cursor_data != null) {
                    while (SafeResolver.moveToNext(cursor_data)) {
                        String mimetype = cursor_data.getString(0);
                        if (StructuredName.CONTENT_ITEM_TYPE.equals(mimetype)) {
                            // Column 1 is DATA1, which on a structured-name row holds the display
                            // name.
                            cc.name = cursor_data.getString(1);
                        } else if (ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(mimetype)) {
                            String num = cursor_data.getString(1);
                            cc.nums.add(num);
                        }
                    }
                    SafeResolver.close(cursor_data);
                }

                // cc.isSame is still false here, so buildModCard returns a card rather than null.
                cards = ContactApi.buildModCard(cc);
            }
            // Callers get an empty card instead of null when the id cannot be parsed.
            if (cards == null) {
                cards = new ModCard();
            }
        } else {
            // Ids without the prefix are looked up in the local database.
            cards = app.localDB.uiFindCardById(cid);
        }

        return cards;
    }

    /**
     * Loads cards from the local database and prepares each one for searching before returning the
     * list.
     */
    public static List<ModCard> getSearchCards(MCApplication app) {
        List<ModCard> cards = app.localDB.uiGetCards(2, null);
        for (ModCard card : cards) {
            // Pinyin is computed only for cards that lack it, so cards already filled are left as
            // they are.
            if (TextUtils.isEmpty(card._namepy)) {
                LocalApi.pinyin(card, app.pinyin);
            }
            // Tags are re-read from the database for every card on each call.
            card._search.modTags = app.localDB.uiGetCardTags(card);
        }
        return cards;
    }

    /**
     * 获取通讯录信息
     */
    private static synchronized ArrayListSort<ContactCard> getContacts(Context context) {
        // Same two-pass scheme as getAllBackup, but it keeps name, numbers, title and company per
        // contact and returns only contacts with a name and at least one number. Any exception in
        // a pass is printed and swallowed, so the result can be partial.
        ArrayListSort<ContactCard> contacts = new ArrayListSort<ContactCard>(0);
        ContentResolver resolver = context.getContentResolver();

        String[] query_fields = new String[]{
                ContactsContract.Contacts.LOOKUP_KEY,
                ContactsContract.Contacts._ID
        };
        Cursor cursor_data = null;
        try {
            // Columns are found by name with getColumnIndexOrThrow; a missing column throws into
            // the catch below and ends the pass.
            cursor_data = SafeResolver.query(resolver,
                    ContactsContract.Contacts.CONTENT_URI,
                    query_fields, null, null, null);

            // moveToFirst guards the do/while, so an empty cursor adds nothing.
            if (cursor_data != null && cursor_data.moveToFirst()) {
                do {
                    ContactCard item = new ContactCard();
                    item.key = cursor_data.getString(cursor_data.getColumnIndexOrThrow(ContactsContract.Contacts.LOOKUP_KEY));
                    item.id = cursor_data.getInt(cursor_data.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
                    contacts.add(item);
                } while (SafeResolver.moveToNext(cursor_data));
            }
        } catch (Exception e) {
            // On failure the pass stops at the failing row; contacts read before it are kept.
            e.printStackTrace();
        } finally {
            SafeResolver.close(cursor_data);
        }
        // Sorted so that the second pass can find each data row's contact by lookup key.
        contacts.q_sort();

        // Single reusable probe; only its key is set before each lookup.
        ContactCard mark = new ContactCard();
        query_fields = new String[]{
                ContactsContract.Data.LOOKUP_KEY,
                ContactsContract.Data.MIMETYPE,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Organization.TITLE,
                ContactsContract.CommonDataKinds.Organization.DATA,
        };
        try {
            cursor_data = SafeResolver.query(resolver,
                    ContactsContract.Data.CONTENT_URI,
                    query_fields, null, null, null);

            if (cursor_data != null && cursor_data.moveToFirst()) {
                do {
                    // The contacts-table key column name is used against the data cursor; both
                    // constants name the same lookup column.
                    mark.key = cursor_data.getString(cursor_data.getColumnIndexOrThrow(ContactsContract.Contacts.LOOKUP_KEY));
                    ContactCard card = getFromArrayListSort(contacts, mark);
                    if (card != null) {
                        String mimetype = cursor_data.getString(cursor_data.getColumnIndexOrThrow(ContactsContract.Data.MIMETYPE));
                        if (StructuredName.CONTENT_ITEM_TYPE.equals(mimetype)) {
                            // Phone.NUMBER names the generic DATA1 column, which on a
                            // structured-name row holds the display name.
                            card.name = cursor_data.getString(cursor_data.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        } else if (ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(mimetype)) {
                            String num = cursor_data.getString(cursor_data.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            card.nums.add(num);
                        } else if (ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE.equals(mimetype)) {
                            // Organization.DATA is DATA1, the company column; the title comes from
                            // its own column. A later organisation row replaces an earlier one
                            // here.
                            card.duty = cursor_data.getString(cursor_data.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Organization.TITLE));
                            card.company = cursor_data.getString(cursor_data.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Organization.DATA));
                        }
                    }
                } while (SafeResolver.moveToNext(cursor_data));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            SafeResolver.close(cursor_data);
        }

        // Filters out contacts left without a name (null or empty) or without any number.
        ArrayListSort<ContactCard> contacts_backup = new ArrayListSort<ContactCard>(0);
        for (ContactCard card : contacts) {
            if (card.name != null && card.name.length() > 0 && card.nums.size() > 0) {
                contacts_backup.add(card);
            }
        }
        return contacts_backup;
    }

    /**
     * 标记通讯录中名称相同且号码相同的联系人
     */
    private static void findSameCard(ArrayListSort<ContactCard> contacts, List<ModCard> cards) {
        // Switches the list to name order and re-sorts it, so each card's lookup below can search
        // by name. This changes the order of the caller's list for any later use.
        contacts.q_setType(ContactCard.ORDER_BY_NAME);
        contacts.q_sort();
        ContactCard mark = new ContactCard();
        for (ModCard card : cards) {
            boolean find = false;
            mark.name = card.name;
            // Only one contact per name is checked, the one q_indexBy returns.
            int index = contacts.q_indexBy(mark);
            if (index >= 0) {
                ContactCard contact = contacts.get(index);
                // A card counts as the same contact when any of its five numbers equals one of the
                // contact's stored numbers exactly.
                if (contact.findNum(card.mobile1) ||
                        contact.findNum(card.mobile2) ||
                        contact.findNum(card.tel1) ||
                        contact.findNum(card.tel2) ||
                        contact.findNum(card.fax)) {
                    find = true;
                }
                // Flagged contacts are later turned into null by buildModCard, so they do not show
                // up as duplicates of existing cards.
                if (find) contact.isSame = true;
            }
        }
    }

    /**
     * Turns an address-book contact into a card. It returns null for a null contact or one flagged
     * isSame by findSameCard.
     */
    private static ModCard buildModCard(ContactCard contact) {
        ModCard cards = null;
        // Null company and title are stored as empty strings; numbers beyond the count the switch
        // fills stay at the card's defaults.
        if (contact != null && (!contact.isSame)) {
            cards = new ModCard();
            cards._search.lookupKey = contact.key;
            cards._search.contactid = contact.id;
            // The id format that uiFindCardById parses back: prefix, lookup key, contact id,
            // separated by slashes.
            cards.cid = "通讯录/" + contact.key + "/" + contact.id;
            cards.name = contact.name;
            cards.duty = contact.duty == null ? "" : contact.duty;
            cards.coname = contact.company == null ? "" : contact.company;
            // The cases fall through on purpose: with three numbers, case 3 sets tel1 from
            // nums[2], then mobile2 from nums[1] and mobile1 from nums[0]. A sixth or later number
            // is ignored because count is capped at 5.
            int count = Math.min(contact.nums.size(), 5);
            switch (count) {
                case 5:
                    cards.fax = contact.nums.get(4);
                case 4:
                    cards.tel2 = contact.nums.get(3);
                case 3:
                    cards.tel1 = contact.nums.get(2);
                case 2:
                    cards.mobile2 = contact.nums.get(1);
                case 1:
                    cards.mobile1 = contact.nums.get(0);
                default:
                    break;
            }
            cards.fields = "100";
            cards.audit = 1;
        }
        return cards;
    }

    /**
     * Returns the element equal to mark by the list's current order, or null when q_indexBy gives
     * a negative index.
     */
    private static <T extends MultipleComparable<T>> T getFromArrayListSort(ArrayListSort<T> data, T mark) {
        T item = null;
        int index = data.q_indexBy(mark);
        if (index >= 0) {
            item = data.get(index);
        }
        return item;
    }

    /**
     * Address-book entry used while reading contacts, with two sort orders: by lookup key, or by
     * name with key as the tie-breaker.
     */
    private static class ContactCard implements MultipleComparable<ContactCard> {
        static final int ORDER_BY_KEY = 0;
        static final int ORDER_BY_NAME = 1;

        /**
         * Fields start as empty strings, but cursor reads can overwrite them with null, which is
         * why callers null-check name, duty and company.
         */
        String key = "";
        int id;
        String name = "";
        String duty = "";
        String company = "";
        /**
         * Numbers in the order the data rows were read; buildModCard maps the first five to card
         * fields in that order.
         */
        List<String> nums = new ArrayList<String>();
        /**
         * Set by findSameCard when a card already holds this contact.
         */
        boolean isSame = false;

        /**
         * Exact string match against the stored numbers; a null number never matches.
         */
        boolean findNum(String num) {
            if (num != null) {
                for (String item : nums) {
                    if (num.equals(item)) {
                        return true;
                    }
                }
            }
            return false;
        }

        /**
         * Any object sorts after null. In name order, names are compared first and the key breaks
         * ties. In key order, or for any other order value, only keys are compared.
         */
        @Override
        public int compareTo(ContactCard another, int order) {
            if (another == null) return 1;

            int r = 0;
            if (order == ORDER_BY_NAME) {
                if (name != null) r = name.compareTo(another.name);
            }
            if (r == 0) {
                if (key != null) r = key.compareTo(another.key);
            }
            return r;
        }
    }


    /**
     * Finds the raw contact that best fits a card without writing anything. A stored _contactid
     * wins outright; otherwise a phone match is preferred over a name match.
     */
    public static synchronized SearchResult searchContact(MCApplication context, ModCard card) {
        SearchResult result = new SearchResult();
        // A non-zero stored id is trusted without checking that the contact still exists.
        if (card._contactid != 0) {
            result.id = card._contactid;
            result.status = SearchResult.FIND_ID;
        } else {
            ContentResolver resolver = context.getContentResolver();
            // Returns RAW_CONTACT_ID rather than the aggregate contact id, since save2Contact
            // writes data rows against a raw contact.
            String[] PROJECTION = new String[]{Data.MIMETYPE, ContactsContract.Data.DATA1, RawContacts.Data.RAW_CONTACT_ID};
            // Matches the display name exactly, because DATA1 of a structured-name row is the
            // display name.
            Cursor cur = SafeResolver.query(resolver, Data.CONTENT_URI, PROJECTION,
                    ContactsContract.Data.MIMETYPE + "=? and " + Data.DATA1 + "=?",
                    new String[]{StructuredName.CONTENT_ITEM_TYPE, card.name}, null);
            long nameID = 0;
            // When several raw contacts carry the name, only the first row returned is used.
            if (cur != null && cur.getCount() > 0) {
                cur.moveToFirst();
                int idColumn = cur.getColumnIndexOrThrow(RawContacts.Data.RAW_CONTACT_ID);
                nameID = cur.getLong(idColumn);
                cur.close();
            }

            // Only the two mobile fields are searched; tel1, tel2 and fax are not.
            List<String> fin = new ArrayList<String>();
            if (!TextUtils.isEmpty(card.mobile1)) fin.add(card.mobile1);
            if (!TextUtils.isEmpty(card.mobile2)) fin.add(card.mobile2);
            long phoneID = 0;
            if (fin.size() > 0) {
                // With two mobiles the selection becomes "mimetype=? and data1 in (?,?)" and the
                // arguments are the phone mime type followed by both numbers, so the placeholder
                // count always equals fin.size().
                String[] phoneArgs = new String[fin.size() + 1];
                phoneArgs[0] = Phone.CONTENT_ITEM_TYPE;
                for (int i = 0; i < fin.size(); i++) phoneArgs[i + 1] = fin.get(i);
                cur = SafeResolver.query(resolver, Data.CONTENT_URI, PROJECTION,
                        ContactsContract.Data.MIMETYPE + "=? and " + Data.DATA1 + " in (" + TextUtils.join(",", Collections.nCopies(fin.size(), "?")) + ")",
                        phoneArgs, null);
                if (cur != null && cur.getCount() > 0) {
                    cur.moveToFirst();
                    int idColumn = cur.getColumnIndexOrThrow(RawContacts.Data.RAW_CONTACT_ID);
                    phoneID = cur.getLong(idColumn);
                }
                if (cur != null) cur.close();
                fin.clear();
            }

            // Phone beats name: a contact found by number is chosen even when a different contact
            // has the same name.
            if (phoneID > 0) {
                result.id = phoneID;
                result.status = SearchResult.FIND_TEL;
            } else if (nameID > 0) {
                result.id = nameID;
                result.status = SearchResult.FIND_NAME;
            } else {
                result.id = 0;
                result.status = SearchResult.FIND_NONE;
            }
        }
        return result;
    }

    /**
     * Same search as searchContact, except that a phone match is also merged into the device
     * contact through save2Contact before returning. A name-only match writes nothing.
     */
    public static synchronized SearchResult searchAndUpdate(MCApplication context, ModCard card) {
        SearchResult result = new SearchResult();
        // The stored id is returned as is, with no save.
        if (card._contactid != 0) {
            result.id = card._contactid;
            result.status = SearchResult.FIND_ID;
        } else {
            List<String> fin = new ArrayList<String>();
            addTel(card.mobile1.replace("-", ""), fin);
            addTel(card.mobile2.replace("-", ""), fin);

            ContentResolver resolver = context.getContentResolver();
            String[] PROJECTION = new String[]{Data.MIMETYPE, ContactsContract.Data.DATA1, RawContacts.Data.RAW_CONTACT_ID};
            // Exact display-name match; only the first matching raw contact is kept.
            Cursor cur = SafeResolver.query(resolver, Data.CONTENT_URI, PROJECTION,
                    ContactsContract.Data.MIMETYPE + "=? and " + Data.DATA1 + "=?",
                    new String[]{StructuredName.CONTENT_ITEM_TYPE, card.name}, null);
            long nameID = 0;
            if (cur != null && cur.getCount() > 0) {
                cur.moveToFirst();
                int idColumn = cur.getColumnIndexOrThrow(RawContacts.Data.RAW_CONTACT_ID);
                nameID = cur.getLong(idColumn);
                cur.close();
            }

            List<String> sfin = new ArrayList<String>();
            if (!TextUtils.isEmpty(card.mobile1)) sfin.add(card.mobile1);
            if (!TextUtils.isEmpty(card.mobile2)) sfin.add(card.mobile2);
            long phoneID = 0;
            if (sfin.size() > 0) {
                String[] phoneArgs = new String[sfin.size() + 1];
                phoneArgs[0] = Phone.CONTENT_ITEM_TYPE;
                for (int i = 0; i < sfin.size(); i++) phoneArgs[i + 1] = sfin.get(i);
                cur = SafeResolver.query(resolver, Data.CONTENT_URI, PROJECTION,
                        ContactsContract.Data.MIMETYPE + "=? and " + Data.DATA1 + " in (" + TextUtils.join(",", Collections.nCopies(sfin.size(), "?")) + ")",
                        phoneArgs, null);
                if (cur != null && cur.getCount() > 0) {
                    cur.moveToFirst();
                    int idColumn = cur.getColumnIndexOrThrow(RawContacts.Data.RAW_CONTACT_ID);
                    phoneID = cur.getLong(idColumn);
                }
                if (cur != null) cur.close();
                sfin.clear();
            }

            // Status and id follow the same priority as searchContact: phone, then name, then
            // none.
            if (phoneID > 0) {
                result.id = phoneID;
                result.status = SearchResult.FIND_TEL;
                // The merge runs inside this synchronized call, so it uses whatever mCheckState
                // was last set to.
                save2Contact(context, card, result.id);
            } else if (nameID > 0) {
                result.id = nameID;
                result.status = SearchResult.FIND_NAME;
            } else {
                result.id = 0;
                result.status = SearchResult.FIND_NONE;
            }
        }
        return result;
    }


    /**
     * Static switch shared by every save on any thread. When false, save2Contact adds only the
     * name and first mobile. When true, it also adds the second mobile, both telephones, email,
     * organisation, website, address, IM and fax.
     */
    private static boolean mCheckState;
    private static int mType;

    /**
     * 设置选择
     */
    public static void setCheckState(boolean flag, int type) {
        // Sets the switch read by later saves. It stays in effect until the next call, not only
        // for the next save.
        mCheckState = flag;
        mType = type;
    }

    /**
     * Writes a card into the raw contact contactid, or into a new one when contactid is 0. It
     * returns true when a raw contact id is available to write to. The new id is stored on the
     * card and saved locally before any field is written.
     */
    public static boolean save2Contact(MCApplication context, ModCard card, long contactid) {
        boolean result = false;
        ContentResolver resolver = context.getContentResolver();
        // One buffer is shared by every put and update helper below; each helper clears it first,
        // so no values carry over between rows.
        ContentValues mValues = new ContentValues();

        List<String> add_mobile = new ArrayList<String>();
        List<String> add_tel = new ArrayList<String>();
        boolean have_name = false;
        boolean have_email = false;
        boolean have_postal = false;
        boolean have_website = false;
        boolean have_organization = false;
        boolean have_im = false;

        // For an existing contact, the kinds of data it already has are recorded first, so each
        // field below is either inserted or updated in place.
        if (contactid > 0) {
            List<String> finds = new ArrayList<String>();
            // Indexes used below: 0 mime type, 1 DATA1, 2 DATA15 (the photo blob), 3 email
            // address, 4 company, 5 URL, 6 street, 9 IM handle. Several of these name the same
            // DATA1 column.
            String[] PROJECTION = new String[]{Data.MIMETYPE, ContactsContract.Data.DATA1, ContactsContract.Data.DATA15, ContactsContract.CommonDataKinds.Email.DATA1, ContactsContract.CommonDataKinds.Organization.DATA1, ContactsContract.CommonDataKinds.Website.DATA1, ContactsContract.CommonDataKinds.StructuredPostal.STREET, ContactsContract.CommonDataKinds.Organization.TYPE, ContactsContract.CommonDataKinds.Organization.COMPANY, ContactsContract.CommonDataKinds.Im.DATA};
            // Only rows of this single raw contact are read.
            String where = String.format("%s=?", RawContacts.Data.RAW_CONTACT_ID);
            String[] args = new String[]{String.valueOf(contactid)};
            Cursor cur = SafeResolver.query(resolver, Data.CONTENT_URI, PROJECTION, where, args, null);
            if (cur != null) {
                while (SafeResolver.moveToNext(cur)) {
                    String mimeType = cur.getString(0);
                    // A name counts as present only when its display name is non-empty.
                    if (StructuredName.CONTENT_ITEM_TYPE.equals(mimeType)) {
                        String datas = cur.getString(1);
                        have_name = datas != null && datas.length() > 0;
                    } else if (Photo.CONTENT_ITEM_TYPE.equals(mimeType)) {
                        byte[] photos = cur.getBlob(2);
                        if (photos != null && photos.length > 0) {
                            // existing photo is left unchanged
                        }
                    } else if (Phone.CONTENT_ITEM_TYPE.equals(mimeType)) {
                        // Existing numbers are kept as their last seven characters, for the
                        // duplicate checks below.
                        addTel(cur.getString(1), finds);
                    }
                    // A second chain, separate from the name/photo/phone one; no row matches both,
                    // since each row has one mime type.
                    if (Email.CONTENT_ITEM_TYPE.equals(mimeType)) {
                        String datas = cur.getString(3);
                        have_email = datas != null && datas.length() > 0;
                    } else if (Organization.CONTENT_ITEM_TYPE.equals(mimeType)) {
                        String datas = cur.getString(4);
                        have_organization = datas != null && datas.length() > 0;
                    } else if (Website.CONTENT_ITEM_TYPE.equals(mimeType)) {
                        String datas = cur.getString(5);
                        have_website = datas != null && datas.length() > 0;
                    } else if (StructuredPostal.CONTENT_ITEM_TYPE.equals(mimeType)) {
                        String datas = cur.getString(6);
                        have_postal = datas != null && datas.length() > 0;
                    } else if (Im.CONTENT_ITEM_TYPE.equals(mimeType)) {
                        String datas = cur.getString(9);
                        have_im = datas != null && datas.length() > 0;
                    }
                }
                SafeResolver.close(cur);
            }

            // The first mobile is added whenever it is not already present, whatever mCheckState
            // says; the other numbers also need mCheckState.
            if (!isin(card.mobile1.replace("-", ""), finds)) add_mobile.add(card.mobile1.replace("-", ""));
            if (!isin(card.mobile2, finds) && mCheckState) add_mobile.add(card.mobile2.replace("-", ""));
            if (!isin(card.tel1, finds) && mCheckState) add_tel.add(card.tel1);
            if (!isin(card.tel2, finds) && mCheckState) add_tel.add(card.tel2);
        } else {
            // New contact: there is nothing to compare against, so numbers are queued without
            // duplicate checks.
            if (mCheckState) {
                add_mobile.add(card.mobile1.replace("-", ""));
                add_mobile.add(card.mobile2.replace("-", ""));
                // On this path, an asterisk in a telephone number is stored as a comma.
                add_tel.add(card.tel1.replace("*", ","));
                add_tel.add(card.tel2.replace("*", ","));
            } else {
                add_mobile.add(card.mobile1.replace("-", ""));
            }
        }

        // Returns the given id unchanged when it is non-zero; otherwise creates a raw contact, and
        // the result stays 0 if that fails.
        contactid = createID(context, card, mValues, contactid);
        //将联系人ID更新至数据库
        card._contactid = contactid;
        // The card is saved locally even when contactid is still 0 after a failed create.
        context.localDB.lock_putOne_without_sync(card);

        // Nothing is written to the provider without a raw contact id.
        if (contactid > 0) {
            result = true;
            // The name is inserted when absent and overwritten when present, regardless of
            // mCheckState.
            if (!have_name) {
                putName(resolver, mValues, contactid, card.name);
                // The extra profile row is added only when the contact just received its first
                // name row and both conditions hold.
                if (SystemCompatibility.brandCompat(context) && XmlHolder.getUser().user_status == 0) {
                    putProfile(resolver, mValues, contactid, card);
                }
            } else {
                updateName(resolver, mValues, contactid, card.name);
            }

            // Each optional kind follows one rule: insert only when absent and mCheckState is set,
            // but update whenever present, even with mCheckState off.
            if (!have_email && mCheckState) {
                putEmail(resolver, mValues, contactid, card.email1);
            } else if (have_email) {
                updateEmail(resolver, mValues, contactid, card.email1);
            }
            if (!have_organization && mCheckState) {
                putOrganization(resolver, mValues, contactid, card.coname, card.duty);
            } else if (have_organization) {
                updateOrganization(resolver, mValues, contactid, card.coname, card.duty);
            }
            if (!have_website && mCheckState) {
                putHome(resolver, mValues, contactid, card.cowebs);
            } else if (have_website) {
                updateHome(resolver, mValues, contactid, card.cowebs);
            }
            if (!have_postal && mCheckState) {
                putStreet(resolver, mValues, contactid, card.coaddr);
            } else if (have_postal) {
                updateStreet(resolver, mValues, contactid, card.coaddr);
            }
            // IM data is never updated, only added when absent.
            if (!have_im && mCheckState) {
                putImMessge(resolver, mValues, contactid, card.qq);
            }
            // Fax is inserted without checking existing numbers, so repeated saves can add it
            // again.
            if (mCheckState) {
                putWorkFax(resolver, mValues, contactid, card.fax);
            }
            // Queued numbers are inserted last, each as its own phone row.
            for (String mobile : add_mobile) {
                putMobile(resolver, mValues, contactid, mobile);
            }
            for (String tel : add_tel) {
                putWork(resolver, mValues, contactid, tel);
            }
        }

        return result;
    }

    /**
     * Makes sure a raw contact exists and returns its id: the given id when non-zero, else the id
     * of a newly inserted raw contact, or 0 on failure.
     */
    private static long createID(MCApplication context, ModCard card, ContentValues mValues, long contactid) {
        ContentResolver resolver = context.getContentResolver();
        Uri result;
        if (contactid == 0) {
            mValues.clear();
            // An empty value set inserts a raw contact with default account fields; its data rows
            // are added afterwards.
            result = SafeResolver.insert(resolver, RawContacts.CONTENT_URI, mValues);
            try {
                if (result != null) {
                    // The new row's id is the last segment of the returned URI; a parse failure is
                    // logged and leaves the id at 0.
                    contactid = ContentUris.parseId(result);
                }
            } catch (Exception e) {
                LogUtil.print(e);
            }
        }
        LogUtil.print("GA", contactid + "");
        return contactid;
    }

    /**
     * Inserts a structured-name row holding only the display name; null or empty names are
     * skipped.
     */
    private static void putName(ContentResolver resolver, ContentValues mValues, long contactid, String name) {
        if (name != null && name.length() > 0) {
            mValues.clear();
            mValues.put(Data.RAW_CONTACT_ID, contactid);
            mValues.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
            mValues.put(StructuredName.DISPLAY_NAME, name);
            SafeResolver.insert(resolver, Data.CONTENT_URI, mValues);
        }
    }

    /**
     * Rewrites the display name on every structured-name row of this raw contact, not only the
     * first one.
     */
    private static void updateName(ContentResolver resolver, ContentValues mValues, long contactid, String name) {
        if (name != null && name.length() > 0) {
            mValues.clear();
            mValues.put(Data.RAW_CONTACT_ID, contactid);
            mValues.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
            mValues.put(StructuredName.DISPLAY_NAME, name);
            String where = Data.RAW_CONTACT_ID + " = ? AND " + Data.MIMETYPE + " = ?";
            String[] args = new String[]{String.valueOf(contactid), StructuredName.CONTENT_ITEM_TYPE};
            SafeResolver.update(resolver, Data.CONTENT_URI, mValues, where, args);
        }
    }

    /**
     * Inserts one email row; empty or null values are skipped, as in every put helper here.
     */
    private static void putEmail(ContentResolver resolver, ContentValues mValues, long contactid, String email) {
        if (email != null && email.length() > 0) {
            mValues.clear();
            mValues.put(Data.RAW_CONTACT_ID, contactid);
            mValues.put(Data.MIMETYPE, Email.CONTENT_ITEM_TYPE);
            mValues.put(Email.DATA, email);
            SafeResolver.insert(resolver, Data.CONTENT_URI, mValues);
        }
    }

    /**
     * Sets every email row of this raw contact to the same address.
     */
    private static void updateEmail(ContentResolver resolver, ContentValues mValues, long contactid, String email) {
        if (email != null && email.length() > 0) {
            mValues.clear();
            mValues.put(Data.RAW_CONTACT_ID, contactid);
            mValues.put(Data.MIMETYPE, Email.CONTENT_ITEM_TYPE);
            mValues.put(Email.DATA, email);
            String where = Data.RAW_CONTACT_ID + " = ? AND " + Data.MIMETYPE + " = ?";
            String[] args = new String[]{String.valueOf(contactid), Email.CONTENT_ITEM_TYPE};
            SafeResolver.update(resolver, Data.CONTENT_URI, mValues, where, args);
        }
    }


    /**
     * Inserts a work organisation row. The title is written as given, even when null, as long as
     * the company is non-empty.
     */
    private static void putOrganization(ContentResolver resolver, ContentValues mValues, long contactid, String organization, String job) {
        if (organization != null && organization.length() > 0) {
            mValues.clear();
            mValues.put(Data.RAW_CONTACT_ID, contactid);
            mValues.put(Data.MIMETYPE, Organization.CONTENT_ITEM_TYPE);
            mValues.put(Organization.COMPANY, organization);
            mValues.put(Organization.TITLE, job);
            mValues.put(Organization.TYPE, Organization.TYPE_WORK);
            SafeResolver.insert(resolver, Data.CONTENT_URI, mValues);
        }
    }

    /**
     * Replaces company, title and type on every organisation row of this raw contact; nothing
     * happens when the company is empty.
     */
    private static void updateOrganization(ContentResolver resolver, ContentValues mValues, long contactid, String organization, String job) {
        if (organization != null && organization.length() > 0) {
            mValues.clear();
            mValues.put(Data.RAW_CONTACT_ID, contactid);
            mValues.put(Data.MIMETYPE, Organization.CONTENT_ITEM_TYPE);
            mValues.put(Organization.COMPANY, organization);
            mValues.put(Organization.TITLE, job);
            mValues.put(Organization.TYPE, Organization.TYPE_WORK);
            String where = Data.RAW_CONTACT_ID + " = ? AND " + Data.MIMETYPE + " = ?";
            String[] args = new String[]{String.valueOf(contactid), Organization.CONTENT_ITEM_TYPE};
            SafeResolver.update(resolver, Data.CONTENT_URI, mValues, where, args);
        }
    }

    /**
     * Stores the fax as a phone row typed as work fax.
     */
    private static void putWorkFax(ContentResolver resolver, ContentValues mValues, long contactid, String fax) {
        if (fax != null && fax.length() > 0) {
            mValues.clear();
            mValues.put(Data.RAW_CONTACT_ID, contactid);
            mValues.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
            mValues.put(Phone.NUMBER, fax);
            mValues.put(Phone.TYPE, Phone.TYPE_FAX_WORK);
            SafeResolver.insert(resolver, Data.CONTENT_URI, mValues);
        }
    }

    private static void updateWorkFax(ContentResolver resolver, ContentValues mValues, long contactid, String fax) {
        if (fax != null && fax.length() > 0) {
            mValues.clear();
            mValues.put(Data.RAW_CONTACT_ID, contactid);
            mValues.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
            mValues.put(Phone.NUMBER, fax);
            mValues.put(Phone.TYPE, Phone.TYPE_FAX_WORK);
            String where = Data.RAW_CONTACT_ID + " = ? AND " + Data.MIMETYPE + " = ?";
            String[] args = new String[]{String.valueOf(contactid), Phone.CONTENT_ITEM_TYPE};
            SafeResolver.update(resolver, Data.CONTENT_URI, mValues, where, args);
        }
    }


    /**
     * Inserts the website as a work-type URL row.
     */
    private static void putHome(ContentResolver resolver, ContentValues mValues, long contactid, String website) {
        if (website != null && website.length() > 0) {
            mValues.clear();
            mValues.put(Data.RAW_CONTACT_ID, contactid);
            mValues.put(Data.MIMETYPE, Website.CONTENT_ITEM_TYPE);
            mValues.put(Website.URL, website);
            mValues.put(Website.TYPE, Website.TYPE_WORK);
            SafeResolver.insert(resolver, Data.CONTENT_URI, mValues);
        }
    }

    /**
     * Sets every website row of this raw contact to the given URL, typed as work.
     */
    private static void updateHome(ContentResolver resolver, ContentValues mValues, long contactid, String website) {
        if (website != null && website.length() > 0) {
            mValues.clear();
            mValues.put(Data.RAW_CONTACT_ID, contactid);
            mValues.put(Data.MIMETYPE, Website.CONTENT_ITEM_TYPE);
            mValues.put(Website.URL, website);
            mValues.put(Website.TYPE, Website.TYPE_WORK);
            String where = Data.RAW_CONTACT_ID + " = ? AND " + Data.MIMETYPE + " = ?";
            String[] args = new String[]{String.valueOf(contactid), Website.CONTENT_ITEM_TYPE};
            SafeResolver.update(resolver, Data.CONTENT_URI, mValues, where, args);
        }
    }

    /**
     * Writes the address into the street field only, typed as work.
     */
    private static void putStreet(ContentResolver resolver, ContentValues mValues, long contactid, String address) {
        if (address != null && address.length() > 0) {
            mValues.clear();
            mValues.put(Data.RAW_CONTACT_ID, contactid);
            mValues.put(Data.MIMETYPE, StructuredPostal.CONTENT_ITEM_TYPE);
            mValues.put(StructuredPostal.STREET, address);
            mValues.put(StructuredPostal.TYPE, StructuredPostal.TYPE_WORK);
            SafeResolver.insert(resolver, Data.CONTENT_URI, mValues);
        }
    }

    /**
     * Replaces the street on every postal row of this raw contact.
     */
    private static void updateStreet(ContentResolver resolver, ContentValues mValues, long contactid, String address) {
        if (address != null && address.length() > 0) {
            mValues.clear();
            mValues.put(Data.RAW_CONTACT_ID, contactid);
            mValues.put(Data.MIMETYPE, StructuredPostal.CONTENT_ITEM_TYPE);
            mValues.put(StructuredPostal.STREET, address);
            mValues.put(StructuredPostal.TYPE, StructuredPostal.TYPE_WORK);
            String where = Data.RAW_CONTACT_ID + " = ? AND " + Data.MIMETYPE + " = ?";
            String[] args = new String[]{String.valueOf(contactid), StructuredPostal.CONTENT_ITEM_TYPE};
            SafeResolver.update(resolver, Data.CONTENT_URI, mValues, where, args);
        }
    }

    /**
     * Inserts an IM row holding only the handle; no protocol is set.
     */
    private static void putImMessge(ContentResolver resolver, ContentValues mValues, long contactid, String message) {
        if (message != null && message.length() > 0) {
            mValues.clear();
            mValues.put(Data.RAW_CONTACT_ID, contactid);
            mValues.put(Data.MIMETYPE, Im.CONTENT_ITEM_TYPE);
            mValues.put(Im.DATA, message);
            SafeResolver.insert(resolver, Data.CONTENT_URI, mValues);
        }
    }

    /**
     * Inserts a phone row typed as work.
     */
    private static void putWork(ContentResolver resolver, ContentValues mValues, long contactid, String phoneNumber) {
        if (phoneNumber != null && phoneNumber.length() > 0) {
            mValues.clear();
            mValues.put(Data.RAW_CONTACT_ID, contactid);
            mValues.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
            mValues.put(Phone.NUMBER, phoneNumber);
            mValues.put(Phone.TYPE, Phone.TYPE_WORK);
            SafeResolver.insert(resolver, Data.CONTENT_URI, mValues);
        }
    }

    /**
     * Inserts a phone row typed as mobile.
     */
    private static void putMobile(ContentResolver resolver, ContentValues mValues, long contactid, String mobile) {
        if (mobile != null && mobile.length() > 0) {
            mValues.clear();
            mValues.put(Data.RAW_CONTACT_ID, contactid);
            mValues.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
            mValues.put(Phone.NUMBER, mobile);
            mValues.put(Phone.TYPE, Phone.TYPE_MOBILE);
            SafeResolver.insert(resolver, Data.CONTENT_URI, mValues);
        }
    }

    private static void updateMobile(ContentResolver resolver, ContentValues mValues, long contactid, String mobile) {
        if (mobile != null && mobile.length() > 0) {
            mValues.clear();
            mValues.put(Data.RAW_CONTACT_ID, contactid);
            mValues.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
            mValues.put(Phone.NUMBER, mobile);
            mValues.put(Phone.TYPE, Phone.TYPE_MOBILE);
            String where = Data.RAW_CONTACT_ID + " = ? AND " + Data.MIMETYPE + " = ?";
            String[] args = new String[]{String.valueOf(contactid), Phone.CONTENT_ITEM_TYPE};
            SafeResolver.update(resolver, Data.CONTENT_URI, mValues, where, args);
        }
    }

    private static void putPhoto(ContentResolver resolver, ContentValues mValues, long contactid, byte[] bytes) {
        if (bytes != null && bytes.length > 0) {
            mValues.clear();
            mValues.put(Data.RAW_CONTACT_ID, contactid);
            mValues.put(Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE);
            mValues.put(Photo.PHOTO, bytes);
            SafeResolver.insert(resolver, Data.CONTENT_URI, mValues);
        }
    }

    /**
     * Adds a custom-mime row that carries the card's name, two display strings and the card id in
     * DATA4, so the device contact holds the card id for later lookups.
     */
    private static void putProfile(ContentResolver resolver, ContentValues mValues, long contactid, ModCard card) {
        if (card != null) {
            mValues.clear();
            mValues.put(Data.RAW_CONTACT_ID, contactid);
            mValues.put(Data.MIMETYPE, "vnd.android.cursor.item/vnd.com.meldetro.account.detail");
            mValues.put(ContactsContract.Data.DATA1, card.name);
            mValues.put(ContactsContract.Data.DATA2, "无忧精英");
            mValues.put(ContactsContract.Data.DATA3, "查看无忧精英名片");
            mValues.put(ContactsContract.Data.DATA4, card.cid);
            SafeResolver.insert(resolver, Data.CONTENT_URI, mValues);
        }
    }

    //去重的条件判断事项
    public static void addTel(String tel, List<String> exist) {
        // Stores at most the last seven characters: "13812345678" becomes "2345678", while "12345"
        // is kept whole. Null or empty numbers are ignored.
        if (tel != null && tel.length() > 0) {
            exist.add(tel.length() > 7 ? tel.substring(tel.length() - 7) : tel);
        }
    }

    /**
     * Strips dashes from both sides and reports true as soon as UsefulApi.numberPair accepts the
     * number against any stored entry; null or empty numbers return false.
     */
    private static boolean isin(String tel, List<String> exist) {
        if (tel != null && tel.length() > 0) {
            tel = tel.replace("-", "");
            for (String md : exist) {
                if (UsefulApi.numberPair(tel, md.replace("-", ""))) return true;
            }
        }

        return false;
    }

    /**搜索回调响应**/
    public interface SearchContactBack {
        /**
         * Receives the search result once searchAndUpdate finishes.
         */
        void onSearchContactBack(ContactApi.SearchResult rt);
    }

    /**
     * 异步执行
     **/
    public static void searchAndUpdate(final MCApplication context, final ModCard card, final SearchContactBack back) {
        // Runs the blocking search and save on a new thread for each call; the callback must not
        // be null, since it is called without a check.
        new Thread() {
            @Override
            public void run() {
                final SearchResult rt = ContactApi.searchAndUpdate(context, card);
                // The result is delivered through the application's handler rather than on the
                // worker thread.
                context.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        back.onSearchContactBack(rt);
                    }
                });
            }
        }.start();
    }

    /**
     * 异步存储名片到通讯录
     **/
    public static void save2ContactThread(final MCApplication context, final ModCard card, final long id, final ObjectBack<Boolean> back) {
        // Runs save2Contact on a new thread, so the caller does not block on provider writes.
        new Thread() {
            @Override
            public void run() {
                final boolean isSucess = ContactApi.save2Contact(context, card, id);
                // The callback is optional; when it is null the save still runs and its result is
                // dropped.
                if (back != null) {
                    context.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            back.onObjectBack(isSucess);
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * 添加名片信息
     **/
    public static void saveAutoContactThread(ModCard mod, final MCApplication context) {
        // Turns on full-field saving for this and every later save, until setCheckState is called
        // again.
        ContactApi.setCheckState(true, 1);
        // The search runs on the calling thread before the background save begins. On a phone
        // match, searchAndUpdate has already merged the card once, and the save then runs again on
        // that id. On no match, id 0 makes save2Contact create a new contact.
        ContactApi.save2ContactThread(context, mod, ContactApi.searchAndUpdate(context, mod).id, new ObjectBack<Boolean>() {
            @Override
            public void onObjectBack(Boolean object) {
            }
        });
    }

}
