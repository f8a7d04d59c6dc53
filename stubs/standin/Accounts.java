// Stand-in server for the app's own backend (not the vendor's code): the accounts it holds for the
// run, the SMS codes it would send, the picture codes it has shown and the notice it gives every phone.
package standin;

import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class Accounts {
	public static final class Account {
		public final int uid;
		public final int accountid;
		public final int managerid;
		public String mobile;
		public String nation = "";
		/** Empty until the user sets one. */
		public String password = "";
		public String token = "";
		public String jobtoken = "";
		public String jytoken = "";
		public final String neteaseid;
		public final String neteasetoken;
		/** The user's own card and profile, in the fields of the app's ModPersonal. */
		public final JSONObject personal = new JSONObject(true);
		/** What each part keeps for this account, by a name of that part's choosing. */
		public final Map<String, Object> data = new ConcurrentHashMap<>();

		Account(int n, String mobile) {
			this.uid = 100000 + n;
			this.accountid = 200000 + n;
			this.managerid = 300000 + n;
			this.mobile = mobile;
			this.neteaseid = "mc" + uid;
			this.neteasetoken = UUID.randomUUID().toString().replace("-", "");
			personal.fluentPut("uid", String.valueOf(uid)).fluentPut("accountid", String.valueOf(accountid))
					.fluentPut("mobile", mobile).fluentPut("neteaseid", neteaseid).fluentPut("neteasetoken", neteasetoken)
					.fluentPut("certstatus", "00");
		}

		/** New tokens for a new sign-in. */
		void signIn() {
			token = UUID.randomUUID().toString().replace("-", "");
			jobtoken = UUID.randomUUID().toString().replace("-", "");
			jytoken = UUID.randomUUID().toString().replace("-", "");
		}
	}

	/**
	 * The recruiting centre's notice that app_tips.php answers to every phone (type and message):
	 * accounts.json's at the start (none), set anew by a run or a test.
	 */
	public static final JSONObject NOTICE = new JSONObject(new ConcurrentHashMap<String, Object>());

	private static final SecureRandom RANDOM = new SecureRandom();
	private static final Map<String, Account> BY_MOBILE = new ConcurrentHashMap<>();
	private static final Map<Integer, Account> BY_ID = new ConcurrentHashMap<>();
	private static final Map<String, String> SMS = new ConcurrentHashMap<>();
	private static final Map<String, String> PICTURE_CODES = new ConcurrentHashMap<>();

	private Accounts() {
	}

	/** The account of this phone number, made on its first sign-in. */
	public static synchronized Account forMobile(String mobile) {
		Account a = BY_MOBILE.get(mobile);
		if (a == null) {
			a = new Account(BY_MOBILE.size() + 1, mobile);
			BY_MOBILE.put(mobile, a);
			BY_ID.put(a.uid, a);
			BY_ID.put(a.accountid, a);
			BY_ID.put(a.managerid, a);
		}
		return a;
	}

	/** Moves the account to a new login phone; false when another account has that number. */
	static synchronized boolean changeMobile(Account a, String mobile) {
		Account other = BY_MOBILE.get(mobile);
		if (other != null && other != a)
			return false;
		BY_MOBILE.remove(a.mobile);
		a.mobile = mobile;
		BY_MOBILE.put(mobile, a);
		return true;
	}

	public static Account existing(String mobile) {
		return BY_MOBILE.get(mobile);
	}

	/** By the uid, accountid or managerid that the app sends with its calls. */
	public static Account byId(int id) {
		return BY_ID.get(id);
	}

	/** The calling account: by the ids the request carries (uid, then accountid, then managerid). */
	public static Account of(Call call) {
		for (String name : new String[] {"uid", "accountid", "managerid"}) {
			Account a = BY_ID.get(call.integer(name, 0));
			if (a != null)
				return a;
		}
		return null;
	}

	public static List<Account> all() {
		return new ArrayList<>(BY_MOBILE.values());
	}

	/** Makes the code that an SMS would carry, keeps it for the check and prints it. */
	static String sendSms(String mobile) {
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		SMS.put(mobile, code);
		System.out.println("stand-in: SMS to " + mobile + ": code " + code);
		return code;
	}

	/** The code last sent to this number, as the phone would show it; null when none was sent. */
	public static String smsCode(String mobile) {
		return SMS.get(mobile);
	}

	/** Checks and uses up the code sent to this number. */
	static boolean checkSms(String mobile, String code) {
		return code != null && !code.isEmpty() && SMS.remove(mobile, code);
	}

	/** Makes the text of a picture code for this device (mid) and keeps it for the check. */
	static String newPictureCode(String mid) {
		String code = String.format("%04d", RANDOM.nextInt(10000));
		PICTURE_CODES.put(mid, code);
		return code;
	}

	/** The text of the picture code last shown to this device, as the user reads it. */
	public static String pictureCode(String mid) {
		return PICTURE_CODES.get(mid);
	}

	static boolean pictureCodeAsked(String mid) {
		return PICTURE_CODES.containsKey(mid);
	}

	static boolean checkPictureCode(String mid, String code) {
		String kept = PICTURE_CODES.remove(mid);
		return kept != null && kept.equalsIgnoreCase(code == null ? "" : code.trim());
	}
}
