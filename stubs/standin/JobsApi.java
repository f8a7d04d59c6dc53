// Stand-in server for the app's own backend (not the vendor's code): part 4, the job market and résumés.
// Jobs, companies and hunters are posted by others: they come from the made-up records in
// stubs/standin/jobs.json, searched, filtered, paged and detailed by the request's values. What the
// user does (résumés, intentions, applications, favourites, views, follows) is kept per account.
// A hunter's counts, active time and stars are computed from what all the accounts did and from
// its jobs and ratings; its chat account is registered with the IM stand-in under its name and picture.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.uinfo.UserService;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

final class JobsApi {
	private static final String JY = "user/jingying.php";
	private static final String RESUME = "api/resume.php";
	private static final String PRIVACY = "api/mkxPrivacy.php";
	private static final String SPY = "api/spy.php";
	private static final String REMARK = "api/spyremark.php";
	private static final int PAGE = 5;
	private static final int MAX_RESUMES = 3;
	private static final AtomicInteger IDS = new AtomicInteger(700000);
	private static JSONObject data;

	private JobsApi() {
	}

	static void register(StandInServer.Routes r) {
		r.on(JY, "searchcase", c -> jy(c, JobsApi::searchCase));
		r.on(JY, "kwdsearch", c -> jy(c, JobsApi::keywords));
		r.on(JY, "casedetail", c -> jy(c, JobsApi::caseDetail));
		r.on(JY, "similarcase", c -> jy(c, JobsApi::similar));
		r.on(JY, "resumelist", c -> jy(c, JobsApi::resumesForApply));
		r.on(JY, "applycase", c -> jy(c, JobsApi::apply));
		r.on(JY, "dealrecommendcase", c -> jy(c, "01".equals(c.str("type")) ? JobsApi::apply : JobsApi::decline));
		r.on(JY, "favcase", c -> jy(c, JobsApi::favourite));
		r.on(JY, "applycaselist", c -> jy(c, JobsApi::applications));
		r.on(JY, "viewcase", c -> jy(c, JobsApi::readApplication));
		r.on(JY, "positioncount", c -> jy(c, (a, o) -> o.fluentPut("invitecount",
				new ArrayList<>(list(a, "jobs.invitations")).stream().filter(x -> !((JSONObject) x).getBooleanValue("read")).count())
				.fluentPut("applycount", applied(a).values().stream().filter(x -> "1".equals(x.getString("newflag"))).count())));
		r.on(JY, "posfavlist", c -> jy(c, JobsApi::favourites));
		r.on(JY, "savejobrequirement", c -> jy(c, JobsApi::saveTags));
		r.on("user/yunxin.php", "spyregister", c -> jy(c, (a, o) -> hunter(c.str("spyid", "")) == null ? null
				: o.fluentPut("yunxinid", chatAccount(hunter(c.str("spyid"))))));
		r.on(PRIVACY, "getAdList", c -> api(c, (a, d) -> d.fluentPut("list", data().getJSONArray("adverts"))));
		// The pictures that the records name (the adverts', the hunters'): one solid colour each.
		try {
			for (Object o : data().getJSONArray("adverts"))
				picture(r, ((JSONObject) o).getString("pic"), 750, 300, 0x3c78d8 + ((JSONObject) o).getIntValue("sort") * 0x302010);
			for (JSONObject h : all("hunters")) {
				picture(r, h.getString("head"), 120, 120, 0x8c5a3c + h.getIntValue("spyid") % 10 * 0x101820);
				// The hunters that have a chat account are known to the IM with their names and pictures.
				if (!h.getString("yunxinid").isEmpty())
					chatAccount(h);
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		r.on(PRIVACY, "getCoNameID", c -> api(c, JobsApi::companyByName));
		r.on(PRIVACY, "getCoDetail", c -> api(c, JobsApi::companyDetail));
		r.on(PRIVACY, "getPositionSearch", c -> api(c, JobsApi::companyJobs));
		r.on("api/recommendCaseList.php", "getRecommendCaseAccordingIntention", c -> api(c, JobsApi::recommend));
		r.on(SPY, "getgoodspylist", c -> api(c, JobsApi::hunterList));
		r.on(SPY, "getSpyInfo", c -> api(c, JobsApi::hunterDetail));
		r.on(SPY, "getSpyCaseCondition", c -> api(c, (a, d) -> d.fluentPut("dict", jobDict(j -> c.str("spyid", "").equals(j.getString("spyid"))))));
		r.on(SPY, "getCaseList", c -> api(c, JobsApi::hunterJobs));
		r.on(REMARK, "getSpyRemarkCount", c -> api(c, JobsApi::remarkCount));
		r.on(REMARK, "getSpyRemarkList", c -> api(c, JobsApi::remarkList));
		r.on(REMARK, "setMgrForSpyFocus", c -> api(c, JobsApi::follow));
		r.on(REMARK, "getMySpyFocusList", c -> api(c, JobsApi::followed));
		r.on(RESUME, "getDictInfo", c -> api(c, JobsApi::dict));
		r.on(RESUME, "getFuncAssociation", c -> api(c, JobsApi::functions));
		r.on(RESUME, "getResumeList", c -> api(c, (a, d) -> d.fluentPut("resumeList", heads(a))));
		r.on(RESUME, "getResumeInfoNew", c -> api(c, JobsApi::resumeDetail));
		r.on(RESUME, "getResumeListEditNew", c -> api(c, JobsApi::resumeModule));
		r.on(RESUME, "saveResume", c -> api(c, JobsApi::saveResume));
		r.on(RESUME, "deleteResumeContent", c -> api(c, JobsApi::deleteModule));
		r.on(RESUME, "delResume", c -> api(c, (a, d) -> resumes(a).remove(resume(a, c.str("resumeid"))) ? d : null));
		r.on(RESUME, "modifyResumeName", c -> api(c, (a, d) -> setHead(a, c, "rsmname", c.str("resumename", "").trim()) ? d : null));
		r.on(RESUME, "modifyOpenStatus", c -> api(c, (a, d) -> setHead(a, c, "openstatus", c.str("openStatus", "")) ? d : null));
		r.on(RESUME, "modifyResumeSetting", c -> api(c, JobsApi::resumeSetting));
		r.on(RESUME, "refreshResume", c -> api(c, (a, d) -> setHead(a, c, "lastupdate", now()) ? d.fluentPut("lastupdate", now()) : null));
		r.on(RESUME, "editSelfIntro", c -> api(c, (a, d) -> lang(a, c).getJSONObject("baseinfo") == null ? null
				: d.fluentPut("x", lang(a, c).getJSONObject("baseinfo").put("selfintro", c.str("selfintro", "")))));
		r.on(RESUME, "saveAvatar", c -> api(c, JobsApi::avatar));
		r.on(RESUME, "editCurrentInfo", c -> api(c, (a, d) -> d.fluentPut("x", current(a)
				.fluentPut("current_situation", c.str("current_situation", "")).fluentPut("entrytime", c.str("entrytime", "")))));
		r.on(RESUME, "delIntention", c -> api(c, (a, d) -> list(a, "jobs.intentions")
				.removeIf(i -> ((JSONObject) i).getString("intentionid").equals(c.str("intentionid"))) ? d : null));
		// The account's e-mail (kept in its profile), with the job token that the picture-code step handed out.
		r.on(RESUME, "modifyEmail", c -> api(c, (a, d) -> !a.jobtoken.equals(c.str("jobtoken")) ? refuse(a, "验证已失效，请重新验证")
				: d.fluentPut("email", a.personal.fluentPut("email", c.str("email", "").trim()).getString("email"))));
	}

	// ---- the protocol: who asks, and the two answer forms ----

	interface Answer {
		JSONObject answer(Accounts.Account a, JSONObject out) throws Exception;
	}

	/** The app's own protocol (jingying.php): the caller by uid and token; null from the answer is a refusal. */
	private static Reply jy(Call c, Answer answer) throws Exception {
		Accounts.Account a = Accounts.of(c);
		if (a == null || !a.token.equals(c.str("token")))
			return Reply.encoded(Reply.refused("401", "登录已失效，请重新登录"));
		synchronized (a) {
			CALL.set(c);
			a.data.remove("jobs.error");
			JSONObject out = answer.answer(a, Reply.ok());
			return Reply.encoded(out != null ? out : Reply.refused("102", (String) a.data.getOrDefault("jobs.error", "操作失败")));
		}
	}

	/** The newer calls (HttpResult): the caller by accountid and jytoken; null from the answer is a refusal. */
	private static Reply api(Call c, Answer answer) throws Exception {
		Accounts.Account a = Accounts.of(c);
		if (a == null || !a.jytoken.equals(c.str("jytoken")))
			return Reply.json(new JSONObject(true).fluentPut("status", "0").fluentPut("msg", "登录已失效，请重新登录"));
		synchronized (a) {
			CALL.set(c);
			a.data.remove("jobs.error");
			JSONObject d = answer.answer(a, new JSONObject(true));
			if (d == null)
				return Reply.json(new JSONObject(true).fluentPut("status", "0").fluentPut("msg", a.data.getOrDefault("jobs.error", "操作失败")));
			return Reply.json(new JSONObject(true).fluentPut("status", "1").fluentPut("msg", "").fluentPut("data", d));
		}
	}

	/** A refusal with this text. */
	private static JSONObject refuse(Accounts.Account a, String text) {
		a.data.put("jobs.error", text);
		return null;
	}

	// ---- the posted jobs, companies and hunters ----

	static synchronized JSONObject data() throws Exception {
		if (data == null)
			data = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/standin/jobs.json")), StandardCharsets.UTF_8));
		return data;
	}

	private static List<JSONObject> all(String name) throws Exception {
		return data().getJSONArray(name).toJavaList(JSONObject.class);
	}

	private static JSONObject find(String name, String key, String value) throws Exception {
		for (JSONObject o : all(name))
			if (o.getString(key).equals(value))
				return o;
		return null;
	}

	private static JSONObject hunter(String spyid) throws Exception {
		return find("hunters", "spyid", spyid);
	}

	/** The hunter's chat account ("spy_" and the id), as the server registers it with the IM: the name, the picture, the company and position. */
	private static String chatAccount(JSONObject h) {
		String account = "spy_" + h.getString("spyid");
		NIMClient.getService(UserService.class).register(account, h.getString("cname"), h.getString("head"),
				new JSONObject(true).fluentPut("company", h.getString("company")).fluentPut("duty", h.getString("position")).toJSONString());
		return account;
	}

	/** A picture that the records name, served at its address: a PNG of one colour. */
	private static void picture(StandInServer.Routes r, String url, int width, int height, int colour) throws Exception {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < height; y++)
			for (int x = 0; x < width; x++)
				image.setRGB(x, y, colour);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		String[] hostAndPath = url.replaceFirst("^https?://", "").split("/", 2);
		r.onHost(hostAndPath[0], hostAndPath[1], c -> Reply.bytes("image/png", png.toByteArray()));
	}

	/** The name of a code in one of the dictionaries, at any level of its items. */
	private static String name(String dict, String code) throws Exception {
		if (code == null || code.isEmpty())
			return "";
		Object list = data().getJSONObject("dict").get(dict);
		String found = list instanceof JSONObject ? find(((JSONObject) list).getJSONArray("cities"), code) : find((JSONArray) list, code);
		if (found == null && list instanceof JSONObject)
			found = find(((JSONObject) list).getJSONArray("hotcities"), code);
		return found != null ? found : code.equals("SS") ? "全国" : "";
	}

	private static String find(JSONArray list, String code) {
		for (Object o : list == null ? new JSONArray() : list) {
			JSONObject e = (JSONObject) o;
			String found = code.equals(e.getString("code")) ? e.getString("value") : find(e.getJSONArray("item"), code);
			if (found != null)
				return found;
		}
		return null;
	}

	/** Names of comma-separated codes, joined with commas. */
	private static String names(String dict, String codes) throws Exception {
		List<String> out = new ArrayList<>();
		for (String code : codes == null ? new String[0] : codes.split(","))
			if (!code.trim().isEmpty())
				out.add(name(dict, code.trim()));
		return String.join(",", out);
	}

	/** A job in the fields of ModJob. */
	private static JSONObject job(JSONObject j) throws Exception {
		JSONObject co = find("companies", "coid", j.getString("coid"));
		JSONObject spy = j.getString("spyid").isEmpty() ? null : hunter(j.getString("spyid"));
		return new JSONObject(true).fluentPut("caseid", j.getString("caseid")).fluentPut("casename", j.getString("casename"))
				.fluentPut("spyid", j.getString("spyid")).fluentPut("isjycase", spy == null ? 0 : 1)
				.fluentPut("coid", co.getString("coid")).fluentPut("companyname", co.getString("coname"))
				.fluentPut("companytype", name("cotype", co.getString("cotype"))).fluentPut("companysize", name("cosize", co.getString("cosize")))
				.fluentPut("companyintro", co.getString("coinfo")).fluentPut("companyinfo", co.getString("coinfo"))
				.fluentPut("address", co.getString("coaddr")).fluentPut("lon", co.getDouble("colon")).fluentPut("lat", co.getDouble("colat"))
				.fluentPut("showmap", "1").fluentPut("areacode", j.getString("area")).fluentPut("area", name("area", j.getString("area")))
				.fluentPut("industrycode", j.getString("industry")).fluentPut("industry", name("indtype", j.getString("industry")))
				.fluentPut("industryname", name("indtype", j.getString("industry")))
				.fluentPut("ehiresalarycode", j.getString("salary")).fluentPut("casesalary", name("casesalary", j.getString("salary")))
				.fluentPut("jobsalary", name("casesalary", j.getString("salary"))).fluentPut("salary", name("casesalary", j.getString("salary")))
				.fluentPut("degreecode", j.getString("degree")).fluentPut("degree", name("degree", j.getString("degree")))
				.fluentPut("ehireworkyearcode", j.getString("workyear")).fluentPut("workyear", name("workyear", j.getString("workyear")))
				.fluentPut("ehireworkyear", name("workyear", j.getString("workyear"))).fluentPut("divname", name("funtype", j.getString("func")))
				.fluentPut("caseinfo", j.getString("caseinfo")).fluentPut("casetag", j.getJSONArray("casetag"))
				.fluentPut("issuedate", j.getString("issuedate")).fluentPut("postdate", j.getString("issuedate"))
				.fluentPut("updatedate", j.getString("issuedate")).fluentPut("status", "1")
				.fluentPut("spyname", spy == null ? "" : spy.getString("cname")).fluentPut("spycompany", spy == null ? "" : spy.getString("company"));
	}

	/** A hunter in the fields of ModSpyInfo. */
	private static JSONObject spyInfo(JSONObject h) throws Exception {
		long cases = all("jobs").stream().filter(j -> j.getString("spyid").equals(h.getString("spyid"))).count();
		String active = activeTime(h);
		return new JSONObject(true).fluentPut("spyid", h.getString("spyid")).fluentPut("cname", h.getString("cname"))
				.fluentPut("company", h.getString("company")).fluentPut("position", h.getString("position"))
				.fluentPut("area", h.getString("area")).fluentPut("workyear", h.getString("workyear")).fluentPut("workyearshow", h.getString("workyear"))
				.fluentPut("goodatindustry", h.getString("goodatindustry")).fluentPut("goodatindustryshow", h.getString("goodatindustry"))
				.fluentPut("goodatfunc", h.getString("goodatfunc")).fluentPut("selfintro", h.getString("selfintro"))
				.fluentPut("yunxinid", h.getString("yunxinid")).fluentPut("casecount", String.valueOf(cases)).fluentPut("authstatus", "3")
				.fluentPut("headpath", h.getString("head")).fluentPut("fullheadpath", h.getString("head"))
				.fluentPut("online", active.isEmpty() ? "" : active + "在线").fluentPut("spyrank", rank(h));
	}

	/** When the hunter last posted a job, as the pages print it: 今天, 昨天, or so many days ago; empty for a hunter without jobs. */
	private static String activeTime(JSONObject h) throws Exception {
		String last = "";
		for (JSONObject j : all("jobs"))
			if (j.getString("spyid").equals(h.getString("spyid")) && j.getString("issuedate").compareTo(last) > 0)
				last = j.getString("issuedate");
		if (last.isEmpty())
			return "";
		long days = ChronoUnit.DAYS.between(LocalDate.parse(last), LocalDate.now());
		return days <= 0 ? "今天" : days == 1 ? "昨天" : days + "天前";
	}

	/** The hunter's stars, 1 to 5: the mean of its ratings (those in jobs.json and those the accounts gave), 1 while it has none. */
	private static String rank(JSONObject h) {
		List<Integer> stars = new ArrayList<>();
		for (Object o : h.getJSONArray("remarks"))
			stars.add(((JSONArray) o).getIntValue(3));
		for (Accounts.Account other : Accounts.all()) {
			Object given = ((Map<?, ?>) other.data.getOrDefault("chat.remarks", Map.of())).get(h.getString("spyid"));
			if (given != null)
				stars.add(((JSONObject) given).getIntValue("starnum"));
		}
		return String.valueOf(stars.isEmpty() ? 1 : Math.max(1, Math.round((float) stars.stream().mapToInt(i -> i).sum() / stars.size())));
	}

	private static boolean codeIn(String code, String filter) {
		if (filter == null || filter.isEmpty() || filter.equals("SS"))
			return true;
		for (String f : filter.split(","))
			if (!f.trim().isEmpty() && code.startsWith(f.trim().replaceAll("(00)+$", "")))
				return true;
		return false;
	}

	private static JSONObject page(JSONObject out, String listName, List<String> ids, int page) throws Exception {
		JSONArray list = new JSONArray();
		for (int i = (page - 1) * PAGE; i >= 0 && i < ids.size() && i < page * PAGE; i++)
			list.add(job(find("jobs", "caseid", ids.get(i))));
		return out.fluentPut(listName, list).fluentPut("totalpage", (ids.size() + PAGE - 1) / PAGE);
	}

	/** The jobs that match, fresh ones first: those this account has not opened, then by date. */
	private static List<String> ordered(Accounts.Account a, Predicate<JSONObject> match, Comparator<JSONObject> order) throws Exception {
		Set<String> viewed = set(a, "jobs.viewed");
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject j : all("jobs"))
			if (match.test(j))
				found.add(j);
		found.sort(Comparator.comparing((JSONObject j) -> viewed.contains(j.getString("caseid"))).thenComparing(order)
				.thenComparing(j -> j.getString("issuedate"), Comparator.reverseOrder()));
		List<String> ids = new ArrayList<>();
		found.forEach(j -> ids.add(j.getString("caseid")));
		return ids;
	}

