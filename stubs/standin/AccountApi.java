// Stand-in server for the app's own backend (not the vendor's code): part 1, the start and the
// account (signing in by SMS code or password, picture codes, the job area's sign-in, the start's
// notices).
package standin;

import com.alibaba.fastjson.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Base64;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

final class AccountApi {
	/** Devices (mid) that must type a picture code: set by a failed sign-in, cleared by a good one. */
	private static final Set<String> NEEDS_PICTURE_CODE = ConcurrentHashMap.newKeySet();

	private AccountApi() {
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
		// The recruiting centre's notice: none while the stand-in runs.
		r.onHost("jobs.vendor-b.example", "app_tips.php", c -> Reply.json(new JSONObject().fluentPut("type", "0").fluentPut("message", "")));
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
		return Reply.encoded(user(account, c));
	}

	private static Reply refuse(String mid, String errcode, String errinfo) {
		NEEDS_PICTURE_CODE.add(mid);
		return Reply.encoded(Reply.refused(errcode, errinfo));
	}

	/** The answer that RtUser reads: login, user, log and share. */
	static JSONObject user(Accounts.Account a, Call c) {
		JSONObject login = new JSONObject(true).fluentPut("uid", a.uid).fluentPut("accountid", a.accountid)
				.fluentPut("canbind", 0).fluentPut("token", a.token).fluentPut("jobtoken", a.jobtoken)
				.fluentPut("mobile", a.mobile).fluentPut("mobcode", a.nation).fluentPut("jobmobile", a.mobile)
				.fluentPut("jobmobcode", a.nation).fluentPut("email", a.personal.getString("email") == null ? "" : a.personal.getString("email"))
				.fluentPut("type", "1").fluentPut("bindtoken", "");
		JSONObject log = new JSONObject(true).fluentPut("time", System.currentTimeMillis() / 1000)
				.fluentPut("verno", c.integer("verno", 0)).fluentPut("brand", c.str("brand", "")).fluentPut("model", c.str("model", ""));
		JSONObject share = new JSONObject(true).fluentPut("sharestatus", 0).fluentPut("sharetime", "");
		return Reply.ok().fluentPut("uid", a.uid).fluentPut("login", login).fluentPut("user", a.personal)
				.fluentPut("log", log).fluentPut("share", share);
	}

	private static Reply eliteLogin(Call c) {
		Accounts.Account a = Accounts.of(c);
		if (a == null || !a.token.equals(c.str("token")))
			return Reply.encoded(Reply.refused("401", "登录已失效，请重新登录"));
		return Reply.encoded(Reply.ok().fluentPut("managerid", a.managerid).fluentPut("jytoken", a.jytoken)
				.fluentPut("myresumeurl", "https://api.example/api/resume.php?act=preview&managerid=" + a.managerid)
				.fluentPut("sysrecommend", 1).fluentPut("recommendcase", 1));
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
