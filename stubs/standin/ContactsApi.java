// Stand-in server for the app's own backend (not the vendor's code): part 3, the contacts and organising them
// (the card sync in both directions, friend requests between the accounts it holds, recommendations,
// a company's people).
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

final class ContactsApi {
	/** Per account: the cards (shared with part 2, by cid, in ModCard's fields). */
	static final String CARDS = "cards";
	/** Per account: labels by tagid, label members by tagid|cid, notes by noteid, relations by id, people invited by mobile. */
	private static final String TAGS = "contacts.tags", TAGCARDS = "contacts.tagcards", NOTES = "contacts.notes",
			FRIENDS = "contacts.friends", INVITED = "contacts.invited", SENT = "contacts.sent";
	/** Per account: the ids of the partners (e.g. "2001") whose service the account has joined; none unless a run or a test sets them. */
	private static final String PARTNERS = "cards.partners";
	/** A card's fields that the server sets itself: the picture names that the uploads give (the phone sends its own file paths). */
	private static final List<String> SET_BY_UPLOADS = List.of("pic", "picb");
	/** Ids of relations and of the groups that join both sides of one. */
	private static final AtomicInteger IDS = new AtomicInteger();

	private ContactsApi() {
	}

	static void register(StandInServer.Routes r) {
		r.on("card/list.php", "update", ContactsApi::update);
		r.on("card/list.php", "getall", ContactsApi::download);
		r.on("card/list.php", "read", ContactsApi::download);
		r.on("card/list.php", "partner", c -> signed(c, a -> Reply.ok().fluentPut("ids", a.data.getOrDefault(PARTNERS, new JSONArray()))));
		r.on("card/list.php", "sendfriend", c -> signed(c, a -> sent(send(a, c.str("mobile", ""), c.str("name", ""),
				c.str("message", ""), c.str("way", ""), c.str("uuid", ""))).fluentPut("uuid", c.str("uuid", ""))));
		r.on("card/list.php", "sendfriends", c -> signed(c, ContactsApi::sendToHot));
		r.on("card/list.php", "Sendfriendsbyrecord", c -> signed(c, a -> sendAll(a, c)));
		r.on("card/list.php", "acceptfriend", c -> signed(c, a -> accept(a, c.str("userid", ""))));
		r.on("card/list.php", "delfriends", c -> signed(c, a -> delete(a, c.str("groupid", ""), c.str("type", ""))));
		r.on("card/list.php", "syncfriendinfo", c -> signed(c, a -> syncFriend(a, c)));
		r.on("user/recommend.php", "gethot", c -> signed(c, a -> Reply.ok().fluentPut("list", hot(a))));
		r.on("user/recommend.php", "get", c -> signed(c, a -> recommend(a, c)));
		r.on("user/recommend.php", "getcardlist", c -> signed(c, a -> cardList(a, c.str("mobile", ""))));
		r.on("user/mycard.php", "get", c -> signed(c, a -> myCard(a, c.str("userid", ""))));
		r.on("company/rank.php", "rank", c -> signed(c, a -> rank(c.str("companyname", ""))));
		r.on("user/jingying.php", "getrankspy", c -> signed(c, a -> Reply.ok().fluentPut("jylist", colleagues(a, c))));
		r.on("user/jingying.php", "addrankspyfriend", c -> signed(c, a -> {
			Accounts.Account to = Accounts.all().stream().filter(o -> String.valueOf(o.managerid).equals(c.str("rank_managerid"))).findFirst().orElse(null);
			return sent(send(a, to == null ? "" : to.mobile, to == null ? "" : info(to, "name"), c.str("message", ""), "", ""));
		}));
	}

	/** The caller by its ids and token; a stale token gets the refusal that signs the app out. */
	private static Reply signed(Call c, Function<Accounts.Account, JSONObject> answer) {
		Accounts.Account a = Accounts.of(c);
		if (a == null || !a.token.equals(c.str("token")))
			return Reply.encoded(Reply.refused("100", "token error"));
		return Reply.encoded(answer.apply(a).fluentPut("uid", a.uid));
	}