	// ---- searching the jobs ----

	private static JSONObject searchCase(Accounts.Account a, JSONObject o) throws Exception {
		Call c = call();
		String keyword = c.str("casename", "").trim();
		int casetype = c.integer("casetype", 0);
		List<String> ids;
		JSONArray given = c.json.get("caseid") instanceof JSONArray ? c.json.getJSONArray("caseid") : null;
		int page = Math.max(1, c.integer("currpage", 1));
		if (page > 1 && given != null && !given.isEmpty()) {
			ids = given.toJavaList(String.class);
		} else {
			ids = ordered(a, j -> {
				try {
					JSONObject co = find("companies", "coid", j.getString("coid"));
					return (keyword.isEmpty() || j.getString("casename").contains(keyword) || co.getString("coname").contains(keyword))
							&& (casetype == 0 || (casetype == 1) == !j.getString("spyid").isEmpty())
							&& codeIn(j.getString("area"), c.str("area")) && codeIn(j.getString("salary"), c.str("highpay"))
							&& codeIn(j.getString("industry"), c.str("industry")) && codeIn(j.getString("degree"), c.str("degree"))
							&& codeIn(co.getString("cosize"), c.str("companysize")) && codeIn(co.getString("cotype"), c.str("companytype"))
							&& codeIn(j.getString("workyear"), c.str("workyear"));
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}, Comparator.comparing(j -> 0));
		}
		return page(o.fluentPut("caseid", ids), "caselist", ids, page);
	}

	private static JSONObject keywords(Accounts.Account a, JSONObject o) throws Exception {
		String keyword = call().str("keyword", "").trim();
		Set<String> think = new LinkedHashSet<>();
		for (JSONObject j : all("jobs"))
			if (!keyword.isEmpty() && j.getString("casename").contains(keyword))
				think.add(j.getString("casename"));
		for (JSONObject co : all("companies"))
			if (!keyword.isEmpty() && co.getString("coname").contains(keyword))
				think.add(co.getString("coname"));
		return o.fluentPut("thinknum", think.size()).fluentPut("thinkresult", think);
	}

	private static JSONObject recommend(Accounts.Account a, JSONObject d) throws Exception {
		Call c = call();
		String funcs = c.str("expectfunc", "");
		String area = c.str("filterarea", "").isEmpty() ? c.str("expectarea", "") : c.str("filterarea");
		String hunterJobs = c.str("isjobhunter", "0");
		int page = Math.max(1, c.integer("curr_page", 1));
		List<String> ids;
		if (page > 1 && !c.str("recommendcaselist", "").isEmpty()) {
			ids = Arrays.asList(c.str("recommendcaselist").split(","));
		} else {
			Comparator<JSONObject> order = "1".equals(c.str("isorderbytime")) ? Comparator.comparing(j -> 0)
					: Comparator.comparing(j -> funcs.contains(j.getString("func")) ? 0 : 1);
			ids = ordered(a, j -> codeIn(j.getString("func"), familyOf(funcs)) && codeIn(j.getString("area"), area)
					&& (hunterJobs.equals("0") || hunterJobs.equals("1") == !j.getString("spyid").isEmpty()), order);
		}
		return page(d.fluentPut("recommendcaselist", String.join(",", ids)), "list", ids, page);
	}

	/** The function families (first two digits) of comma-separated function codes. */
	private static String familyOf(String funcs) {
		List<String> out = new ArrayList<>();
		for (String f : funcs.split(","))
			if (f.trim().length() >= 2)
				out.add(f.trim().substring(0, 2));
		return String.join(",", out);
	}

	private static JSONObject caseDetail(Accounts.Account a, JSONObject o) throws Exception {
		String caseid = call().str("caseid", "");
		JSONObject j = find("jobs", "caseid", caseid);
		if (j == null)
			return refuse(a, "职位不存在");
		set(a, "jobs.viewed").add(caseid);
		JSONObject spy = j.getString("spyid").isEmpty() ? new JSONObject() : spyInfo(hunter(j.getString("spyid")));
		return o.fluentPut("caseinfo", job(j)).fluentPut("spyinfo", spy).fluentPut("isexpire", "0")
				.fluentPut("isapply", applied(a).containsKey(caseid) ? "2" : "0")
				.fluentPut("favcaseid", set(a, "jobs.fav").contains(caseid) ? caseid : "")
				.fluentPut("hasresume", resumes(a).isEmpty() ? "0" : "1");
	}

	private static JSONObject similar(Accounts.Account a, JSONObject o) throws Exception {
		JSONObject j = find("jobs", "caseid", call().str("caseid", ""));
		if (j == null)
			return refuse(a, "职位不存在");
		JSONArray list = new JSONArray();
		for (JSONObject other : all("jobs"))
			if (!other.getString("caseid").equals(j.getString("caseid")) && other.getString("func").startsWith(j.getString("func").substring(0, 2))
					&& !applied(a).containsKey(other.getString("caseid")))
				list.add(job(other));
		return o.fluentPut("list", list).fluentPut("totalpage", "1");
	}

	// ---- applying, favourites, records ----

	private static JSONObject resumesForApply(Accounts.Account a, JSONObject o) throws Exception {
		JSONArray list = new JSONArray();
		String quick = "";
		for (JSONObject r : resumes(a)) {
			list.add(new JSONObject(true).fluentPut("resumeid", r.getString("resumeid")).fluentPut("rsmname", r.getString("rsmname"))
					.fluentPut("lastupdate", r.getString("lastupdate")).fluentPut("totalstar", stars(r)));
			if ("1".equals(r.getString("isqpost")))
				quick = r.getString("resumeid");
		}
		JSONObject q = quick.isEmpty() ? null : resume(a, quick);
		return o.fluentPut("resumelist", list).fluentPut("resumeid", quick).fluentPut("enresumeswitch", q == null ? "" : q.getString("enresumeswitch"));
	}

	/** One star for the base info, one more for each section that holds something (at most five). */
	private static String stars(JSONObject r) {
		int n = 1;
		for (String module : MODULES.keySet())
			n += r.getJSONObject("c").getJSONArray(module) == null || r.getJSONObject("c").getJSONArray(module).isEmpty() ? 0 : 1;
		return String.valueOf(Math.min(5, n));
	}

	private static JSONObject apply(Accounts.Account a, JSONObject o) throws Exception {
		Call c = call();
		String caseid = c.str("caseid", "");
		JSONObject j = find("jobs", "caseid", caseid);
		if (j == null)
			return refuse(a, "职位不存在");
		if (resume(a, c.str("resumeid")) == null)
			return refuse(a, "请先创建一份简历");
		if (applied(a).containsKey(caseid))
			return refuse(a, "您已申请过该职位");
		JSONObject job = job(j);
		JSONObject record = new JSONObject(true).fluentPut("applyid", String.valueOf(IDS.incrementAndGet())).fluentPut("caseid", caseid)
				.fluentPut("spyid", j.getString("spyid")).fluentPut("resumeid", c.str("resumeid")).fluentPut("casename", job.getString("casename"))
				.fluentPut("companyname", job.getString("companyname")).fluentPut("area", job.getString("area"))
				.fluentPut("degree", job.getString("degree")).fluentPut("companytype", job.getString("companytype"))
				.fluentPut("casesalary", job.getString("casesalary")).fluentPut("workyear", job.getString("workyear"))
				.fluentPut("isjycase", job.getInteger("isjycase")).fluentPut("postdate", now()).fluentPut("prostatus", 0)
				.fluentPut("newflag", "1").fluentPut("firstpartstatus", "").fluentPut("secondpartstatus", "1")
				.fluentPut("secondpartdate", now()).fluentPut("dealmemo", "");
		applied(a).put(caseid, record);
		return o;
	}

	/** A hunter's job invitation turned down ("再考虑一下"), kept by the invitation's id. */
	private static JSONObject decline(Accounts.Account a, JSONObject o) throws Exception {
		if (find("jobs", "caseid", call().str("caseid", "")) == null)
			return refuse(a, "职位不存在");
		set(a, "jobs.declined").add(call().str("objectid", ""));
		return o;
	}

	private static JSONObject applications(Accounts.Account a, JSONObject o) throws Exception {
		Call c = call();
		int type = c.integer("type", 0);
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject x : applied(a).values())
			if (type == 0 || x.getIntValue("prostatus") == type)
				list.add(0, x);
		int page = Math.max(1, c.integer("currpage", 1));
		JSONArray out = new JSONArray();
		for (int i = (page - 1) * PAGE; i < list.size() && i < page * PAGE; i++)
			out.add(list.get(i));
		return o.fluentPut("caselist", out).fluentPut("pagenum", (list.size() + PAGE - 1) / PAGE).fluentPut("limit", PAGE).fluentPut("total", list.size());
	}

