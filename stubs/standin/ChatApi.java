// Stand-in server for the app's own backend (not the vendor's code): part 5, chat and meetings (the
// chat account, common phrases, sensitive words, and what the chat screens send about a hunter:
// résumés, reports, the black-list log, the online reminder, ratings).
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

final class ChatApi {
	/** The words that chat masks, as the sensitive-word dictionary hands them out. */
	static final List<String> SENSITIVE_WORDS = Arrays.asList("代考", "刷单", "赌博", "裸聊");

	/** The tags of a hunter's rating: type 1 for four stars or more, type 2 for fewer. */
	private static final String[][] RATING_TAGS = {{"1", "1", "专业靠谱"}, {"2", "1", "反馈及时"}, {"3", "1", "职位匹配"},
			{"11", "2", "回复太慢"}, {"12", "2", "职位不实"}, {"13", "2", "态度冷淡"}};
	private static final String[] STAR_TEXT = {"", "非常差", "差", "一般", "满意", "非常满意"};

	private ChatApi() {
	}

	static void register(StandInServer.Routes r) {
		r.on("user/yunxin.php", "getneteaseinfo", c -> signedIn(c, a -> Reply.ok().fluentPut("neteaseid", a.neteaseid).fluentPut("neteasetoken", a.neteasetoken)));
		r.on("user/phrase.php", "get", c -> signedIn(c, a -> Reply.ok().fluentPut("info", phrases(a))));
		r.on("user/phrase.php", "update", c -> signedIn(c, a -> savePhrases(c, a)));
		r.on("dict/get_sensitive_words.php", null, c -> Reply.encoded(Reply.ok().fluentPut("dict", SENSITIVE_WORDS)));
		r.on("user/log.php", "blacklog", c -> signedIn(c, a -> {
			list(a, "chat.blacklog").add(new JSONObject(true).fluentPut("touid", c.str("touid")).fluentPut("type", c.integer("type", 0))
					.fluentPut("role", c.integer("role", 0)));
			return Reply.ok();
		}));
		r.on("user/jingying.php", "sendresumetospy", c -> signedIn(c, a -> {
			if (c.str("resumeid", "").isEmpty())
				return Reply.refused("101", "尚未完善个人简历");
			list(a, "chat.resumessent").add(new JSONObject(true).fluentPut("spyid", spyId(c)).fluentPut("resumeid", c.str("resumeid")));
			return Reply.ok();
		}));
		r.on("user/jingying.php", "reportstatus", c -> signedIn(c, a -> Reply.ok().fluentPut("status", reports(a).containsKey(spyId(c)) ? 1 : 0)));
		r.on("user/jingying.php", "reportspy", c -> signedIn(c, a -> {
			if (c.str("desc", "").trim().isEmpty())
				return Reply.refused("102", "请填写举报说明");
			if (reports(a).containsKey(spyId(c)))
				return Reply.refused("103", "您已经举报过Ta了");
			int pictures = 0;
			while (c.str("pic" + (pictures + 1)) != null)
				pictures++;
			reports(a).put(spyId(c), new JSONObject(true).fluentPut("type", c.str("type")).fluentPut("desc", c.str("desc")).fluentPut("pictures", pictures));
			return Reply.ok();
		}));
		r.on("api/spyremark.php", "getMgrForSpyRemarkStatus", c -> eliteSignedIn(c, a -> {
			JSONObject remark = remarks(a).get(spyId(c));
			JSONObject taglist = new JSONObject(true).fluentPut("all", tags(null, "")).fluentPut("type1", tags("1", "")).fluentPut("type2", tags("2", ""));
			return new JSONObject(true).fluentPut("status", "1").fluentPut("data", new JSONObject(true)
					.fluentPut("remarkstatus", remark != null ? "1" : "0").fluentPut("taglist", taglist).fluentPut("remarkinfo", remark));
		}));
		r.on("api/spyremark.php", "saveMgrForSpyRemark", c -> eliteSignedIn(c, a -> {
			int stars = c.integer("starnum", 0);
			String tagid = c.str("tagid", "");
			if (stars < 1 || stars > 5 || tagid.isEmpty())
				return new JSONObject(true).fluentPut("status", "0").fluentPut("msg", "请选择星级和标签");
			if (remarks(a).containsKey(spyId(c)))
				return new JSONObject(true).fluentPut("status", "0").fluentPut("msg", "您已评价过TA");
			remarks(a).put(spyId(c), new JSONObject(true).fluentPut("accountid", String.valueOf(a.accountid)).fluentPut("managerid", String.valueOf(a.managerid))
					.fluentPut("spyid", spyId(c)).fluentPut("starnum", stars).fluentPut("starnumtext", STAR_TEXT[stars])
					.fluentPut("tagchecked", tags(null, tagid)).fluentPut("remark", c.str("remark", "")).fluentPut("content", c.str("remark", ""))
					.fluentPut("showname", c.integer("anonymous", 1) == 1 ? "匿名用户" : a.personal.getString("name"))
					.fluentPut("createdate", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date())));
			return new JSONObject(true).fluentPut("status", "1").fluentPut("msg", "");
		}));
		r.on("api/spy.php", "getSpyLoginRemind", c -> eliteSignedIn(c, a -> new JSONObject(true).fluentPut("status", "1")
				.fluentPut("data", new JSONObject().fluentPut("loginremindstatus", reminders(a).getOrDefault(spyId(c), "0")))));
		r.on("api/spy.php", "setSpyLoginRemind", c -> eliteSignedIn(c, a -> {
			String setting = c.str("loginremindsetting", "");
			if (!setting.equals("0") && !setting.equals("1"))
				return new JSONObject(true).fluentPut("status", "0").fluentPut("msg", "设置有误");
			reminders(a).put(spyId(c), setting);
			return new JSONObject(true).fluentPut("status", "1").fluentPut("msg", "");
		}));
	}

	interface Answer {
		JSONObject of(Accounts.Account a) throws Exception;
	}

	/** The app's own protocol: the account by its ids, and its token from the last sign-in. */
	private static Reply signedIn(Call c, Answer answer) throws Exception {
		Accounts.Account a = Accounts.of(c);
		if (a == null || !a.token.equals(c.str("token")))
			return Reply.encoded(Reply.refused("401", "登录已失效，请重新登录"));
		return Reply.encoded(answer.of(a));
	}

	/** The newer calls: the account by its accountid, and the job area's token. */
	private static Reply eliteSignedIn(Call c, Answer answer) throws Exception {
		Accounts.Account a = Accounts.of(c);
		if (a == null || !a.jytoken.equals(c.str("jytoken")))
			return Reply.json(new JSONObject(true).fluentPut("status", "0").fluentPut("msg", "登录已失效，请重新登录"));
		return Reply.json(answer.of(a));
	}

	/** A hunter as the calls name them: the chat account ("spy_" and the id) or the id alone. */
	private static String spyId(Call c) {
		return c.str("spyid", "").replaceFirst("^spy_", "");
	}

	@SuppressWarnings("unchecked")
	private static List<Object> list(Accounts.Account a, String name) {
		return (List<Object>) a.data.computeIfAbsent(name, k -> new CopyOnWriteArrayList<>());
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> reports(Accounts.Account a) {
		return (Map<String, Object>) a.data.computeIfAbsent("chat.reports", k -> new ConcurrentHashMap<>());
	}

	@SuppressWarnings("unchecked")
	private static Map<String, String> reminders(Accounts.Account a) {
		return (Map<String, String>) a.data.computeIfAbsent("chat.onlineremind", k -> new ConcurrentHashMap<>());
	}

	@SuppressWarnings("unchecked")
	private static Map<String, JSONObject> remarks(Accounts.Account a) {
		return (Map<String, JSONObject>) a.data.computeIfAbsent("chat.remarks", k -> new ConcurrentHashMap<>());
	}

	/** The rating tags of one type (all when null), or those whose ids the csv names (all when empty). */
	private static List<JSONObject> tags(String type, String ids) {
		List<String> wanted = Arrays.asList(ids.split(","));
		List<JSONObject> found = new ArrayList<>();
		for (String[] t : RATING_TAGS)
			if ((type == null || type.equals(t[1])) && (ids.isEmpty() || wanted.contains(t[0])))
				found.add(new JSONObject(true).fluentPut("id", t[0]).fluentPut("type", t[1]).fluentPut("name", t[2]).fluentPut("checked", ids.isEmpty() ? 0 : 1));
		return found;
	}

	@SuppressWarnings("unchecked")
	static List<String> phrases(Accounts.Account a) {
		return (List<String>) a.data.computeIfAbsent("chat.phrases", k -> new CopyOnWriteArrayList<>());
	}

	/** The whole list as the app sends it (content: the phrases in their order); none may hold a sensitive word. */
	private static JSONObject savePhrases(Call c, Accounts.Account a) {
		List<String> content = new ArrayList<>();
		Object sent = c.json.get("content");
		if (sent != null)
			content.addAll(JSON.parseArray(JSON.toJSONString(sent), String.class));
		for (String phrase : content)
			for (String word : SENSITIVE_WORDS)
				if (phrase.contains(word))
					return Reply.refused("102", "常用语含有敏感词“" + word + "”");
		List<String> kept = phrases(a);
		kept.clear();
		kept.addAll(content);
		return Reply.ok();
	}
}
