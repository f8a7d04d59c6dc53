// Stand-in server for the app's own backend (not the vendor's code): part 6, my centre, settings and the rest
// (profile, work and education records, sharing and privacy, blocked companies, SMS reminders, account phone and
// password, feedback, version check, a card's timeline, Weibo pairing). Weibo's own hosts get plain answers.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class SettingsApi {
	private static final AtomicInteger IDS = new AtomicInteger(5000);
	/** Pictures the app uploaded (avatars, work-card photos), by the id in their address. */
	private static final Map<String, byte[]> PICTURES = new ConcurrentHashMap<>();
	private static final String MOB5 = "http://mob5up.cardapp.example/";
	private static final byte[] SEPARATOR = "##\r\n\r\n##".getBytes(StandardCharsets.US_ASCII);

	private SettingsApi() {
	}

	static void register(StandInServer.Routes r) {
		r.on("sys/pass.php", "version", SettingsApi::version);
		r.on("sys/app.apk", null, c -> Reply.bytes("application/vnd.android.package-archive", release()));
		r.on("sys/feedback.php", "feedback", SettingsApi::feedback);
		r.on("user/record.php", "get", SettingsApi::recordGet);
		r.on("user/record.php", "edit", SettingsApi::profileEdit);
		r.on("user/record.php", "delete", SettingsApi::recordDelete);
		r.on("user/record.php", "setsharestatus", SettingsApi::share);
		r.on("user/record.php", "update", SettingsApi::educationSave);
		r.on("user/record.php", "edudel", SettingsApi::educationDelete);
		r.on("userlogo.php", null, SettingsApi::logoUpload);
		r.on("userrecord.php", null, SettingsApi::recordUpload);
		r.on("user/changephone.php", "sendsmscode", SettingsApi::contactSms);
		r.on("user/changephone.php", "changemobile", SettingsApi::contactPhone);
		r.on("user/jobs.php", "checkmobile", c -> Reply.encoded(Reply.ok().fluentPut("exist", Accounts.existing(c.str("mobile", "").trim()) == null ? 0 : 1)));
		r.on("user/jobs.php", "modifyuserinfo", SettingsApi::modifyUserInfo);
		r.on("user/jingying.php", "resumesyncperson", SettingsApi::resumeSync);
		r.on("api/mkxPrivacy.php", "getSheildCompany", c -> shieldList(c, null));
		r.on("api/mkxPrivacy.php", "searchSheildCompany", c -> shieldList(c, c.str("keyword", "").trim()));
		r.on("api/mkxPrivacy.php", "setSheildCompany", SettingsApi::shieldSet);
		r.on("api/mkxPrivacy.php", "getMsgRemind", SettingsApi::remindGet);
		r.on("api/mkxPrivacy.php", "setMsgRemind", SettingsApi::remindSet);
		r.on("api/mgrprivacy.php", "setprivacy", SettingsApi::recommendSet);
		r.on("api/mgrprivacy.php", "getprivacy", SettingsApi::recommendGet);
		r.on("timeline/behavior.php", "get", SettingsApi::timelineGet);
		r.on("timeline/behavior.php", "create", SettingsApi::timelineCreate);
		r.on("timeline/behavior.php", "update", SettingsApi::timelineUpdate);
		r.on("timeline/behavior.php", "del", SettingsApi::timelineDelete);
		r.on("map/getadd.php", null, SettingsApi::address);
		r.on("weibo/pair.php", "bind", SettingsApi::weiboBind);
		r.on("weibo/pair.php", "unbind", SettingsApi::weiboUnbind);
		r.on("weibo/pair.php", "link", SettingsApi::weiboLink);
		r.on("weibo/pair.php", "unlink", SettingsApi::weiboLink);
		r.on("weibo/pair.php", "getall", SettingsApi::weiboAll);
		// Weibo itself (another company's service): plain answers that let the code run.
		r.onHost("open.weibo.cn", "oauth2/authorize", SettingsApi::weiboAuthorize);
		// Weibo's tags endpoint answers with the tags of the user asked for; this stub always
		// answers an empty array and ignores every argument.
		r.onHost("api.weibo.com", "2/tags.json", c -> Reply.json(new JSONArray()));
		// Weibo's users/show needs an access token and answers with the real profile, or an error
		// for an unknown user. This stub checks no token. It makes up a plain profile for any uid
		// or screen name, with zero followers, not verified and no avatar. A screen name becomes
		// an id taken from its hash. A uid that is not a number makes Long.parseLong throw instead
		// of giving Weibo's error answer.
		r.onHost("api.weibo.com", "2/users/show.json", c -> Reply.json(weiboUser(c.str("uid") != null ? Long.parseLong(c.str("uid")) : weiboId(c.str("screen_name", "")))));
		r.onHost("api.weibo.com", "2/search/suggestions/at_users.json", SettingsApi::weiboAtUsers);
		// Weibo's friends, common-friends and friends-chain endpoints page through real user
		// lists. Here every one of them always answers with no users, cursor 0 and total 0,
		// whatever user or cursor is asked for.
		for (String friends : new String[] {"2/friendships/friends.json", "2/friendships/friends/in_common.json", "2/friendships/friends_chain/followers.json"})
			r.onHost("api.weibo.com", friends, c -> Reply.json(new JSONObject(true).fluentPut("users", new JSONArray()).fluentPut("next_cursor", 0).fluentPut("total_number", 0)));
		// Weibo's mobile site serves real pages. In this stub any path on that host gives a bare
		// HTML page whose body is just the requested path.
		r.onHost("m.weibo.cn", "*", c -> Reply.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>" + c.path + "</body></html>"));
	}

	// ---------------------------------------------------------------- accounts

	/** The caller, when its ids and one of its tokens match the account's. */
	static Accounts.Account signedIn(Call c) {
		Accounts.Account a = Accounts.of(c);
		if (a == null || a.token.isEmpty())
			return null;
		return a.token.equals(c.str("token")) || a.jobtoken.equals(c.str("jobtoken")) || a.jytoken.equals(c.str("jytoken")) ? a : null;
	}

	private static Reply expired() {
		return Reply.encoded(Reply.refused("401", "登录已失效，请重新登录"));
	}

	@SuppressWarnings("unchecked")
	private static <T> T kept(Accounts.Account a, String name, java.util.function.Supplier<T> made) {
		return (T) a.data.computeIfAbsent(name, k -> made.get());
	}

	private static List<JSONObject> list(Accounts.Account a, String name) {
		return kept(a, name, () -> java.util.Collections.synchronizedList(new ArrayList<JSONObject>()));
	}

	/** The profile as ModPersonal reads it; the certification shown is the current one. */
	private static JSONObject info(Accounts.Account a) {
		JSONObject info = new JSONObject(true);
		info.putAll(a.personal);
		info.put("certstatusnew", a.personal.getString("certstatus"));
		return info;
	}

	private static long stamp(String date) {
		Matcher m = Pattern.compile("(\\d{4})\\D+(\\d{1,2})").matcher(date == null ? "" : date);
		if (!m.find())
			return 0;
		try {
			return new SimpleDateFormat("yyyy-M", Locale.ROOT).parse(m.group(1) + "-" + m.group(2)).getTime() / 1000;
		} catch (java.text.ParseException e) {
			return 0;
		}
	}

	// ---------------------------------------------------------------- version, feedback, picture codes

	/** The release the server offers: the version this project builds (its manifest). */
	private static long latest() throws Exception {
		Matcher m = Pattern.compile("versionName=\"([\\d.]+)\"").matcher(new String(Files.readAllBytes(Paths.get("src/main/AndroidManifest.xml")), StandardCharsets.UTF_8));
		String[] v = (m.find() ? m.group(1) : "0").split("\\.");
		long n = 0;
		for (int i = 0; i < 3; i++)
			n = n * 100 + (i < v.length ? Long.parseLong(v[i]) : 0);
		return v.length == 1 ? Long.parseLong(v[0]) : n;
	}

	private static byte[] release() throws Exception {
		Path apk = Paths.get("target/resources.apk");
		return Files.exists(apk) ? Files.readAllBytes(apk) : new byte[0];
	}

	private static Reply version(Call c) throws Exception {
		long latest = latest();
		boolean newer = c.integer("version", 0) < latest;
		return Reply.encoded(Reply.ok().fluentPut("latestversion", String.valueOf(latest)).fluentPut("forceupdate", newer ? 1 : 0)
				.fluentPut("downloadurl", newer ? "http://api.vendor-a.example/sys/app.apk" : "")
				.fluentPut("message", newer ? "新版本 " + latest + " 已发布" : ""));
	}

	private static Reply feedback(Call c) {
		Accounts.Account a = signedIn(c);
		if (a == null)
			return expired();
		String content = c.str("content", "").trim();
		if (content.isEmpty())
			return Reply.encoded(Reply.refused("101", "反馈内容不能为空"));
		list(a, "settings.feedback").add(new JSONObject(true).fluentPut("content", content).fluentPut("os", c.str("os", ""))
				.fluentPut("verno", c.str("verno", "")).fluentPut("imgarr", c.str("imgarr", "")));
		return Reply.encoded(Reply.ok());
	}

	// ---------------------------------------------------------------- profile, records, education (user/record.php)

	private static Reply recordGet(Call c) {
		Accounts.Account me = signedIn(c);
		if (me == null)
			return expired();
		Accounts.Account who = c.str("userid", "").trim().isEmpty() ? me : Accounts.byId(c.integer("userid", 0));
		if (who == null)
			return Reply.encoded(Reply.refused("101", "对方已注销帐号"));
		List<JSONObject> records = new ArrayList<>(list(who, "settings.records"));
		String wanted = c.str("recordcardid", "");
		records.sort((x, y) -> Boolean.compare(!x.getString("recordcardid").equals(wanted), !y.getString("recordcardid").equals(wanted)));
		return Reply.encoded(Reply.ok().fluentPut("info", info(who)).fluentPut("records", records)
				.fluentPut("education", new ArrayList<>(list(who, "settings.education"))).fluentPut("share", share(who)));
	}

	/** The sharing of the profile as the account keeps it (the record and the sign-in give it): status 0 open, 1 closed, and when it was set. */
	static JSONObject share(Accounts.Account a) {
		return new JSONObject(true).fluentPut("sharestatus", kept(a, "settings.sharestatus", () -> 0))
				.fluentPut("sharetime", String.valueOf(kept(a, "settings.sharetime", () -> 0L)));
	}

	private static Reply profileEdit(Call c) {
		Accounts.Account a = signedIn(c);
		if (a == null)
			return expired();
		if (c.str("name", "").trim().isEmpty() || c.str("coname", "").trim().isEmpty())
			return Reply.encoded(Reply.refused("101", "姓名和公司不能为空"));
		JSONObject p = a.personal;
		boolean certified = !"00".equals(p.getString("certstatus"));
		if (certified && !(c.str("name").equals(p.getString("name")) && c.str("coname").equals(p.getString("coname")) && c.str("email", "").equals(p.getString("email"))))
			p.put("certstatus", "00");
		for (String f : new String[] {"name", "coname", "duty", "areaname", "areacode", "email", "qq", "weixin"})
			p.put(f, c.str(f, ""));
		p.put("gender", c.integer("gender", 1));
		p.put("recordcardid", c.integer("recordcardid", 0));
		if (!c.str("industry", "").equals(p.getString("industrycode")))
			p.fluentPut("industrycode", c.str("industry", "")).fluentPut("industryname", "");
		if (p.getString("cid") == null)
			p.put("cid", "p" + a.uid);
		return Reply.encoded(Reply.ok());
	}

	/** The parts of an upload: the app's JSON (sys, action, data) and the file after the separator. */
	private static Object[] upload(Call c) {
		byte[] body = c.body;
		int at = -1;
		for (int i = 0; i + SEPARATOR.length <= body.length && at < 0; i++)
			if (Arrays.equals(Arrays.copyOfRange(body, i, i + SEPARATOR.length), SEPARATOR))
				at = i;
		String json = Codec.unpack(new String(body, 0, at < 0 ? body.length : at, StandardCharsets.ISO_8859_1));
		JSONObject all = json.startsWith("{") ? JSON.parseObject(json) : new JSONObject();
		Object sys = all.get("sys"), data = all.get("data");
		JSONObject s = sys instanceof String ? JSON.parseObject((String) sys) : (JSONObject) sys;
		JSONObject d = data instanceof String ? JSON.parseObject((String) data) : (JSONObject) data;
		byte[] file = at < 0 ? new byte[0] : Arrays.copyOfRange(body, at + SEPARATOR.length, body.length);
		Accounts.Account a = s == null ? null : Accounts.byId(s.getIntValue("uid"));
		if (a != null && !a.token.equals(s.getString("token")))
			a = null;
		return new Object[] {a, d == null ? new JSONObject() : d, file};
	}

	/** The answer of the picture uploads (RpBase): result.code 0, and data. */
	private static Reply uploaded(int code, String message, JSONObject data) {
		return Reply.bytes("text/plain", Codec.pack(JSON.toJSONString(new JSONObject(true)
				.fluentPut("result", new JSONObject(true).fluentPut("code", code).fluentPut("time", System.currentTimeMillis() / 1000).fluentPut("message", message))
				.fluentPut("data", data))));
	}

	private static String keep(String script, byte[] picture) {
		String id = UUID.randomUUID().toString().replace("-", "");
		PICTURES.put(id, picture);
		return MOB5 + script + "?show=" + id;
	}

	private static Reply shown(Call c) {
		byte[] picture = PICTURES.get(c.query.get("show"));
		return picture == null ? Reply.status(404) : Reply.bytes("image/jpeg", picture);
	}

	private static Reply logoUpload(Call c) {
		if (c.query.containsKey("show"))
			return shown(c);
		Object[] up = upload(c);
		Accounts.Account a = (Accounts.Account) up[0];
		byte[] file = (byte[]) up[2];
		if (a == null)
			return uploaded(401, "登录已失效，请重新登录", new JSONObject());
		if (file.length == 0)
			return uploaded(101, "图片为空", new JSONObject());
		String url = keep("userlogo.php", file);
		a.personal.put("logopic", url);
		return uploaded(0, "", new JSONObject(true).fluentPut("userlogo", url));
	}

	private static Reply recordUpload(Call c) {
		if (c.query.containsKey("show"))
			return shown(c);
		Object[] up = upload(c);
		Accounts.Account a = (Accounts.Account) up[0];
		JSONObject d = (JSONObject) up[1];
		byte[] file = (byte[]) up[2];
		if (a == null)
			return uploaded(401, "登录已失效，请重新登录", new JSONObject());
		if (d.getString("coname") == null || d.getString("coname").trim().isEmpty())
			return uploaded(101, "公司名称不能为空", new JSONObject());
		List<JSONObject> records = list(a, "settings.records");
		int id = d.getIntValue("recordcardid");
		JSONObject record = null;
		for (JSONObject one : records)
			if (one.getIntValue("recordcardid") == id && id != 0)
				record = one;
		if (record == null) {
			record = new JSONObject(true).fluentPut("recordcardid", IDS.incrementAndGet()).fluentPut("cardurl", "")
					.fluentPut("certstatus", "0").fluentPut("userid", String.valueOf(a.uid)).fluentPut("createtime", System.currentTimeMillis() / 1000);
			records.add(0, record);
		}
		record.fluentPut("coname", d.getString("coname").trim()).fluentPut("duty", d.getString("duty") == null ? "" : d.getString("duty"))
				.fluentPut("starttime", d.getString("starttime")).fluentPut("endtime", d.getString("endtime"))
				.fluentPut("starttimestamp", stamp(d.getString("starttime"))).fluentPut("endtimestamp", stamp(d.getString("endtime")));
		if (file.length > 0)
			record.put("cardurl", keep("userrecord.php", file));
		record.put("certstatusnew", record.getString("certstatus"));
		JSONObject p = a.personal;
		if (p.getIntValue("recordcardid") == 0 || p.getIntValue("recordcardid") == record.getIntValue("recordcardid"))
			p.fluentPut("recordcardid", record.getIntValue("recordcardid")).fluentPut("coname", record.getString("coname")).fluentPut("duty", record.getString("duty"));
		return uploaded(0, "", record);
	}

	private static Reply recordDelete(Call c) {
		Accounts.Account a = signedIn(c);
		if (a == null)
			return expired();
		List<JSONObject> records = list(a, "settings.records");
		int id = c.integer("recordcardid", 0);
		if (records.size() <= 1)
			return Reply.encoded(Reply.refused("101", "至少保留一条工作经历"));
		if (!records.removeIf(one -> one.getIntValue("recordcardid") == id))
			return Reply.encoded(Reply.refused("102", "工作经历不存在"));
		if (a.personal.getIntValue("recordcardid") == id) {
			JSONObject first = records.get(0);
			a.personal.fluentPut("recordcardid", first.getIntValue("recordcardid")).fluentPut("coname", first.getString("coname")).fluentPut("duty", first.getString("duty"));
		}
		return Reply.encoded(Reply.ok());
	}

	private static Reply educationSave(Call c) {
		Accounts.Account a = signedIn(c);
		if (a == null)
			return expired();
		if (c.str("school", "").trim().isEmpty())
			return Reply.encoded(Reply.refused("101", "学校名称不能为空"));
		List<JSONObject> all = list(a, "settings.education");
		int id = c.integer("educationid", 0);
		JSONObject one = null;
		for (JSONObject e : all)
			if (id != 0 && e.getIntValue("educationid") == id)
				one = e;
		if (one == null) {
			one = new JSONObject(true).fluentPut("educationid", IDS.incrementAndGet()).fluentPut("userid", a.uid).fluentPut("logourl", "")
					.fluentPut("createtime", System.currentTimeMillis() / 1000);
			all.add(one);
		}
		one.fluentPut("educationname", c.str("education", "")).fluentPut("school", c.str("school").trim()).fluentPut("major", c.str("major", ""))
				.fluentPut("starttime", c.str("starttime", "")).fluentPut("endtime", c.str("endtime", ""))
				.fluentPut("starttimestamp", stamp(c.str("starttime"))).fluentPut("endtimestamp", stamp(c.str("endtime")));
		return Reply.encoded(Reply.ok().fluentPut("data", one));
	}

	private static Reply educationDelete(Call c) {
		Accounts.Account a = signedIn(c);
		if (a == null)
			return expired();
		int id = c.integer("eduid", 0);
		return list(a, "settings.education").removeIf(e -> e.getIntValue("educationid") == id) ? Reply.encoded(Reply.ok())
				: Reply.encoded(Reply.refused("102", "教育经历不存在"));
	}

	/** Sharing my profile: 0 open, 1 closed; once closed, it opens again only after 48 hours. */
	private static Reply share(Call c) {
		Accounts.Account a = signedIn(c);
		if (a == null)
			return expired();
		int status = c.integer("status", 0);
		long now = System.currentTimeMillis() / 1000;
		int current = kept(a, "settings.sharestatus", () -> 0);
		if (status == 0 && current == 1 && now - (long) kept(a, "settings.sharetime", () -> 0L) < 48 * 3600)
			return Reply.encoded(Reply.refused("101", "关闭后48小时内不能重新开启"));
		a.data.put("settings.sharestatus", status);
		a.data.put("settings.sharetime", now);
		return Reply.encoded(Reply.ok());
	}

	// ---------------------------------------------------------------- the profile's contact phone, the login phone and password

	private static Reply contactSms(Call c) {
		Accounts.Account a = signedIn(c);
		if (a == null)
			return expired();
		String mobile = c.str("mobile", "").trim();
		if (mobile.isEmpty())
			return Reply.encoded(Reply.refused("101", "请输入手机号"));
		if (!Accounts.checkPictureCode(c.str("mid", ""), c.str("imgcode")))
			return Reply.encoded(Reply.refused("102", "图形验证码错误"));
		Accounts.sendSms(mobile);
		return Reply.encoded(Reply.ok());
	}

	private static Reply contactPhone(Call c) {
		Accounts.Account a = signedIn(c);
		if (a == null)
			return expired();
		String mobile = c.str("mobile", "").trim();
		if (!Accounts.checkSms(mobile, c.str("smscode")))
			return Reply.encoded(Reply.refused("103", "验证码错误，请重新输入"));
		a.personal.fluentPut("mobile", mobile).fluentPut("mobcode", c.str("mobcode", ""));
		return Reply.encoded(Reply.ok().fluentPut("changepwdtime", 0));
	}

	/**
	 * One action for several changes: the password with the old one, the password with an SMS code to the login
	 * phone, the login phone with an SMS code to the new one, or the email.
	 */
	private static Reply modifyUserInfo(Call c) {
		Accounts.Account a = signedIn(c);
		if (a == null)
			return expired();
		String mobile = c.str("mobile", "").trim(), phonecode = c.str("phonecode", ""), password = c.str("password", "");
		String newPassword = c.str("newpassword", ""), newEmail = c.str("newemail", "");
		if (!newEmail.isEmpty()) {
			if (!Accounts.checkPictureCode(c.str("mid", ""), c.str("verifycode")))
				return Reply.encoded(Reply.refused("102", "图形验证码错误"));
		} else if (!password.isEmpty()) {
			if (!password.equals(a.password))
				return Reply.encoded(Reply.refused("104", "原密码错误"));
			if (newPassword.isEmpty())
				return Reply.encoded(Reply.refused("105", "请输入新密码"));
			a.password = newPassword;
		} else if (!Accounts.checkSms(mobile, phonecode)) {
			return Reply.encoded(Reply.refused("103", "验证码错误，请重新输入"));
		} else if (!newPassword.isEmpty()) {
			if (!mobile.equals(a.mobile))
				return Reply.encoded(Reply.refused("106", "手机号与帐号不符"));
			a.password = newPassword;
		} else if (!Accounts.changeMobile(a, mobile)) {
			return Reply.encoded(Reply.refused("107", "该手机号已绑定其他帐号"));
		} else {
			a.nation = c.str("nation", "");
		}
		return Reply.encoded(Reply.ok().fluentPut("accountid", a.accountid).fluentPut("jobtoken", a.jobtoken)
				.fluentPut("jobmobile", a.mobile).fluentPut("jobmobcode", AccountApi.dialCode(a.nation)));
	}

	// ---------------------------------------------------------------- the job area's counts and résumés (user/jingying.php)

	/** Unread news: entries of the account's "jobs.applications" and "jobs.invitations" not yet read. */
	/** The person's fields of the résumé (kept by JobsApi) become the profile; its work and education become records. */
	private static Reply resumeSync(Call c) {
		Accounts.Account a = signedIn(c);
		if (a == null)
			return expired();
		JSONObject resume = JobsApi.resume(a, c.str("resumeid"));
		if (resume == null || resume.getJSONObject("c").getJSONObject("baseinfo") == null)
			return Reply.encoded(Reply.refused("101", "简历不存在"));
		JSONObject sections = resume.getJSONObject("c");
		a.personal.put("name", sections.getJSONObject("baseinfo").getString("cname"));
		List<JSONObject> records = list(a, "settings.records");
		for (Object w : sections.getJSONArray("work") == null ? new JSONArray() : sections.getJSONArray("work")) {
			JSONObject work = (JSONObject) w;
			records.add(new JSONObject(true).fluentPut("recordcardid", IDS.incrementAndGet()).fluentPut("coname", work.getString("ccompname"))
					.fluentPut("duty", work.getString("cposition")).fluentPut("starttime", work.getString("timefrom")).fluentPut("endtime", work.getString("timeto"))
					.fluentPut("starttimestamp", stamp(work.getString("timefrom"))).fluentPut("endtimestamp", stamp(work.getString("timeto")))
					.fluentPut("cardurl", "").fluentPut("certstatus", "0").fluentPut("certstatusnew", "0").fluentPut("userid", String.valueOf(a.uid)));
		}
		for (Object e : sections.getJSONArray("education") == null ? new JSONArray() : sections.getJSONArray("education")) {
			JSONObject school = (JSONObject) e;
			list(a, "settings.education").add(new JSONObject(true).fluentPut("educationid", IDS.incrementAndGet()).fluentPut("userid", a.uid)
					.fluentPut("school", school.getString("cschoolname")).fluentPut("major", school.getString("major"))
					.fluentPut("educationname", school.getString("degree")).fluentPut("starttime", school.getString("timefrom"))
					.fluentPut("endtime", school.getString("timeto")).fluentPut("starttimestamp", stamp(school.getString("timefrom")))
					.fluentPut("endtimestamp", stamp(school.getString("timeto"))));
		}
		if (!records.isEmpty() && a.personal.getIntValue("recordcardid") == 0) {
			JSONObject first = records.get(0);
			a.personal.fluentPut("recordcardid", first.getIntValue("recordcardid")).fluentPut("coname", first.getString("coname")).fluentPut("duty", first.getString("duty"));
		}
		return Reply.encoded(Reply.ok().fluentPut("user", info(a)));
	}

	// ---------------------------------------------------------------- privacy: blocked companies, recommendation, SMS reminders

	private static Reply refusedJson(String msg) {
		return Reply.json(new JSONObject(true).fluentPut("status", "0").fluentPut("msg", msg));
	}

	private static Reply okJson(Object data) {
		return Reply.json(new JSONObject(true).fluentPut("status", "1").fluentPut("msg", "").fluentPut("data", data));
	}

	/** The companies the server knows: those named in the accounts' profiles and work records, by a stable id. */
	private static Map<String, String> companies() {
		Map<String, String> byId = new java.util.TreeMap<>();
		for (Accounts.Account a : Accounts.all()) {
			List<String> names = new ArrayList<>();
			names.add(a.personal.getString("coname"));
			for (JSONObject r : new ArrayList<>(list(a, "settings.records")))
				names.add(r.getString("coname"));
			for (String n : names)
				if (n != null && !n.trim().isEmpty())
					byId.put("co" + Integer.toHexString(n.trim().hashCode()), n.trim());
		}
		return byId;
	}

	private static Reply shieldList(Call c, String keyword) {
		Accounts.Account a = signedIn(c);
		if (a == null)
			return refusedJson("登录已失效，请重新登录");
		Map<String, String> known = companies();
		List<String> blocked = kept(a, "privacy.shieldcompanies", () -> java.util.Collections.synchronizedList(new ArrayList<String>()));
		JSONArray out = new JSONArray();
		if (keyword == null) {
			for (String id : new ArrayList<>(blocked))
				out.add(new JSONObject(true).fluentPut("coid", id).fluentPut("cname", known.getOrDefault(id, "")));
		} else if (!keyword.isEmpty()) {
			for (Map.Entry<String, String> e : known.entrySet())
				if (e.getValue().contains(keyword))
					out.add(new JSONObject(true).fluentPut("coid", e.getKey()).fluentPut("cname", e.getValue()));
		}
		return okJson(new JSONObject(true).fluentPut("list", out));
	}

	/** type 1 adds the companies ("id1,id2", at most 10 in all), type 2 removes one. */
	private static Reply shieldSet(Call c) {
		Accounts.Account a = signedIn(c);
		if (a == null)
			return refusedJson("登录已失效，请重新登录");
		List<String> blocked = kept(a, "privacy.shieldcompanies", () -> java.util.Collections.synchronizedList(new ArrayList<String>()));
		List<String> ids = new ArrayList<>(Arrays.asList(c.str("companyid", "").split(",")));
		ids.removeIf(id -> id.trim().isEmpty() || !companies().containsKey(id.trim()));
		if (ids.isEmpty())
			return refusedJson("请选择企业");
		if ("2".equals(c.str("type"))) {
			blocked.removeAll(ids);
			return okJson(null);
		}
		ids.removeAll(blocked);
		if (blocked.size() + ids.size() > 10)
			return refusedJson("屏蔽企业已达上限10家，请删除后重新添加");
		blocked.addAll(ids);
		return okJson(null);
	}

	/** The job area's privacy switches that the request sets (sysrecommend, recommendcase: 0 off, 1 on); the job area's sign-in gives them back. */
	private static Reply recommendSet(Call c) {
		Accounts.Account a = signedIn(c);
		if (a == null)
			return refusedJson("登录已失效，请重新登录");
		Map<String, Integer> set = new java.util.LinkedHashMap<>();
		for (String name : new String[] {"sysrecommend", "recommendcase"})
			if (c.str(name) != null)
				set.put("privacy." + name, c.integer(name, -1));
		if (set.isEmpty() || set.values().stream().anyMatch(v -> v != 0 && v != 1))
			return refusedJson("参数错误");
		a.data.putAll(set);
		return okJson(null);
	}

	/** The two switches as setprivacy kept them (1 while nothing is kept), as the sign-in gives them. */
	private static Reply recommendGet(Call c) {
		Accounts.Account a = signedIn(c);
		if (a == null)
			return refusedJson("登录已失效，请重新登录");
		return okJson(privacy(a, new JSONObject(true)));
	}

	static JSONObject privacy(Accounts.Account a, JSONObject into) {
		return into.fluentPut("sysrecommend", a.data.getOrDefault("privacy.sysrecommend", 1))
				.fluentPut("recommendcase", a.data.getOrDefault("privacy.recommendcase", 1));
	}

	/** SMS reminders of new messages: on/off (mpremind "1"/"0") and how often (remindtype 1, 2, 3), to the login phone. */
	private static JSONObject remind(Accounts.Account a) {
		return kept(a, "settings.remind", () -> new JSONObject(true).fluentPut("mpremind", "0").fluentPut("remindtype", "1"));
	}

	private static Reply remindInfo(Accounts.Account a) {
		JSONObject r = remind(a);
		String email = a.personal.getString("email") == null ? "" : a.personal.getString("email");
		return okJson(new JSONObject(true).fluentPut("remindInfo", new JSONObject(true).fluentPut("mpcountry", a.nation).fluentPut("phone", a.mobile)
				.fluentPut("email", email).fluentPut("emailstatus", email.isEmpty() ? "0" : "1").fluentPut("phonestatus", "1")
				.fluentPut("emailremind", "0").fluentPut("mpremind", r.getString("mpremind")).fluentPut("remindtype", r.getString("remindtype"))));
	}

	private static Reply remindGet(Call c) {
		Accounts.Account a = signedIn(c);
		return a == null ? refusedJson("登录已失效，请重新登录") : remindInfo(a);
	}

	private static Reply remindSet(Call c) {
		Accounts.Account a = signedIn(c);
		if (a == null)
			return refusedJson("登录已失效，请重新登录");
		String on = c.str("mpremind", ""), type = c.str("remindtype", "");
		if (!on.matches("[01]") || !type.matches("[123]"))
			return refusedJson("参数错误");
		remind(a).fluentPut("mpremind", on).fluentPut("remindtype", type);
		return remindInfo(a);
	}

	// ---------------------------------------------------------------- a card's timeline

	private static Map<String, JSONObject> timelines(Accounts.Account a) {
		return kept(a, "settings.timeline", ConcurrentHashMap::new);
	}

	private static JSONObject timeline(Accounts.Account a, String cid) {
		return timelines(a).computeIfAbsent(cid, k -> new JSONObject(true).fluentPut("meet", new JSONArray()).fluentPut("call", new JSONArray()));
	}

	private static JSONArray array(Call c, String name) {
		String v = c.str(name);
		return v == null || !v.startsWith("[") ? new JSONArray() : JSON.parseArray(v);
	}

	private static Reply timelineGet(Call c) {
		Accounts.Account a = signedIn(c);
		if (a == null)
			return expired();
		JSONObject t = timeline(a, c.str("cid", ""));
		return Reply.encoded(Reply.ok().fluentPut("position", new JSONArray()).fluentPut("meet", t.getJSONArray("meet")).fluentPut("call", t.getJSONArray("call")));
	}

	private static Reply timelineCreate(Call c) {
		Accounts.Account a = signedIn(c);
		if (a == null)
			return expired();
		JSONArray meets = array(c, "meet"), calls = array(c, "call");
		if (meets.isEmpty() && calls.isEmpty())
			return Reply.encoded(Reply.refused("101", "没有要记录的内容"));
		for (Object o : meets) {
			JSONObject m = (JSONObject) o;
			timeline(a, m.getString("cid")).getJSONArray("meet").add(new JSONObject(true).fluentPut("cid", m.getString("cid"))
					.fluentPut("meetuuid", UUID.randomUUID().toString()).fluentPut("meetdt", m.getLongValue("meetdt")).fluentPut("content", m.getString("meetct"))
					.fluentPut("latitude", m.getDoubleValue("latitude")).fluentPut("longitude", m.getDoubleValue("longitude"))
					.fluentPut("getaddress", m.getString("gaddress")).fluentPut("address", m.getString("address")).fluentPut("mdt", m.getLongValue("mdt")));
		}
		for (Object o : calls) {
			JSONObject call = ((JSONObject) o).clone();
			timeline(a, call.getString("cid")).getJSONArray("call").add(call.fluentPut("calluuid", UUID.randomUUID().toString()));
		}
		return Reply.encoded(Reply.ok());
	}

	private static Reply timelineUpdate(Call c) {
		Accounts.Account a = signedIn(c);
		if (a == null)
			return expired();
		int changed = 0;
		for (Object o : array(c, "meet")) {
			JSONObject u = (JSONObject) o;
			for (JSONObject t : timelines(a).values())
				for (Object m : t.getJSONArray("meet"))
					if (((JSONObject) m).getString("meetuuid").equals(u.getString("metuuid")) && ++changed > 0)
						((JSONObject) m).fluentPut("content", u.getString("remark")).fluentPut("mdt", u.getLongValue("time"));
		}
		for (Object o : array(c, "call")) {
			JSONObject u = (JSONObject) o;
			for (JSONObject t : timelines(a).values())
				for (Object m : t.getJSONArray("call"))
					if (((JSONObject) m).getString("calluuid").equals(u.getString("calluuid")) && ++changed > 0)
						((JSONObject) m).put("remark", u.getString("remark"));
		}
		return changed > 0 ? Reply.encoded(Reply.ok()) : Reply.encoded(Reply.refused("102", "记录不存在"));
	}

	/** dtype 1: the listed items; dtype 2: everything of the card. */
	private static Reply timelineDelete(Call c) {
		Accounts.Account a = signedIn(c);
		if (a == null)
			return expired();
		if ("2".equals(c.str("dtype"))) {
			timelines(a).remove(c.str("cid", ""));
			return Reply.encoded(Reply.ok());
		}
		List<String> gone = new ArrayList<>();
		for (Object o : array(c, "meet"))
			gone.add(((JSONObject) o).getString("metuuid"));
		for (Object o : array(c, "call"))
			gone.add(((JSONObject) o).getString("calluuid"));
		for (JSONObject t : timelines(a).values()) {
			t.getJSONArray("meet").removeIf(m -> gone.contains(((JSONObject) m).getString("meetuuid")));
			t.getJSONArray("call").removeIf(m -> gone.contains(((JSONObject) m).getString("calluuid")));
		}
		return Reply.encoded(Reply.ok());
	}

	/** An address for a point: the stand-in has no map data, so it names the point by its coordinates. */
	private static Reply address(Call c) {
		double lng = Double.parseDouble(c.str("longitude", "0")), lat = Double.parseDouble(c.str("latitude", "0"));
		if (lng == 0 && lat == 0)
			return Reply.encoded(Reply.refused("101", "无法定位"));
		return Reply.encoded(Reply.ok().fluentPut("address", String.format(Locale.ROOT, "%s%.4f,%s%.4f", lat >= 0 ? "北纬" : "南纬", Math.abs(lat), lng >= 0 ? "东经" : "西经", Math.abs(lng))));
	}

	// ---------------------------------------------------------------- Weibo: the bound account and the cards paired with Weibo users

	private static Reply weiboBind(Call c) {
		Accounts.Account a = signedIn(c);
		if (a == null)
			return expired();
		if (!c.str("wid", "").matches("[1-9]\\d*") || c.str("wtoken", "").isEmpty())
			return Reply.encoded(Reply.refused("101", "微博帐号无效"));
		a.data.put("weibo.bound", new JSONObject(true).fluentPut("wid", c.str("wid")).fluentPut("wtoken", c.str("wtoken"))
				.fluentPut("shows", c.str("shows", "")).fluentPut("tags", c.str("tags", "")));
		return Reply.encoded(Reply.ok());
	}

	private static Reply weiboUnbind(Call c) {
		Accounts.Account a = signedIn(c);
		if (a == null)
			return expired();
		JSONObject bound = (JSONObject) a.data.get("weibo.bound");
		if (bound == null || !bound.getString("wid").equals(c.str("wid")))
			return Reply.encoded(Reply.refused("102", "未绑定该微博帐号"));
		a.data.remove("weibo.bound");
		return Reply.encoded(Reply.ok());
	}

	private static Map<String, JSONObject> pairs(Accounts.Account a) {
		return kept(a, "weibo.pairs", ConcurrentHashMap::new);
	}

	private static Reply weiboLink(Call c) {
		Accounts.Account a = signedIn(c);
		if (a == null)
			return expired();
		String cid = c.str("cid", ""), wid = c.str("wid", "");
		if (cid.isEmpty() || wid.isEmpty())
			return Reply.encoded(Reply.refused("101", "参数错误"));
		if ("unlink".equals(c.action())) {
			JSONObject gone = pairs(a).remove(cid + "/" + wid);
			return gone == null ? Reply.encoded(Reply.refused("102", "未关联")) : Reply.encoded(Reply.ok().fluentPut("weibos", new JSONArray()));
		}
		String text = c.str("show");
		JSONObject show = text == null || !text.startsWith("{") ? new JSONObject() : JSON.parseObject(text);
		JSONObject pair = new JSONObject(true).fluentPut("cid", cid).fluentPut("wid", Long.parseLong(wid)).fluentPut("flg", 1).fluentPut("type", 1)
				.fluentPut("name", show.getString("name")).fluentPut("avatar", show.getString("avatar_large"))
				.fluentPut("vflg", show.getBooleanValue("verified") ? 1 : 0).fluentPut("vreason", show.getString("verified_reason")).fluentPut("desc", show.getString("description"));
		pairs(a).put(cid + "/" + wid, pair);
		return Reply.encoded(Reply.ok().fluentPut("weibos", new JSONArray(List.of(pair))));
	}

	/** Weibo users that the stand-in has named, by id: the signed-in ones and those found by a search. */
	private static final Map<Long, String> WEIBO_USERS = new ConcurrentHashMap<>();

	private static long weiboId(String name) {
		long id = 3000000000L + (name.hashCode() & 0xffffffL);
		WEIBO_USERS.putIfAbsent(id, name);
		return id;
	}

	private static JSONObject weiboUser(long id) {
		return new JSONObject(true).fluentPut("id", id).fluentPut("name", WEIBO_USERS.getOrDefault(id, "微博用户" + id)).fluentPut("location", "")
				.fluentPut("description", "").fluentPut("profile_image_url", "").fluentPut("avatar_large", "").fluentPut("followers_count", 0)
				.fluentPut("verified", false).fluentPut("verified_type", -1).fluentPut("verified_reason", "");
	}

	/** The sign-in page: a user who signs in goes on to the app's redirect address with a token (response_type=token). */
	private static Reply weiboAuthorize(Call c) {
		// Weibo's authorize step shows a sign-in form and checks client_id and redirect_uri
		// against the app's registration. This stub checks neither. Every call mints a new user
		// named from client_id and a counter. It puts a random access token, a fixed 86400-second
		// lifetime and that uid into the fragment of a link to the redirect address, without
		// waiting for anyone to sign in.
		long uid = weiboId("微博用户" + c.str("client_id", "") + IDS.incrementAndGet());
		String to = c.str("redirect_uri", "") + "#access_token=" + UUID.randomUUID().toString().replace("-", "") + "&expires_in=86400&uid=" + uid;
		return Reply.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body><a id=\"signin\" href=\"" + to + "\">登录</a></body></html>");
	}

	/** The @-suggestions for a name: one user of that name. */
	private static Reply weiboAtUsers(Call c) {
		// Weibo's @-suggestions search real users whose names match the query. This stub answers
		// with exactly one made-up user whose screen name is the whole query and whose id comes
		// from the name's hash, so the same query always gives the same id. An empty query gives
		// an empty array.
		String q = c.str("q", "").trim();
		JSONArray users = new JSONArray();
		if (!q.isEmpty())
			users.add(new JSONObject(true).fluentPut("uid", weiboId(q)).fluentPut("screen_name", q).fluentPut("followers_count", 0));
		return Reply.json(users);
	}

	private static Reply weiboAll(Call c) {
		Accounts.Account a = signedIn(c);
		if (a == null)
			return expired();
		return Reply.encoded(Reply.ok().fluentPut("weibos", new ArrayList<>(pairs(a).values())));
	}
}