	private static JSONObject readApplication(Accounts.Account a, JSONObject o) {
		for (JSONObject x : applied(a).values())
			if (x.getString("applyid").equals(call().str("applyid")))
				return o.fluentPut("x", x.put("newflag", "0"));
		return refuse(a, "申请记录不存在");
	}

	private static JSONObject favourite(Accounts.Account a, JSONObject o) throws Exception {
		Call c = call();
		if (find("jobs", "caseid", c.str("caseid", "")) == null)
			return refuse(a, "职位不存在");
		if (c.integer("type", 0) == 2)
			set(a, "jobs.fav").add(c.str("caseid"));
		else
			set(a, "jobs.fav").remove(c.str("caseid"));
		return o;
	}

	private static JSONObject favourites(Accounts.Account a, JSONObject o) throws Exception {
		List<String> ids = new ArrayList<>(set(a, "jobs.fav"));
		java.util.Collections.reverse(ids);
		return page(o, "list", ids, Math.max(1, call().integer("currpage", 1)));
	}

	private static JSONObject saveTags(Accounts.Account a, JSONObject o) {
		JSONArray tags = call().json.getJSONArray("tag");
		if (tags == null || tags.isEmpty())
			return refuse(a, "请选择求职标签");
		if (tags.size() > 5)
			return refuse(a, "最多选择5个标签");
		a.data.put("jobs.tags", tags);
		return o.fluentPut("status", 1).fluentPut("tag", tags);
	}

