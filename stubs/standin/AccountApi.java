// Stand-in server for the app's own backend (not the vendor's code): part 1, the start and the
// account (signing in by SMS code or password, picture codes, the job area's sign-in, the start's
// notices and adverts, binding an account of the older card app, the account's details by SMS,
// the background token check, the country codes and areas, the employment verification).
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

final class AccountApi {
	/** Devices (mid) that must type a picture code: set by a failed sign-in, cleared by a good one. */
	private static final Set<String> NEEDS_PICTURE_CODE = ConcurrentHashMap.newKeySet();

	/** The made-up records this part reads: older card accounts, country codes, areas, adverts. */
	private static final JSONObject DATA = read("stubs/standin/accounts.json");
	/** The older card app's accounts by mobile; "accountid" is put in when one is bound. */
	private static final Map<String, JSONObject> CARD_ACCOUNTS = new ConcurrentHashMap<>();

	static {
		for (Object o : DATA.getJSONArray("cardAccounts"))
			CARD_ACCOUNTS.put(((JSONObject) o).getString("mobile"), (JSONObject) o);
		DATA.getJSONObject("notice").forEach(Accounts.NOTICE::putIfAbsent);
	}

	private AccountApi() {
	}

	private static JSONObject read(String path) {
		try {
			return JSON.parseObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	static void register(StandInServer.Routes r) {
		r.on("user/jobs.php", "getverifygrade", c -> Reply.encoded(Reply.ok()
				.fluentPut("verifygrade", NEEDS_PICTURE_CODE.contains(c.str("mid", "")) ? 1 : 0)));
		r.on("user/jobs.php", "getverifycode", c -> Reply.encoded(Reply.ok()
				.fluentPut("verifycode", picture(Accounts.newPictureCode(c.str("mid", ""))))));
		r.on("user/jobs.php", "getphonecode", AccountApi::sendCode);
		r.on("user/jobs.php", "regetphonecode", AccountApi::sendCode);
		r.on("user/jobs.php", "getlogin", AccountApi::login);
		r.on("user/jingying.php", "jylogin", AccountApi::eliteLogin);
		// The recruiting centre's notice, as the stand-in's data holds it now.
		r.onHost("jobs.vendor-b.example", "app_tips.php", c -> Reply.json(Accounts.NOTICE));
		// The main screen's start-up count, and the logs it carries.
		r.on("count/mob.php", null, AccountApi::count);
		// The start advert: the list, its picture and the page it links to.
		r.on("api/mkxPrivacy.php", "getStartupAdList", c -> Reply.json(new JSONObject(true).fluentPut("status", "1")
				.fluentPut("msg", "").fluentPut("data", new JSONObject().fluentPut("list", DATA.getJSONArray("adverts")))));
		for (Object o : DATA.getJSONArray("adverts")) {
			JSONObject advert = (JSONObject) o;
			r.onHost("api.example", advert.getString("pic").replace("https://api.example/", ""), c -> Reply.bytes("image/png", banner(advert.getString("sort"))));
			r.onHost("api.example", advert.getString("url").replace("https://api.example/", ""), c -> Reply.html(
					"<html><head><title>" + advert.getString("title") + "</title></head><body><h1>" + advert.getString("title") + "</h1></body></html>"));
		}
		// Binding the account of the older card app after a sign-in, or going on without it.
		r.on("user/jobs.php", "autobind", AccountApi::autoBind);
		r.on("user/jobs.php", "getnologin", AccountApi::noBind);
		r.on("user/jobs.php", "getbindinfo", AccountApi::bindInfo);
		r.on("vcode/imgcode.php", null, c -> Reply.encoded(Reply.ok().fluentPut("vcodepic", picture(Accounts.newPictureCode(c.str("mid", ""))))));
		r.on("user/signup.php", "sendsmslogincode", AccountApi::sendBindCode);
		r.on("user/jobs.php", "smsbind", AccountApi::smsBind);
		r.on("user/jobs.php", "pwdbind", AccountApi::pwdBind);
		r.on("user/password.php", "password_find", AccountApi::sendDetails);
		// The forgotten-password page that the password login opens, in plain form.
		r.onHost("login.jobsite.example", "forgetpwd.php", c -> Reply.html(
				"<html><head><meta charset=\"utf-8\"><title>找回密码</title></head><body><h1>找回密码</h1></body></html>"));
		// The background check on each return to the app.
		r.on("user/jobs.php", "refreshtoken", c -> withJobToken(c, a -> {
			// The token it replaces still serves the calls already on their way.
			a.data.put("account.previousjobtoken", a.jobtoken);
			a.jobtoken = UUID.randomUUID().toString().replace("-", "");
			return Reply.ok().fluentPut("jobtoken", a.jobtoken);
		}));
		r.on("user/jobs.php", "getuserinfo", c -> withJobToken(c, a -> Reply.ok().fluentPut("jobmobile", a.mobile)
				.fluentPut("jobmobcode", dialCode(a.nation)).fluentPut("email", a.personal.getString("email") == null ? "" : a.personal.getString("email"))
				.fluentPut("changepwdtime", "").fluentPut("emailstatus", "")));
		// The pickers' dictionaries.
		r.on("dict/get_country_code_dict.php", null, c -> Reply.encoded(Reply.ok()
				.fluentPut("dict", new JSONObject(true).fluentPut("nation", DATA.getJSONArray("nations")).fluentPut("sort", new JSONArray()))));
		r.on("dict/get_area_dict.php", null, AccountApi::areas);
		// A card's details: the news the server holds, each with the page it links to.
		r.on("card/details.php", "get", c -> withUser(c, a -> Reply.ok().fluentPut("data", DATA.getJSONArray("news"))
				.fluentPut("lasttime", 0)));
		for (Object o : DATA.getJSONArray("news"))
			for (Object item : ((JSONObject) o).getJSONArray("items")) {
				JSONObject news = (JSONObject) item;
				r.onHost("api.example", news.getString("link").replace("https://api.example/", ""), c -> Reply.html(
						"<html><head><title>" + news.getString("title") + "</title></head><body><p>" + news.getString("description") + "</p></body></html>"));
			}
		// Employment verification: by company mail or by a photo of the contract or work card.
		r.on("user/usercert.php", "setcert", AccountApi::setCert);
		r.on("user/usercert.php", "getfirstcert", c -> withUser(c, a -> {
			List<JSONObject> certs = certs(a);
			return Reply.ok().fluentPut("list", certs.isEmpty() ? new JSONObject() : certs.get(certs.size() - 1));
		}));
		// The history of certifications: the requests that passed (01), as the result page lists them.
		r.on("user/usercert.php", "getcertlist", c -> withUser(c, a -> Reply.ok().fluentPut("list", certs(a).stream().filter(x -> "01".equals(x.getString("certstatusnew"))).toList())));
		r.on("user/usercert.php", "checkcert", c -> withUser(c, a -> Reply.ok().fluentPut("count", certs(a).size())
				.fluentPut("isok", certs(a).stream().anyMatch(x -> "03".equals(x.getString("certstatusnew")) || "04".equals(x.getString("certstatusnew"))) ? 0 : 1)
				.fluentPut("info", "")));
		// The verification photos, as the result page loads them (?pic=uid-id).
		r.on("user/usercert.php", null, AccountApi::certPicture);
	}

	private static Reply sendCode(Call c) {
		String mobile = c.str("mobile", "").trim();
		if (mobile.isEmpty())
			return Reply.encoded(Reply.refused("101", "请输入手机号"));
		String mid = c.str("mid", "");
		if (NEEDS_PICTURE_CODE.contains(mid) && "getphonecode".equals(c.action())
				&& !Accounts.checkPictureCode(mid, c.str("verifycode"))) {
			return Reply.encoded(Reply.refused("102", "图形验证码错误"));
		}
		Accounts.sendSms(mobile);
		return Reply.encoded(Reply.ok());
	}

	private static Reply login(Call c) {
		String mobile = c.str("mobile", "").trim();
		String mid = c.str("mid", "");
		String phonecode = c.str("phonecode", "");
		Accounts.Account account;
		if (!phonecode.isEmpty()) {
			if (!Accounts.checkSms(mobile, phonecode))
				return refuse(mid, "103", "验证码错误，请重新输入");
			account = Accounts.forMobile(mobile);
		} else {
			if (NEEDS_PICTURE_CODE.contains(mid) && !Accounts.checkPictureCode(mid, c.str("verifycode")))
				return refuse(mid, "102", "图形验证码错误");
			account = Accounts.existing(mobile);
			String password = c.str("password", "");
			if (account == null || account.password.isEmpty() || !account.password.equals(password))
				return refuse(mid, "104", "手机号或密码错误");
		}
		NEEDS_PICTURE_CODE.remove(mid);
		account.nation = c.str("nation", "");
		account.signIn();
		account.data.remove("account.previousjobtoken");
		return Reply.encoded(user(account, c));
	}

	private static Reply refuse(String mid, String errcode, String errinfo) {
		NEEDS_PICTURE_CODE.add(mid);
		return Reply.encoded(Reply.refused(errcode, errinfo));
	}

	/** The answer that RtUser reads: login, user, log and share. */
	static JSONObject user(Accounts.Account a, Call c) {
		// An older card account of the same number that no one has bound yet is offered for binding.
		JSONObject card = CARD_ACCOUNTS.get(a.mobile);
		boolean canBind = card != null && !card.containsKey("accountid") && !a.data.containsKey("account.type");
		if (canBind)
			a.data.putIfAbsent("account.bindtoken", UUID.randomUUID().toString().replace("-", ""));
		JSONObject login = new JSONObject(true).fluentPut("uid", a.uid).fluentPut("accountid", a.accountid)
				.fluentPut("canbind", canBind ? 1 : 0).fluentPut("token", a.token).fluentPut("jobtoken", a.jobtoken)
				.fluentPut("mobile", a.mobile).fluentPut("mobcode", dialCode(a.nation)).fluentPut("jobmobile", a.mobile)
				.fluentPut("jobmobcode", dialCode(a.nation)).fluentPut("email", a.personal.getString("email") == null ? "" : a.personal.getString("email"))
				.fluentPut("type", a.data.getOrDefault("account.type", "1")).fluentPut("bindtoken", canBind ? a.data.get("account.bindtoken") : "");
		JSONObject log = new JSONObject(true).fluentPut("time", System.currentTimeMillis() / 1000)
				.fluentPut("verno", c.integer("verno", 0)).fluentPut("brand", c.str("brand", "")).fluentPut("model", c.str("model", ""));
		return Reply.ok().fluentPut("uid", a.uid).fluentPut("login", login).fluentPut("user", a.personal)
				.fluentPut("log", log).fluentPut("share", SettingsApi.share(a));
	}

	private static Reply eliteLogin(Call c) {
		Accounts.Account a = Accounts.of(c);
		if (a == null || !a.token.equals(c.str("token")))
			return Reply.encoded(Reply.refused("401", "登录已失效，请重新登录"));
		return Reply.encoded(SettingsApi.privacy(a, Reply.ok().fluentPut("managerid", a.managerid).fluentPut("jytoken", a.jytoken)
				.fluentPut("myresumeurl", "https://m.jobs.example/resume.php?managerid=" + a.managerid)));
	}

	/** What an operation answers for the calling account. */
	private interface Answer {
		JSONObject answer(Accounts.Account a) throws Exception;
	}

	/** The answer for the account that the request's uid (or accountid) and token name; refused otherwise. */
	private static Reply withUser(Call c, Answer answer) throws Exception {
		Accounts.Account a = Accounts.of(c);
		if (a == null || !a.token.equals(c.str("token")))
			return Reply.encoded(Reply.refused("401", "登录已失效，请重新登录"));
		return Reply.encoded(answer.answer(a));
	}

	/** The answer for the account of the request's accountid while its job token is the one last given out (or the one that it replaced). */
	private static Reply withJobToken(Call c, Answer answer) throws Exception {
		Accounts.Account a = Accounts.byId(c.integer("accountid", 0));
		if (a == null || a.jobtoken.isEmpty() || !(a.jobtoken.equals(c.str("jobtoken")) || c.str("jobtoken", "").equals(a.data.get("account.previousjobtoken"))))
			return Reply.encoded(Reply.refused("401", "账号已在其他设备登录，请重新登录"));
		return Reply.encoded(answer.answer(a));
	}

	/** The calling code of a country key such as "HK"; the mainland's for an empty key. */
	static String dialCode(String nation) {
		for (Object o : DATA.getJSONArray("nations"))
			if (((JSONObject) o).getString("k").equals(nation.isEmpty() ? "CN" : nation))
				return ((JSONObject) o).getString("code");
		return "";
	}

	/** Counts the app's start, keeps the logs it sends and tells it the account's SMS channel. */
	private static Reply count(Call c) {
		Accounts.Account a = Accounts.of(c);
		if (a != null && a.token.equals(c.str("token")) && c.str("logs") != null)
			a.data.merge("count.logs", JSON.parseArray(c.str("logs")), (old, add) -> {
				((JSONArray) old).addAll((JSONArray) add);
				return old;
			});
		return Reply.encoded(Reply.ok().fluentPut("appid", a == null ? "" : "sms" + a.uid)
				.fluentPut("changepwdtime", a == null ? 0 : a.data.getOrDefault("account.changepwdtime", 0))
				.fluentPut("upinfo", new JSONObject(true).fluentPut("verno", c.str("verno", "")).fluentPut("url", "").fluentPut("intro", "").fluentPut("type", 0)));
	}

	/** Binds the older card account of the signed-in number, with the bind token that the sign-in gave. */
	private static Reply autoBind(Call c) {
		Accounts.Account a = Accounts.of(c);
		if (a == null || !c.str("bindtoken", "").equals(a.data.get("account.bindtoken")))
			return Reply.encoded(Reply.refused("105", "绑定已失效，请重新登录"));
		return bind(a, CARD_ACCOUNTS.get(a.mobile), c);
	}

	/** Goes on with the job account alone: no card account, which the main screen then offers to bind. */
	private static Reply noBind(Call c) {
		Accounts.Account a = Accounts.of(c);
		if (a == null || !c.str("bindtoken", "").equals(a.data.get("account.bindtoken")) || !a.jobtoken.equals(c.str("jobtoken")))
			return Reply.encoded(Reply.refused("105", "绑定已失效，请重新登录"));
		a.data.remove("account.bindtoken");
		a.data.put("account.type", "2");
		return Reply.encoded(user(a, c));
	}

	/** Who holds this number: an older card account (uid, with accountid once bound), a job account only (type 2), or no one. */
	private static Reply bindInfo(Call c) {
		JSONObject card = CARD_ACCOUNTS.get(c.str("mobile", "").trim());
		JSONObject info = new JSONObject(true).fluentPut("uid", "").fluentPut("accountid", "").fluentPut("bindtoken", "").fluentPut("type", "");
		if (card != null)
			info.fluentPut("uid", card.getString("uid")).fluentPut("accountid", card.getString("accountid") == null ? "" : card.getString("accountid")).fluentPut("type", "1");
		else if (Accounts.existing(c.str("mobile", "").trim()) != null)
			info.put("type", "2");
		return Reply.encoded(Reply.ok().fluentPut("bindinfo", info));
	}

	/** The SMS code that proves the older card account's number, after the picture code. */
	private static Reply sendBindCode(Call c) {
		String mobile = c.str("account", "").trim();
		if (!Accounts.checkPictureCode(c.str("mid", ""), c.str("imgcode")))
			return Reply.encoded(Reply.refused("101", "图形验证码错误"));
		if (!CARD_ACCOUNTS.containsKey(mobile))
			return Reply.encoded(Reply.refused("104", "账号不存在"));
		Accounts.sendSms(mobile);
		return Reply.encoded(Reply.ok().fluentPut("changepwdtime", 0));
	}

	private static Reply smsBind(Call c) {
		Accounts.Account a = Accounts.of(c);
		String mobile = c.str("mobile", "").trim();
		if (!Accounts.checkSms(mobile, c.str("phonecode")))
			return Reply.encoded(Reply.refused("103", "验证码错误，请重新输入"));
		return bind(a, CARD_ACCOUNTS.get(mobile), c);
	}

	/** A wrong password asks for the picture code (errcode 200) on the next try, as the password login does. */
	private static Reply pwdBind(Call c) {
		String mid = c.str("mid", "");
		if (NEEDS_PICTURE_CODE.contains(mid) && !Accounts.checkPictureCode(mid, c.str("imgcode")))
			return refuse(mid, "200", "图形验证码错误");
		JSONObject card = CARD_ACCOUNTS.get(c.str("mobile", "").trim());
		if (card == null || !card.getString("password").equals(c.str("pwd")))
			return refuse(mid, "200", "账号或密码错误");
		NEEDS_PICTURE_CODE.remove(mid);
		return bind(Accounts.of(c), card, c);
	}

	/** The job account takes the older card account: its card becomes the account's own. */
	private static synchronized Reply bind(Accounts.Account a, JSONObject card, Call c) {
		if (a == null || card == null)
			return Reply.encoded(Reply.refused("104", "账号不存在"));
		if (card.containsKey("accountid"))
			return Reply.encoded(Reply.refused("106", "该账号已绑定其他账号"));
		card.put("accountid", String.valueOf(a.accountid));
		a.data.remove("account.bindtoken");
		a.data.put("account.type", "1");
		for (String field : new String[] {"name", "coname", "duty", "email"})
			a.personal.put(field, card.getString(field));
		return Reply.encoded(user(a, c));
	}

	/** Sends the account's details to its number: an older card account's or a job account's. */
	private static Reply sendDetails(Call c) {
		String mobile = c.str("account", "").trim();
		if (!Accounts.checkPictureCode(c.str("mid", ""), c.str("imgcode")))
			return Reply.encoded(Reply.refused("200", "图形验证码错误"));
		JSONObject card = CARD_ACCOUNTS.get(mobile);
		if (card == null && Accounts.existing(mobile) == null)
			return Reply.encoded(Reply.refused("104", "该手机号未注册"));
		if (card != null)
			card.put("detailsSent", card.getIntValue("detailsSent") + 1);
		System.out.println("stand-in: SMS to " + mobile + ": account details");
		return Reply.encoded(Reply.ok());
	}

	/** The provinces (no areacode) or the cities of one; hassub as the pickers read it: "1" more, "0" none at the top, "" none below. */
	private static Reply areas(Call c) {
		String code = c.str("areacode", "");
		JSONArray dict = new JSONArray();
		for (Object o : DATA.getJSONArray("areas")) {
			JSONObject area = (JSONObject) o;
			if (code.isEmpty())
				dict.add(new JSONObject(true).fluentPut("code", area.getString("code")).fluentPut("value", area.getString("value"))
						.fluentPut("hassub", area.getJSONArray("item").isEmpty() ? "0" : "1"));
			else if (area.getString("code").equals(code))
				for (Object city : area.getJSONArray("item"))
					dict.add(new JSONObject(true).fluentPutAll((JSONObject) city).fluentPut("hassub", ""));
		}
		return Reply.encoded(Reply.ok().fluentPut("dict", dict));
	}

	@SuppressWarnings("unchecked")
	private static List<JSONObject> certs(Accounts.Account a) {
		return (List<JSONObject>) a.data.computeIfAbsent("cert.list", k -> new ArrayList<JSONObject>());
	}

	/**
	 * A request to verify: type 1 by company mail (a mail is sent, status 03), 4 or 5 by a photo
	 * (status 04 until checked). At most five requests; a public mail is refused (100), and so is
	 * a mail that another account verifies with (103).
	 */
	private static Reply setCert(Call c) throws Exception {
		return withUser(c, a -> {
			String type = c.str("type", "1");
			String email = c.str("email", "").trim();
			List<JSONObject> certs = certs(a);
			if (certs.size() >= 5)
				return Reply.refused("102", "认证次数过多");
			if ("1".equals(type)) {
				if (DATA.getJSONArray("publicMailDomains").contains(email.substring(email.indexOf('@') + 1).toLowerCase()))
					return Reply.refused("100", "请使用企业邮箱");
				for (Accounts.Account other : Accounts.all())
					if (other != a && other.data.containsKey("cert.list") && certs(other).stream().anyMatch(x -> email.equalsIgnoreCase(x.getString("email"))))
						return Reply.refused("103", "该邮箱已被其他账号用于认证");
			}
			long now = System.currentTimeMillis() / 1000;
			String id = String.valueOf(certs.size() + 1);
			JSONObject cert = new JSONObject(true).fluentPut("id", id).fluentPut("name", c.str("name", ""))
					.fluentPut("email", email).fluentPut("companyname", c.str("coname", "")).fluentPut("duty", c.str("duty", ""))
					.fluentPut("type", type).fluentPut("certstatusnew", "1".equals(type) ? "03" : "04")
					.fluentPut("createtime", now).fluentPut("updatetime", now).fluentPut("pic1", "").fluentPut("pic2", "").fluentPut("remark", "");
			JSONObject pictures = c.json.get("imgarr") instanceof JSONObject ? c.json.getJSONObject("imgarr") : new JSONObject();
			for (String name : pictures.keySet()) {
				a.data.put("cert.picture." + id, Base64.getMimeDecoder().decode(pictures.getString(name)));
				cert.put("pic1", "http://api.vendor-a.example/user/usercert.php?pic=" + a.uid + "-" + id);
			}
			certs.add(cert);
			a.personal.fluentPut("email", "1".equals(type) ? email : a.personal.getString("email")).fluentPut("certstatus", cert.getString("certstatusnew"));
			return Reply.ok();
		});
	}

	private static Reply certPicture(Call c) {
		String pic = c.query.getOrDefault("pic", "");
		Accounts.Account a = pic.contains("-") ? Accounts.byId(Integer.parseInt(pic.substring(0, pic.indexOf('-')))) : null;
		Object bytes = a == null ? null : a.data.get("cert.picture." + pic.substring(pic.indexOf('-') + 1));
		return bytes == null ? Reply.status(404) : Reply.bytes("image/jpeg", (byte[]) bytes);
	}

	/** A start advert's picture: a plain banner in a colour of its own. */
	private static byte[] banner(String sort) throws IOException {
		BufferedImage image = new BufferedImage(360, 640, BufferedImage.TYPE_INT_RGB);
		int colour = 0x1a3c8c + Integer.parseInt(sort) * 0x203010;
		for (int y = 0; y < image.getHeight(); y++)
			for (int x = 0; x < image.getWidth(); x++)
				image.setRGB(x, y, y < 480 ? colour : 0xf2f2f2);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		return png.toByteArray();
	}

	/** The digits 0-9 as 5x7 patterns, row by row from the top, the first bit at the left. */
	private static final long[] DIGITS = {0x3a33ae62eL, 0x11842108eL, 0x3a211111fL, 0x7c441062eL, 0x8ca97c42L, 0x7e1e0862eL, 0x1910f462eL, 0x7c2222108L, 0x3a317462eL, 0x3a317844cL};

	/** A PNG of the code's digits, each drawn from its 5x7 pattern. */
	private static String picture(String code) throws Exception {
		int scale = 4;
		BufferedImage image = new BufferedImage((code.length() * 6 + 1) * scale, 9 * scale, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < image.getHeight(); y++)
			for (int x = 0; x < image.getWidth(); x++)
				image.setRGB(x, y, 0xf2f2f2);
		for (int i = 0; i < code.length(); i++) {
			long glyph = DIGITS[code.charAt(i) - '0'];
			for (int row = 0; row < 7; row++)
				for (int col = 0; col < 5; col++)
					if ((glyph >> (34 - row * 5 - col) & 1) != 0)
						for (int dy = 0; dy < scale; dy++)
							for (int dx = 0; dx < scale; dx++)
								image.setRGB(((i * 6 + 1 + col) * scale) + dx, ((row + 1) * scale) + dy, 0x1a3c8c);
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		return Base64.getEncoder().encodeToString(png.toByteArray());
	}
}