	@SuppressWarnings("unchecked")
	static <V> Map<String, V> store(Accounts.Account a, String name) {
		return (Map<String, V>) a.data.computeIfAbsent(name, k -> new ConcurrentHashMap<String, V>());
	}

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}

	private static boolean hasInfo(Accounts.Account a) {
		return !info(a, "name").isEmpty() && !info(a, "coname").isEmpty();
	}

	private static String info(Accounts.Account a, String field) {
		String v = a.personal.getString(field);
		return v == null ? "" : v;
	}

	// ---------------------------------------------------------------- the card sync

	/** Cards, labels, label members and notes as the phone changed them (operation 2 marks a deletion). */
	private static Reply update(Call c) {
		return signed(c, a -> {
			keep(store(a, CARDS), c.str("cards"), "cid");
			keep(store(a, TAGS), c.str("tags"), "tagid");
			keep(store(a, TAGCARDS), c.str("tagcards"), "tagid", "cid");
			keep(store(a, NOTES), c.str("notes"), "noteid");
			return Reply.ok();
		});
	}

	private static void keep(Map<String, JSONObject> into, String rows, String... key) {
		if (rows == null || rows.isEmpty())
			return;
		for (Object o : JSON.parseArray(rows)) {
			JSONObject row = (JSONObject) o;
			row.keySet().removeAll(SET_BY_UPLOADS); // only cards have them
			StringBuilder k = new StringBuilder();
			for (String part : key)
				k.append(k.length() > 0 ? "|" : "").append(row.getString(part));
			into.merge(k.toString(), row, (old, now) -> {
				old.putAll(now);
				return old;
			});
		}
	}

	/**
	 * getall: from time 0 everything that stands, otherwise whatever changed since it was last sent to
	 * this account (by the phone, by another account's request, by another part of the stand-in); read:
	 * the cards asked for by cid. The phone reads it as RtFirstDownload.
	 */
	private static Reply download(Call c) {
		return signed(c, a -> {
			Map<String, Integer> sent = store(a, SENT);
			JSONObject reply = Reply.ok();
			if ("read".equals(c.action())) {
				Set<String> cids = new HashSet<>(List.of(c.str("cids", c.str("cid", "")).split(",")));
				Map<String, JSONObject> cards = new LinkedHashMap<>();
				store(a, CARDS).forEach((cid, card) -> {
					if (cids.contains(cid))
						cards.put(cid, (JSONObject) card);
				});
				return reply.fluentPut("cards", changed(cards, "card", sent, null));
			}
			Boolean all = "0".equals(c.str("time", "0"));
			Map<String, JSONObject> people = new LinkedHashMap<>();
			for (Object r : store(a, FRIENDS).values()) {
				Accounts.Account other = Accounts.byId(((JSONObject) r).getIntValue("touid"));
				if (other != null)
					people.put(String.valueOf(other.uid), other.personal.clone().fluentPut("certstatusnew", info(other, "certstatus")));
			}
			return reply.fluentPut("cards", changed(store(a, CARDS), "card", sent, all))
					.fluentPut("tags", changed(store(a, TAGS), "tag", sent, all))
					.fluentPut("tagcards", changed(store(a, TAGCARDS), "tagcard", sent, all))
					.fluentPut("notes", changed(store(a, NOTES), "note", sent, all))
					.fluentPut("friends", changed(store(a, FRIENDS), "friend", sent, all))
					.fluentPut("friendusersinfo", changed(people, "person", sent, all))
					.fluentPut("recommendcard", changed(store(a, INVITED), "invited", sent, all));
		});
	}

	/** all: every row not deleted; false: the rows unlike what this account was last sent; null: every row. */
	private static JSONArray changed(Map<String, JSONObject> rows, String kind, Map<String, Integer> sent, Boolean all) {
		JSONArray out = new JSONArray();
		rows.forEach((key, row) -> {
			Integer hash = row.toJSONString().hashCode();
			if (all == null || (all ? row.getIntValue("operation") != 2 : !hash.equals(sent.get(kind + key))))
				out.add(row);
			sent.put(kind + key, hash);
		});
		return out;
	}

	// ---------------------------------------------------------------- friend requests

	private static Accounts.Account byMobile(String mobile) {
		String digits = mobile.replaceAll("\\D", "");
		for (Accounts.Account a : Accounts.all())
			if (!digits.isEmpty() && digits.endsWith(a.mobile)) // the app may put the country code in front
				return a;
		return null;
	}

	private static JSONObject relationWith(Accounts.Account a, String mobile) {
		for (Object o : store(a, FRIENDS).values()) {
			JSONObject r = (JSONObject) o;
			if (mobile.equals(r.getString("tomobile")) && !"07".equals(r.getString("status")) && !"07".equals(r.getString("show")))
				return r;
		}
		return null;
	}

	/** One side of a relation, kept in the owner's list; other is null for a number nobody has signed in with. */
	private static JSONObject relation(Accounts.Account owner, Accounts.Account other, String tomobile, int group, String roletype,
			String way, String message, String senduuid) {
		int id = IDS.incrementAndGet();
		JSONObject r = new JSONObject(true).fluentPut("id", id).fluentPut("groupid", group)
				.fluentPut("touid", other == null ? "" : String.valueOf(other.uid)).fluentPut("tomobile", tomobile)
				.fluentPut("touuid", "").fluentPut("senduuid", senduuid).fluentPut("uuid", String.valueOf(owner.uid))
				.fluentPut("type", "01").fluentPut("status", "01").fluentPut("roletype", roletype).fluentPut("show", "01")
				.fluentPut("way", way).fluentPut("message", message).fluentPut("handoutsource", "0").fluentPut("swapstatus", "")
				.fluentPut("name", other == null ? "" : info(other, "name")).fluentPut("company", other == null ? "" : info(other, "coname"))
				.fluentPut("position", other == null ? "" : info(other, "duty")).fluentPut("createtime", now()).fluentPut("updatetime", now());
		store(owner, FRIENDS).put(String.valueOf(id), r);
		return r;
	}

	/** Hands my card to the owner of this number: my side of the new relation, or a refusal. */
	private static JSONObject send(Accounts.Account me, String mobile, String name, String message, String way, String uuid) {
		Accounts.Account to = byMobile(mobile);
		String tomobile = to != null ? to.mobile : mobile.replaceAll("\\D", "").replaceFirst("^86(?=\\d{11}$)", "");
		if (!hasInfo(me))
			return Reply.refused("104", "请先完善个人信息");
		if (tomobile.isEmpty() || to == me)
			return Reply.refused("101", "请核实对方手机号");
		JSONObject mine = relationWith(me, tomobile);
		if (mine != null && "05".equals(mine.getString("status")))
			return Reply.refused("106", "已经交换过名片");
		if (mine != null && "01".equals(mine.getString("roletype")) && now() - mine.getLongValue("createtime") < 7 * 24 * 3600)
			return Reply.refused("105", "已经发送过名片");
		int group = IDS.incrementAndGet();
		JSONObject out = relation(me, to, tomobile, group, "01", way, message, "");
		if (uuid.length() > 0 && store(me, CARDS).containsKey(uuid))
			out.fluentPut("touuid", uuid).fluentPut("handoutsource", "1");
		if (to != null)
			relation(to, me, me.mobile, group, "02", way, message, "u" + me.uid);
		else
			store(me, INVITED).put(tomobile, new JSONObject(true).fluentPut("mobile", tomobile).fluentPut("name", name));
		return out;
	}

	private static JSONObject sent(JSONObject relation) {
		return relation.containsKey("errcode") ? relation : Reply.ok().fluentPut("friends", new JSONArray().fluentAdd(relation));
	}

	private static JSONObject sendToHot(Accounts.Account me) {
		if (!hasInfo(me))
			return Reply.refused("104", "请先完善个人信息");
		for (Object hot : hot(me))
			send(me, ((JSONObject) hot).getString("mobile"), "", "", "", "");
		return Reply.ok();
	}

	/** Sendfriendsbyrecord: each of params in turn; the ones refused come back in faillist. */
	private static JSONObject sendAll(Accounts.Account me, Call c) {
		JSONArray fails = new JSONArray();
		for (Object o : JSON.parseArray(c.str("params", "[]"))) {
			JSONObject p = (JSONObject) o;
			JSONObject r = send(me, p.getString("mobile"), p.getString("name"), p.getString("message"), c.str("way", ""), p.getString("uuid"));
			if (r.containsKey("errcode"))
				fails.add(new JSONObject(true).fluentPut("mobile", p.getString("mobile")).fluentPut("uuid", p.getString("uuid"))
						.fluentPut("code", r.getString("errcode")).fluentPut("msg", r.getString("errinfo")));
		}
		return Reply.ok().fluentPut("faillist", fails);
	}

	/** The other's card as it lands in a card list once cards are exchanged. */
	private static JSONObject cardOf(Accounts.Account other, String cid) {
		return new JSONObject(true).fluentPut("cid", cid).fluentPut("name", info(other, "name")).fluentPut("coname", info(other, "coname"))
				.fluentPut("duty", info(other, "duty")).fluentPut("mobile1", other.mobile).fluentPut("email1", info(other, "email"))
				.fluentPut("weixin", info(other, "weixin")).fluentPut("qq", info(other, "qq")).fluentPut("logopic", info(other, "logopic"))
				.fluentPut("fields", "100").fluentPut("audit", 1).fluentPut("operation", 0).fluentPut("createtime", now())
				.fluentPut("updatetime", now());
	}

	/** Both sides become friends ("05") and each gets the other's card in its list; returns owner's new card. */
	private static JSONObject exchange(Accounts.Account owner, Accounts.Account other, JSONObject r) {
		JSONObject card = cardOf(other, UUID.randomUUID().toString());
		store(owner, CARDS).put(card.getString("cid"), card);
		r.fluentPut("status", "05").fluentPut("swapstatus", "11").fluentPut("swapstatustime", now()).fluentPut("touuid", card.getString("cid"))
				.fluentPut("updatetime", now());
		return card;
	}

	/** acceptfriend: the request that userid sent me; RtModCard (friendships, friendinfos, cards). */
	private static JSONObject accept(Accounts.Account me, String userid) {
		JSONObject mine = null;
		for (Object o : store(me, FRIENDS).values()) {
			JSONObject r = (JSONObject) o;
			if (userid.equals(r.getString("touid")) && "02".equals(r.getString("roletype")) && "01".equals(r.getString("status")))
				mine = r;
		}
		Accounts.Account from = userid.matches("\\d+") ? Accounts.byId(Integer.parseInt(userid)) : null;
		if (mine == null || from == null)
			return Reply.refused("102", "已失效，无法接受名片");
		if (!hasInfo(me))
			return Reply.refused("101", "请先完善个人信息");
		if (!hasInfo(from))
			return Reply.refused("103", "对方的名片还未完善，请稍后再试");
		for (Object o : store(from, FRIENDS).values())
			if (mine.getIntValue("groupid") == ((JSONObject) o).getIntValue("groupid"))
				exchange(from, me, (JSONObject) o);
		JSONObject card = exchange(me, from, mine);
		JSONObject person = from.personal.clone().fluentPut("certstatusnew", info(from, "certstatus"));
		return Reply.ok().fluentPut("friendships", new JSONArray().fluentAdd(mine)).fluentPut("friendinfos", new JSONArray().fluentAdd(person))
				.fluentPut("cards", new JSONArray().fluentAdd(card));
	}

	/**
	 * delfriends: hides my relations of these groups. A refusal also tells the sender: type "1", or
	 * a request sent to me that is still open (new friends sends type "").
	 */
	private static JSONObject delete(Accounts.Account me, String groupids, String type) {
		Set<String> groups = new HashSet<>(List.of(groupids.split(",")));
		Set<String> refused = new HashSet<>();
		for (Object o : store(me, FRIENDS).values()) {
			JSONObject r = (JSONObject) o;
			if (groups.contains(r.getString("groupid")) && ("1".equals(type) || "02".equals(r.getString("roletype")) && "01".equals(r.getString("status"))))
				refused.add(r.getString("groupid"));
		}
		boolean found = false;
		for (Accounts.Account a : Accounts.all())
			for (Object o : store(a, FRIENDS).values()) {
				JSONObject r = (JSONObject) o;
				if (!groups.contains(r.getString("groupid")))
					continue;
				if (a == me) {
					found = true;
					r.fluentPut("show", "07").fluentPut("updatetime", now());
				} else if (refused.contains(r.getString("groupid"))) {
					r.fluentPut("status", "03").fluentPut("updatetime", now());
				}
			}
		return found ? Reply.ok() : Reply.refused("102", "记录不存在");
	}

	/** syncfriendinfo: my card touuid of this friend, rewritten from the friend's profile as it is now. */
	private static JSONObject syncFriend(Accounts.Account me, Call c) {
		String userid = c.str("userid", "");
		Accounts.Account other = userid.matches("\\d+") ? Accounts.byId(Integer.parseInt(userid)) : null;
		JSONObject card = ContactsApi.<JSONObject>store(me, CARDS).get(c.str("touuid", ""));
		if (other == null || card == null)
			return Reply.refused("102", "名片不存在");
		card.putAll(cardOf(other, card.getString("cid")));
		return Reply.ok().fluentPut("cards", new JSONArray().fluentAdd(card));
	}

	// ---------------------------------------------------------------- people to meet

	private static boolean related(Accounts.Account me, Accounts.Account other) {
		return relationWith(me, other.mobile) != null;
	}

	private static List<Accounts.Account> friendsOf(Accounts.Account a) {
		List<Accounts.Account> out = new ArrayList<>();
		for (Object o : store(a, FRIENDS).values()) {
			JSONObject r = (JSONObject) o;
			Accounts.Account f = Accounts.byId(r.getIntValue("touid"));
			if (f != null && "05".equals(r.getString("status")))
				out.add(f);
		}
		return out;
	}

	/** Hot people: my friends' friends that I have no relation with, the most shared first; num and logo tell the friends we share. */
	private static JSONArray hot(Accounts.Account me) {
		Map<Accounts.Account, List<Accounts.Account>> via = new LinkedHashMap<>();
		for (Accounts.Account f : friendsOf(me))
			for (Accounts.Account a : friendsOf(f))
				if (a != me && hasInfo(a) && !related(me, a))
					via.computeIfAbsent(a, k -> new ArrayList<>()).add(f);
		List<Accounts.Account> others = new ArrayList<>(via.keySet());
		others.sort(Comparator.comparingInt((Accounts.Account a) -> via.get(a).size()).reversed().thenComparingInt(a -> a.uid));
		JSONArray list = new JSONArray();
		for (Accounts.Account a : others.subList(0, Math.min(10, others.size()))) {
			JSONArray logo = new JSONArray();
			for (int i = 0; i < 4; i++)
				logo.add(i < via.get(a).size() ? info(via.get(a).get(i), "name") : "");
			list.add(new JSONObject(true).fluentPut("mobcode", a.nation.isEmpty() ? "86" : a.nation).fluentPut("mobile", a.mobile)
					.fluentPut("name", info(a, "name")).fluentPut("coname", info(a, "coname")).fluentPut("duty", info(a, "duty"))
					.fluentPut("logopic", info(a, "logopic")).fluentPut("certstatus", info(a, "certstatus")).fluentPut("uuid", "u" + a.uid)
					.fluentPut("num", via.get(a).size()).fluentPut("logo", logo));
		}
		return list;
	}

	private static boolean same(Accounts.Account a, Accounts.Account b, String field) {
		return !info(a, field).isEmpty() && info(a, field).equals(info(b, field));
	}

	private static boolean inMyCards(Accounts.Account me, Accounts.Account other) {
		for (Object o : store(me, CARDS).values()) {
			JSONObject card = (JSONObject) o;
			if (card.getIntValue("operation") != 2 && (other.mobile.equals(card.getString("mobile1")) || other.mobile.equals(card.getString("mobile2"))))
				return true;
		}
		return false;
	}

	/** get: the numbers of the people I may know, by what we share, and all of them in mobile (RtRecommendedShip); type 3 asks for people like text's owner. */
	private static JSONObject recommend(Accounts.Account me, Call c) {
		Accounts.Account like = "3".equals(c.str("type")) && byMobile(c.str("text", "")) != null ? byMobile(c.str("text", "")) : me;
		JSONArray mycard = new JSONArray(), company = new JSONArray(), city = new JSONArray(), industry = new JSONArray();
		for (Accounts.Account a : Accounts.all()) {
			JSONObject r = relationWith(me, a.mobile);
			if (a == me || a == like || !hasInfo(a) || (r != null && "05".equals(r.getString("status"))))
				continue;
			if (inMyCards(me, a))
				mycard.add(a.mobile);
			if (same(like, a, "coname"))
				company.add(a.mobile);
			if (same(like, a, "areacode"))
				city.add(a.mobile);
			if (same(like, a, "industrycode"))
				industry.add(a.mobile);
		}
		int today = 0;
		for (Object o : store(me, FRIENDS).values())
			today += "01".equals(((JSONObject) o).getString("roletype")) && now() - ((JSONObject) o).getLongValue("createtime") < 24 * 3600 ? 1 : 0;
		JSONObject datalist = new JSONObject(true).fluentPut("mycard", mycard).fluentPut("company", company).fluentPut("city", city)
				.fluentPut("industry", industry).fluentPut("school", new JSONArray());
		Set<Object> all = new LinkedHashSet<>(mycard);
		all.addAll(company);
		all.addAll(city);
		all.addAll(industry);
		return Reply.ok().fluentPut("hidestatus", 0).fluentPut("num", today).fluentPut("maxnum", 50).fluentPut("datalist", datalist)
				.fluentPut("mobile", new JSONArray(new ArrayList<>(all)));
	}

	/** getcardlist: who these numbers ("a;b;c") belong to, and what each shares with me (RtRecommendedFriend). */
	private static JSONObject cardList(Accounts.Account me, String mobiles) {
		JSONArray list = new JSONArray();
		for (String mobile : mobiles.split(";")) {
			Accounts.Account a = byMobile(mobile);
			if (a == null || a == me)
				continue;
			list.add(new JSONObject(true).fluentPut("name", info(a, "name")).fluentPut("coname", info(a, "coname"))
					.fluentPut("duty", info(a, "duty")).fluentPut("certstatus", info(a, "certstatus")).fluentPut("certstatusnew", info(a, "certstatus"))
					.fluentPut("mobcode", a.nation).fluentPut("mobile", a.mobile).fluentPut("logopic", info(a, "logopic"))
					.fluentPut("userid", String.valueOf(a.uid)).fluentPut("source", "1").fluentPut("company", same(me, a, "coname") ? 1 : 0)
					.fluentPut("inmycard", inMyCards(me, a) ? 1 : 0).fluentPut("city", same(me, a, "areacode") ? 1 : 0)
					.fluentPut("industry", same(me, a, "industrycode") ? 1 : 0).fluentPut("school", ""));
		}
		return Reply.ok().fluentPut("list", list);
	}

	/** mycard.php get: the card of userid's profile, or my own (RtMyInfo). */
	private static JSONObject myCard(Accounts.Account me, String userid) {
		Accounts.Account who = userid.isEmpty() ? me : userid.matches("\\d+") ? Accounts.byId(Integer.parseInt(userid)) : null;
		if (who == null || !hasInfo(who))
			return Reply.refused("101", "对方还未完善个人信息");
		JSONObject card = cardOf(who, "u" + who.uid).fluentPut("uid", who.uid).fluentPut("areacode", info(who, "areacode"))
				.fluentPut("areaname", info(who, "areaname"));
		return Reply.ok().fluentPut("cards", new JSONArray().fluentAdd(card));
	}

	/**
	 * rank: the people of this company among the accounts, by function, area and position; from:
	 * the other companies in their work records, to: where those with a record of it work now, each
	 * [company, people] with the most first (RtCompanyStructure).
	 */
	private static JSONObject rank(String company) {
		List<Accounts.Account> staff = new ArrayList<>();
		Map<String, Integer> from = new LinkedHashMap<>(), to = new LinkedHashMap<>();
		for (Accounts.Account a : Accounts.all()) {
			boolean here = !company.isEmpty() && company.equals(info(a, "coname"));
			if (here)
				staff.add(a);
			Set<String> others = new LinkedHashSet<>();
			boolean was = false;
			for (Object o : new ArrayList<>((List<?>) a.data.getOrDefault("settings.records", List.of()))) {
				String coname = ((JSONObject) o).getString("coname");
				was |= company.equals(coname);
				if (coname != null && !coname.isEmpty() && !coname.equals(company))
					others.add(coname);
			}
			if (here)
				others.forEach(n -> from.merge(n, 1, Integer::sum));
			else if (was && !company.isEmpty() && !info(a, "coname").isEmpty())
				to.merge(info(a, "coname"), 1, Integer::sum);
		}
		JSONArray division = count(staff, "industryname", "divid", "industrycode"), area = count(staff, "areaname", "areaid", "areacode"),
				poslevel = count(staff, "duty", null, null);
		JSONObject rank = new JSONObject(true).fluentPut("division", division).fluentPut("area", area).fluentPut("poslevel", poslevel)
				.fluentPut("from", ranked(from)).fluentPut("to", ranked(to)).fluentPut("mgr_count", String.valueOf(staff.size()))
				.fluentPut("division_count", String.valueOf(division.size())).fluentPut("area_count", String.valueOf(area.size()))
				.fluentPut("position_count", String.valueOf(poslevel.size())).fluentPut("from_count", String.valueOf(from.size())).fluentPut("coid", company);
		return Reply.ok().fluentPut("rank", rank);
	}

	private static JSONArray ranked(Map<String, Integer> people) {
		JSONArray rows = new JSONArray();
		people.entrySet().stream().sorted(Map.Entry.<String, Integer>comparingByValue().reversed())
				.forEach(e -> rows.add(new JSONArray().fluentAdd(e.getKey()).fluentAdd(String.valueOf(e.getValue()))));
		return rows;
	}

	/** getrankspy: the people of a company structure's function (divid) or area (areaid), as ModRecommendedFriend reads them. */
	private static JSONArray colleagues(Accounts.Account me, Call c) {
		JSONArray list = new JSONArray();
		for (Accounts.Account a : Accounts.all()) {
			if (a == me || !c.str("coid", "").equals(info(a, "coname")) || !c.str("divid", "").isEmpty() && !c.str("divid").equals(info(a, "industrycode"))
					|| !c.str("areaid", "").isEmpty() && !c.str("areaid").equals(info(a, "areacode")))
				continue;
			JSONObject mine = relationWith(me, a.mobile);
			list.add(new JSONObject(true).fluentPut("managerid", String.valueOf(a.managerid)).fluentPut("relationaccid", String.valueOf(a.accountid))
					.fluentPut("userid", String.valueOf(a.uid)).fluentPut("cname", info(a, "name")).fluentPut("companyname", info(a, "coname"))
					.fluentPut("position", info(a, "duty")).fluentPut("issend", mine == null ? "0" : "05".equals(mine.getString("status")) ? "5" : "1"));
		}
		return list;
	}

	private static JSONArray count(List<Accounts.Account> staff, String field, String idName, String idField) {
		Map<String, JSONObject> groups = new LinkedHashMap<>();
		for (Accounts.Account a : staff) {
			if (info(a, field).isEmpty())
				continue;
			JSONObject g = groups.computeIfAbsent(info(a, field), name -> new JSONObject(true).fluentPut("name", name).fluentPut("count", "0"));
			g.put("count", String.valueOf(Integer.parseInt(g.getString("count")) + 1));
			g.put("percent", Integer.parseInt(g.getString("count")) * 100 / staff.size() + "%");
			if (idName != null)
				g.put(idName, info(a, idField));
		}
		return new JSONArray(new ArrayList<>(groups.values()));
	}
}