	// ---- hunters ----

	/** The good hunters, paged through the order of page 1 (its ids come back in idlist). */
	private static JSONObject hunterList(Accounts.Account a, JSONObject o) throws Exception {
		List<JSONObject> hunters = new ArrayList<>();
		for (String id : call().str("idlist", "").split(","))
			if (hunter(id) != null)
				hunters.add(hunter(id));
		if (hunters.isEmpty())
			hunters = all("hunters");
		int page = Math.max(1, call().integer("curr_page", 1));
		JSONArray list = new JSONArray();
		for (int i = (page - 1) * PAGE; i < hunters.size() && i < page * PAGE; i++) {
			JSONArray cases = new JSONArray();
			for (JSONObject j : all("jobs"))
				if (j.getString("spyid").equals(hunters.get(i).getString("spyid")))
					cases.add(job(j));
			list.add(new JSONObject(true).fluentPut("spyinfo", spyInfo(hunters.get(i))).fluentPut("caselist", cases));
		}
		return o.fluentPut("spycaselist", list).fluentPut("totalpage", (hunters.size() + PAGE - 1) / PAGE)
				.fluentPut("totalcount", hunters.size()).fluentPut("isempty", hunters.isEmpty())
				.fluentPut("spyidarr", String.join(",", hunters.stream().map(h -> h.getString("spyid")).toArray(String[]::new)));
	}

	private static JSONObject hunterDetail(Accounts.Account a, JSONObject d) throws Exception {
		JSONObject h = hunter(call().str("spyid", ""));
		if (h == null)
			return refuse(a, "猎头不存在");
		JSONObject info = spyInfo(h);
		// What the accounts sent the hunter: applications to its jobs and résumés in its chats; the views of its jobs.
		String spyid = h.getString("spyid");
		int applications = 0, handled = 0, resumes = 0, views = 0;
		for (Accounts.Account other : Accounts.all()) {
			for (JSONObject x : new ArrayList<>(applied(other).values()))
				if (spyid.equals(x.getString("spyid"))) {
					applications++;
					handled += x.getIntValue("prostatus") != 0 ? 1 : 0;
				}
			for (Object sent : (List<?>) other.data.getOrDefault("chat.resumessent", List.of()))
				resumes += spyid.equals(((JSONObject) sent).getString("spyid")) ? 1 : 0;
			for (String caseid : new ArrayList<>(set(other, "jobs.viewed"))) {
				JSONObject j = find("jobs", "caseid", caseid);
				views += j != null && spyid.equals(j.getString("spyid")) ? 1 : 0;
			}
		}
		return d.fluentPut("spyinfo", info).fluentPut("spydata", new JSONObject(true).fluentPut("resumecount", String.valueOf(applications + resumes))
				.fluentPut("browsehisnum", String.valueOf(views)).fluentPut("applyhandlerate", applications == 0 ? "-" : handled * 100 / applications + "%")
				.fluentPut("spyactivetime", activeTime(h)))
				.fluentPut("focusstatus", set(a, "jobs.follow").contains(h.getString("spyid")) ? "01" : "06")
				.fluentPut("hasresume", resumes(a).isEmpty() ? "0" : "1").fluentPut("hidestatus", "0")
				.fluentPut("userevaluatestatus", h.getJSONArray("remarks") == null || h.getJSONArray("remarks").isEmpty() ? "0" : "1")
				.fluentPut("phonestatus", "0");
	}

	private static JSONObject hunterJobs(Accounts.Account a, JSONObject d) throws Exception {
		Call c = call();
		List<String> ids = ordered(a, j -> j.getString("spyid").equals(c.str("spyid", "")) && codeIn(j.getString("area"), c.str("jobarea"))
				&& codeIn(j.getString("func"), c.str("funtype")) && codeIn(j.getString("salary"), c.str("salary")), Comparator.comparing(j -> 0));
		page(d, "caselist", ids, Math.max(1, c.integer("curr_page", 1)));
		return d.fluentPut("totalcount", ids.size());
	}

	private static JSONObject remarkCount(Accounts.Account a, JSONObject d) throws Exception {
		JSONObject h = hunter(call().str("spyid", ""));
		if (h == null)
			return refuse(a, "猎头不存在");
		Map<String, JSONObject> tags = new LinkedHashMap<>();
		for (Object o : h.getJSONArray("remarks")) {
			JSONArray r = (JSONArray) o;
			tags.computeIfAbsent(r.getString(0), k -> new JSONObject(true).fluentPut("tagid", k).fluentPut("tagname", r.getString(1)).fluentPut("num", 0))
					.compute("num", (k, v) -> String.valueOf(Integer.parseInt(v.toString()) + 1));
		}
		return d.fluentPut("total", h.getJSONArray("remarks").size()).fluentPut("taglist", tags.values());
	}

	private static JSONObject remarkList(Accounts.Account a, JSONObject d) throws Exception {
		Call c = call();
		JSONObject h = hunter(c.str("spyid", ""));
		if (h == null)
			return refuse(a, "猎头不存在");
		JSONArray list = new JSONArray();
		for (Object o : h.getJSONArray("remarks")) {
			JSONArray r = (JSONArray) o;
			if (c.str("tagid", "").isEmpty() || c.str("tagid").equals(r.getString(0)))
				list.add(new JSONObject(true).fluentPut("id", String.valueOf(list.size() + 1)).fluentPut("spyid", h.getString("spyid"))
						.fluentPut("cname", r.getString(2)).fluentPut("starnum", r.getString(3)).fluentPut("remark", r.getString(4))
						.fluentPut("createdate", r.getString(5)).fluentPut("anonymous", "0"));
		}
		return d.fluentPut("total", list.size()).fluentPut("totalpage", 1).fluentPut("mgrlist", c.integer("curr_page", 1) > 1 ? new JSONArray() : list);
	}

	private static JSONObject follow(Accounts.Account a, JSONObject d) throws Exception {
		Call c = call();
		if (hunter(c.str("spyid", "")) == null)
			return refuse(a, "猎头不存在");
		if ("01".equals(c.str("status")))
			set(a, "jobs.follow").add(c.str("spyid"));
		else
			set(a, "jobs.follow").remove(c.str("spyid"));
		return d;
	}

	private static JSONObject followed(Accounts.Account a, JSONObject d) throws Exception {
		JSONArray list = new JSONArray();
		for (String spyid : set(a, "jobs.follow"))
			list.add(0, spyInfo(hunter(spyid)));
		return d.fluentPut("total", list.size()).fluentPut("totalpage", 1).fluentPut("spylist", call().integer("curr_page", 1) > 1 ? new JSONArray() : list);
	}

	// ---- companies ----

	private static JSONObject coinfo(JSONObject co) throws Exception {
		long jobs = all("jobs").stream().filter(j -> j.getString("coid").equals(co.getString("coid"))).count();
		return new JSONObject(true).fluentPut("coid", co.getString("coid")).fluentPut("coname", co.getString("coname"))
				.fluentPut("jobnum", jobs).fluentPut("type", "1").fluentPut("cologo", "https://img.jobs-ads.example/logo/" + co.getString("coid") + ".png")
				.fluentPut("coindustry", name("indtype", co.getString("coindustry"))).fluentPut("cotype", name("cotype", co.getString("cotype")))
				.fluentPut("cosize", name("cosize", co.getString("cosize"))).fluentPut("coinfo", co.getString("coinfo"))
				.fluentPut("coaddr", co.getString("coaddr")).fluentPut("colon", co.getDouble("colon")).fluentPut("colat", co.getDouble("colat"));
	}

	private static JSONObject companyByName(Accounts.Account a, JSONObject d) throws Exception {
		String name = call().str("coname", "").trim();
		for (JSONObject co : all("companies"))
			if (name.length() >= 2 && co.getString("coname").contains(name))
				return d.fluentPut("coinfo", coinfo(co));
		return d.fluentPut("coinfo", new JSONObject());
	}

	private static JSONObject company(Call c) throws Exception {
		for (JSONObject co : all("companies"))
			if (co.getString("coid").equals(c.str("coid")) || co.getString("coname").equals(c.str("coname")))
				return co;
		return null;
	}

	private static JSONObject companyDetail(Accounts.Account a, JSONObject d) throws Exception {
		JSONObject co = company(call());
		if (co == null)
			return refuse(a, "公司不存在");
		return d.fluentPut("coinfo", coinfo(co)).fluentPut("type", "1").fluentPut("dict", jobDict(j -> j.getString("coid").equals(co.getString("coid"))));
	}

	private static JSONObject companyJobs(Accounts.Account a, JSONObject d) throws Exception {
		Call c = call();
		JSONObject co = company(c);
		if (co == null)
			return refuse(a, "公司不存在");
		List<String> ids = ordered(a, j -> j.getString("coid").equals(co.getString("coid")) && codeIn(j.getString("area"), c.str("jobarea"))
				&& codeIn(j.getString("func"), c.str("funtype")) && codeIn(j.getString("salary"), c.str("salary")), Comparator.comparing(j -> 0));
		int size = Math.max(1, c.integer("pagesize", PAGE));
		JSONArray list = new JSONArray();
		for (int i = (Math.max(1, c.integer("pageno", 1)) - 1) * size; i < ids.size() && list.size() < size; i++)
			list.add(job(find("jobs", "caseid", ids.get(i))));
		return d.fluentPut("total", ids.size()).fluentPut("caselist", list);
	}

	/** The places, functions and salaries of the jobs that match, as the filter lists of RtDict. */
	private static JSONObject jobDict(Predicate<JSONObject> match) throws Exception {
		Map<String, JSONObject> areas = new LinkedHashMap<>(), funcs = new LinkedHashMap<>(), salaries = new LinkedHashMap<>();
		for (JSONObject j : all("jobs"))
			if (match.test(j)) {
				areas.put(j.getString("area"), one(j.getString("area"), name("area", j.getString("area"))));
				funcs.put(j.getString("func"), one(j.getString("func"), name("funtype", j.getString("func"))));
				salaries.put(j.getString("salary"), one(j.getString("salary"), name("casesalary", j.getString("salary"))));
			}
		return new JSONObject(true).fluentPut("workarea", areas.values()).fluentPut("functype", funcs.values()).fluentPut("salarystr", salaries.values());
	}

	private static JSONObject one(String code, String value) {
		return new JSONObject(true).fluentPut("code", code).fluentPut("value", value).fluentPut("evalue", value);
	}

	// ---- dictionaries ----

	private static JSONObject dict(Accounts.Account a, JSONObject d) throws Exception {
		JSONObject all = data().getJSONObject("dict");
		for (String type : call().str("type", "").split(",")) {
			if (type.trim().isEmpty())
				continue;
			String key = type.trim().equals("hukou") ? "area" : type.trim();
			if (!all.containsKey(key))
				return refuse(a, "没有这个字典：" + type);
			d.put(type.trim(), all.get(key));
		}
		return d;
	}

	private static JSONObject functions(Accounts.Account a, JSONObject d) throws Exception {
		String word = call().str("word", "").trim();
		JSONArray list = new JSONArray();
		for (Object p : data().getJSONObject("dict").getJSONArray("funtype"))
			for (Object g : ((JSONObject) p).getJSONArray("item"))
				for (Object o : ((JSONObject) g).getJSONArray("item")) {
					JSONObject f = (JSONObject) o;
					if (!word.isEmpty() && f.getString("value").toLowerCase().contains(word.toLowerCase()))
						list.add(new JSONObject(true).fluentPut("code", f.getString("code")).fluentPut("value", f.getString("value"))
								.fluentPut("fathercode", ((JSONObject) g).getString("code")).fluentPut("fatherstr", ((JSONObject) g).getString("value"))
								.fluentPut("ddvalue", f.getString("value")).fluentPut("type", 0));
				}
		return d.fluentPut("associationlist", list);
	}

	// ---- résumés and intentions, kept per account ----

	@SuppressWarnings("unchecked")
	private static List<JSONObject> resumes(Accounts.Account a) {
		return (List<JSONObject>) a.data.computeIfAbsent("jobs.resumes", k -> new ArrayList<JSONObject>());
	}

	/** The account's résumé of this id, its sections under "c"; null when there is none. */
	static JSONObject resume(Accounts.Account a, String id) {
		for (JSONObject r : resumes(a))
			if (r.getString("resumeid").equals(id))
				return r;
		return null;
	}

	@SuppressWarnings("unchecked")
	private static JSONArray list(Accounts.Account a, String name) {
		return (JSONArray) a.data.computeIfAbsent(name, k -> new JSONArray());
	}

	@SuppressWarnings("unchecked")
	private static Set<String> set(Accounts.Account a, String name) {
		return (Set<String>) a.data.computeIfAbsent(name, k -> new LinkedHashSet<String>());
	}

	@SuppressWarnings("unchecked")
	private static Map<String, JSONObject> applied(Accounts.Account a) {
		return (Map<String, JSONObject>) a.data.computeIfAbsent("jobs.applied", k -> new LinkedHashMap<String, JSONObject>());
	}

	private static JSONObject current(Accounts.Account a) {
		return (JSONObject) a.data.computeIfAbsent("jobs.current", k -> new JSONObject(true).fluentPut("current_situation", "").fluentPut("entrytime", ""));
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/** The résumé's part in the request's language ("e" English, else Chinese). */
	private static JSONObject lang(Accounts.Account a, Call c) {
		JSONObject r = resume(a, c.str("resumeid"));
		return r == null ? new JSONObject() : r.getJSONObject("e".equals(c.str("isenglish")) ? "e" : "c");
	}

	private static JSONObject head(JSONObject r) {
		JSONObject h = new JSONObject(true);
		for (String k : new String[] {"resumeid", "rsmname", "createdate", "lastupdate", "openstatus", "isqpost", "enresumeswitch"})
			h.put(k, r.getString(k));
		return h.fluentPut("openstatusName", "3".equals(r.getString("openstatus")) ? "完全保密" : "公开").fluentPut("fullStarCount", 3);
	}

	private static JSONArray heads(Accounts.Account a) {
		JSONArray out = new JSONArray();
		resumes(a).forEach(r -> out.add(head(r)));
		return out;
	}

	private static boolean setHead(Accounts.Account a, Call c, String key, String value) {
		JSONObject r = resume(a, c.str("resumeid"));
		if (r == null || value.isEmpty())
			return false;
		r.put(key, value);
		return true;
	}

	private static JSONObject resumeSetting(Accounts.Account a, JSONObject d) {
		Call c = call();
		String type = c.str("type", "");
		if (!type.equals("qpost") && !type.equals("enresumeswitch"))
			return refuse(a, "未知的设置");
		if (type.equals("qpost") && "1".equals(c.str("value")))
			resumes(a).forEach(r -> r.put("isqpost", "0"));
		return setHead(a, c, type.equals("qpost") ? "isqpost" : type, c.str("value", "")) ? d : null;
	}

	private static JSONObject avatar(Accounts.Account a, JSONObject d) {
		Call c = call();
		JSONObject base = lang(a, c).getJSONObject("baseinfo");
		if (base == null || c.str("image", "").isEmpty())
			return refuse(a, "头像上传失败");
		base.put("avatarurl", "https://img.jobs-ads.example/avatar/" + c.str("resumeid") + ".jpg");
		return d.fluentPut("avatarurl", base.getString("avatarurl"));
	}

	private static final String[] BASE = {"cname", "efirstname", "ename", "sex", "area", "birthday", "workyear", "current_situation", "hukou",
			"marriage", "politics_status", "salary", "basesalary", "bonus", "allowance", "stock", "stature", "address", "zipcode", "homepage",
			"contacttype", "othercontacts"};
	private static final Map<String, String[]> MODULES = new LinkedHashMap<>();
	static {
		MODULES.put("work", new String[] {"workid", "timefrom", "timeto", "ccompname", "workfunc", "workindustry", "cposition", "companysize",
				"cdepartment", "companytype", "cworkdescribe", "worktype", "reportperson", "creportboss", "cleavereason", "cscore", "isoverseas"});
		MODULES.put("project", new String[] {"projectid", "ccompname", "starttime", "endtime", "cprojectname", "cdescribe", "cfunction"});
		MODULES.put("education", new String[] {"eduid", "cschoolname", "timefrom", "timeto", "degree", "isfulltime", "major", "cmajordes",
				"cdescribe", "isoverseas"});
		MODULES.put("skill", new String[] {"itskillid", "ittype", "ability", "skillsname"});
		MODULES.put("certification", new String[] {"certid", "getdate", "certlist", "score", "certname"});
	}
	/** What the detail calls the list of each section. */
	private static final Map<String, String> LISTS = Map.of("work", "work", "project", "project", "education", "education",
			"skill", "itskill", "certification", "certification");
	/** The required field of each section (one of them where there are two: a certificate typed or picked from the list), with the text of its refusal. */
	private static final Map<String, String[]> REQUIRED = Map.of("work", new String[] {"ccompname", "请填写公司名称"},
			"project", new String[] {"cprojectname", "请填写项目名称"}, "education", new String[] {"cschoolname", "请填写学校名称"},
			"skill", new String[] {"ittype", "请选择技能"}, "certification", new String[] {"certname,certlist", "请填写证书名称"});

	/** Adds the display names (the _str fields) that the screens show for the codes of an item. */
	private static JSONObject named(JSONObject item) throws Exception {
		String[][] pairs = {{"area", "area"}, {"hukou", "area"}, {"marriage", "marriage"}, {"politics_status", "politics"},
				{"current_situation", "jobstatus"}, {"entrytime", "entertime"}, {"degree", "degree"}, {"major", "major"},
				{"workfunc", "funtype"}, {"workindustry", "indtype"}, {"companysize", "cosize"}, {"companytype", "cotype"},
				{"ability", "ability"}, {"ittype", "abilitylanguage"}, {"certlist", "cert"}, {"expectarea", "area"},
				{"expectfunc", "funtype"}, {"expectindustry", "indtype"}, {"seektype", "seektype"}, {"salarytype", "salarytype"}};
		for (String[] p : pairs)
			if (item.containsKey(p[0]))
				item.put(p[0] + "_str", names(p[1], item.getString(p[0])));
		if (item.containsKey("sex"))
			item.put("sex_str", "1".equals(item.getString("sex")) ? "男" : "2".equals(item.getString("sex")) ? "女" : "");
		return item;
	}

	private static JSONObject saveResume(Accounts.Account a, JSONObject d) throws Exception {
		Call c = call();
		String module = c.str("moduleName", "");
		String langKey = "e".equals(c.str("isenglish")) ? "e" : "c";
		if (!c.str("isenglish", "").matches("[ce]?"))
			return refuse(a, "简历语言有误");
		if (module.equals("intention"))
			return saveIntention(a, d, c);
		if (module.equals("baseinfo")) {
			if (langKey.equals("c") ? c.str("cname", "").trim().isEmpty() : c.str("ename", "").trim().isEmpty())
				return refuse(a, "请填写姓名");
			JSONObject r = resume(a, c.str("resumeid"));
			if (r == null) {
				if (resumes(a).size() >= MAX_RESUMES)
					return refuse(a, "最多只能创建" + MAX_RESUMES + "份简历");
				String id = String.valueOf(IDS.incrementAndGet());
				r = new JSONObject(true).fluentPut("resumeid", id).fluentPut("rsmname", "我的简历" + (resumes(a).size() + 1))
						.fluentPut("createdate", now()).fluentPut("lastupdate", now()).fluentPut("openstatus", "1").fluentPut("isqpost", "0")
						.fluentPut("enresumeswitch", "0").fluentPut("c", new JSONObject(true)).fluentPut("e", new JSONObject(true));
				resumes(a).add(r);
			}
			JSONObject base = r.getJSONObject(langKey).getJSONObject("baseinfo");
			if (base == null)
				r.getJSONObject(langKey).put("baseinfo", base = new JSONObject(true).fluentPut("selfintro", ""));
			for (String k : BASE)
				if (c.str(k) != null)
					base.put(k, c.str(k));
			named(base);
			if (base.containsKey("current_situation"))
				current(a).put("current_situation", base.getString("current_situation"));
			r.put("lastupdate", now());
			return d.fluentPut("resumeid", r.getString("resumeid")).fluentPut("rsmname", r.getString("rsmname")).fluentPut("moduledetailid", "");
		}
		String[] fields = MODULES.get(module);
		if (fields == null)
			return refuse(a, "没有这个简历模块：" + module);
		JSONObject r = resume(a, c.str("resumeid"));
		if (r == null)
			return refuse(a, "简历不存在");
		if (Arrays.stream(REQUIRED.get(module)[0].split(",")).allMatch(f -> c.str(f, "").trim().isEmpty()))
			return refuse(a, REQUIRED.get(module)[1]);
		JSONArray items = r.getJSONObject(langKey).getJSONArray(module);
		if (items == null)
			r.getJSONObject(langKey).put(module, items = new JSONArray());
		String itemId = c.str("moduledetailid", "");
		JSONObject item = null;
		for (Object o : items)
			if (((JSONObject) o).getString(fields[0]).equals(itemId))
				item = (JSONObject) o;
		if (item == null) {
			if (!itemId.isEmpty())
				return refuse(a, "该条内容不存在");
			items.add(item = new JSONObject(true).fluentPut(fields[0], itemId = String.valueOf(IDS.incrementAndGet())));
		}
		for (int i = 1; i < fields.length; i++)
			if (c.str(fields[i]) != null)
				item.put(fields[i], c.str(fields[i]));
		named(item);
		r.put("lastupdate", now());
		return d.fluentPut("resumeid", r.getString("resumeid")).fluentPut("moduledetailid", itemId).fluentPut("lastupdate", now());
	}

	private static JSONObject saveIntention(Accounts.Account a, JSONObject d, Call c) throws Exception {
		if (c.str("expectfunc", "").isEmpty())
			return refuse(a, "请选择期望职位");
		if (c.str("expectarea", "").isEmpty())
			return refuse(a, "请选择期望地点");
		JSONArray intentions = list(a, "jobs.intentions");
		JSONObject item = null;
		String id = c.str("moduledetailid", "");
		for (Object o : intentions)
			if (((JSONObject) o).getString("intentionid").equals(id))
				item = (JSONObject) o;
		if (item == null) {
			intentions.add(item = new JSONObject(true).fluentPut("intentionid", id = String.valueOf(IDS.incrementAndGet()))
					.fluentPut("confirm", "1").fluentPut("createdate", now()));
		}
		for (String k : new String[] {"salarytype", "expectarea", "expectfunc", "expectindustry", "inputsalary", "seektype", "expectfuncname"})
			item.put(k, c.str(k, ""));
		named(item);
		JSONArray industries = new JSONArray();
		for (String code : item.getString("expectindustry").split(","))
			if (!code.isEmpty())
				industries.add(new JSONObject(true).fluentPut("item", name("indtype", code)).fluentPut("itemcode", code));
		item.put("expectindustryList", industries);
		item.put("salary_str", item.getString("inputsalary"));
		return d.fluentPut("resumeid", c.str("resumeid", "")).fluentPut("moduledetailid", id);
	}

	private static JSONObject deleteModule(Accounts.Account a, JSONObject d) {
		Call c = call();
		String[] fields = MODULES.get(c.str("moduleName", ""));
		JSONObject r = resume(a, c.str("resumeid"));
		if (fields == null || r == null)
			return refuse(a, "简历不存在");
		JSONArray items = r.getJSONObject("e".equals(c.str("isenglish")) ? "e" : "c").getJSONArray(c.str("moduleName"));
		if (items == null || !items.removeIf(o -> ((JSONObject) o).getString(fields[0]).equals(c.str("moduledetailid"))))
			return refuse(a, "该条内容不存在");
		return d;
	}

	private static JSONObject resumeDetail(Accounts.Account a, JSONObject d) throws Exception {
		Call c = call();
		JSONObject r = resume(a, c.str("resumeid"));
		if (r == null)
			return refuse(a, "简历不存在");
		JSONObject part = lang(a, c);
		JSONObject base = part.getJSONObject("baseinfo") == null ? new JSONObject() : part.getJSONObject("baseinfo");
		JSONObject account = new JSONObject(true);
		account.putAll(base);
		account.putAll(named(new JSONObject(true).fluentPut("current_situation", current(a).getString("current_situation"))
				.fluentPut("entrytime", current(a).getString("entrytime"))));
		account.fluentPut("mobilephone", a.mobile).fluentPut("accountid", String.valueOf(a.accountid))
				.fluentPut("email", a.personal.getString("email") == null ? "" : a.personal.getString("email"));
		d.fluentPut("accountinfo", account).fluentPut("baseinfo", new JSONObject(true).fluentPut("selfintro", base.getString("selfintro"))
				.fluentPut("avatar", new JSONObject(true).fluentPut("avatarurl", base.getString("avatarurl"))))
				.fluentPut("intention", list(a, "jobs.intentions")).fluentPut("updatetime", r.getString("lastupdate"));
		for (Map.Entry<String, String> e : LISTS.entrySet())
			d.put(e.getValue(), part.getJSONArray(e.getKey()) == null ? new JSONArray() : part.getJSONArray(e.getKey()));
		return d;
	}

	private static JSONObject resumeModule(Accounts.Account a, JSONObject d) {
		Call c = call();
		String module = c.str("moduleName", "");
		if (module.equals("intention")) {
			JSONArray list = list(a, "jobs.intentions");
			JSONArray out = new JSONArray();
			for (Object o : list)
				if (c.str("moduledetailid", "").isEmpty() || ((JSONObject) o).getString("intentionid").equals(c.str("moduledetailid")))
					out.add(o);
			return d.fluentPut("intentionlist", out).fluentPut("current_info", new JSONArray().fluentAdd(current(a)));
		}
		JSONObject r = resume(a, c.str("resumeid"));
		if (r == null)
			return refuse(a, "简历不存在");
		JSONObject part = lang(a, c);
		if (module.equals("baseinfo"))
			return d.fluentPut("resumeid", r.getString("resumeid")).fluentPut("content", part.getJSONObject("baseinfo"));
		String[] fields = MODULES.get(module);
		if (fields == null)
			return refuse(a, "没有这个简历模块：" + module);
		for (Object o : part.getJSONArray(module) == null ? new JSONArray() : part.getJSONArray(module))
			if (((JSONObject) o).getString(fields[0]).equals(c.str("moduledetailid")))
				return d.fluentPut("resumeid", r.getString("resumeid")).fluentPut("moduleDetailId", c.str("moduledetailid")).fluentPut("content", o);
		return refuse(a, "该条内容不存在");
	}

	// ---- the request being answered ----

	private static final ThreadLocal<Call> CALL = new ThreadLocal<>();

	private static Call call() {
		return CALL.get();
	}
}
