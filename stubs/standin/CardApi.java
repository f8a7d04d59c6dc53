// Stand-in server for the app's own backend (not the vendor's code): part 2, taking in and viewing cards.
// The photo uploads, recognition (Debian's tesseract reads the uploaded front picture), the card
// pictures served back, attachments, cropping, merging, related cards and sharing. The account's
// cards are kept under data "cards" (cid -> card in ModCard's fields), which the card sync of
// part 3 reads and writes too.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class CardApi {
	/** What separates the encoded JSON of an upload from each file that follows it. */
	private static final byte[] SEPARATOR = "##\r\n\r\n##".getBytes(StandardCharsets.US_ASCII);

	private CardApi() {
	}

	static void register(StandInServer.Routes r) {
		for (String host : new String[] {"upload.sdk.service.example", "gd.upload.sdk.cardapp.example"}) {
			r.onHost(host, "index.php", CardApi::upload);
		}
		r.onHost("upload.sdk.service.example", "ping.php", c -> uploadReply(c, (a, json) -> up(0, "")));
		r.on("card/log.php", "create", CardApi::places);
		r.onHost("img.vendor-a.example", "", CardApi::picture);
		r.on("card/card.php", "rework", c -> signedIn(c, CardApi::rework));
		r.on("card/relation.php", "getlist", c -> signedIn(c, (a, json) -> relation(a, c.str("carduuid", ""), null)));
		r.on("card/relation.php", "save", c -> signedIn(c, (a, json) -> relation(a, c.str("carduuid", ""), json.getJSONArray("relationcard"))));
		r.on("card/list.php", "save_pic_status", c -> signedIn(c, CardApi::pictureStatus));
		r.on("card/list.php", "delcardpic", c -> signedIn(c, CardApi::deletePicture));
		r.on("card/list.php", "addsharecard", c -> signedIn(c, CardApi::addShare));
		r.on("card/list.php", "getsharecard", c -> signedIn(c, (a, json) -> shared(a, json, false)));
		r.on("card/list.php", "downloadsharecard", c -> signedIn(c, (a, json) -> shared(a, json, true)));
		r.on("xcxqr/qrcode.php", null, CardApi::qrCode);
		r.on("card/attach.php", "getlist", c -> signedIn(c, (a, json) -> attachments(a, c.str("cid", ""))));
		r.on("card/attach.php", "update", c -> signedIn(c, CardApi::updateAttachment));
		r.onHost("mob5up.cardapp.example", "attach.php", c -> uploadReply(c, CardApi::uploadAttachments));
		r.onHost("mob5up.cardapp.example", "cutpic.php", c -> uploadReply(c, (a, json) -> cut(a, json, json.getString("uuid") + ("b".equals(json.getString("pictype")) ? "_b" : "_a"))));
		r.onHost("mob5up.cardapp.example", "attachcutpic.php", c -> uploadReply(c, (a, json) -> cut(a, json, json.getString("uuid") + "_" + json.getString("aid"))));
		r.onHost("mob5up.cardapp.example", "mergeCard.php", c -> uploadReply(c, CardApi::merge));
		r.on("dict/get_company_recommend.php", null, CardApi::suggest);
		// The map service's address lookup (another company's service), which the served AMap jar calls for a card's address.
		r.onHost("dualstack-arestapi.amap.com", "v3/geocode/geo", CardApi::geocode);
	}

	/** The account's cards, in ModCard's fields by cid (part 3's sync keeps the same map). */
	@SuppressWarnings("unchecked")
	static Map<String, JSONObject> cards(Accounts.Account a) {
		return (Map<String, JSONObject>) a.data.computeIfAbsent("cards", k -> new ConcurrentHashMap<String, JSONObject>());
	}

	/** The pictures the account sent: "cid_a" front, "cid_b" back, "cid_aid" attachments. */
	@SuppressWarnings("unchecked")
	static Map<String, byte[]> pictures(Accounts.Account a) {
		return (Map<String, byte[]>) a.data.computeIfAbsent("cards.pictures", k -> new ConcurrentHashMap<String, byte[]>());
	}

	/** The cuts kept for the account's pictures (keys as in pictures), the corners' x_y as the phone sent them. */
	@SuppressWarnings("unchecked")
	static Map<String, String> cuts(Accounts.Account a) {
		return (Map<String, String>) a.data.computeIfAbsent("cards.cuts", k -> new ConcurrentHashMap<String, String>());
	}

	static JSONObject card(Accounts.Account a, String cid) {
		return cards(a).computeIfAbsent(cid, k -> new JSONObject(true).fluentPut("cid", k).fluentPut("audit", 0).fluentPut("fields", "")
				.fluentPut("createtime", now()).fluentPut("operation", 0));
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	// ---------------------------------------------------------------- uploads (httpup)

	interface UploadHandler {
		JSONObject handle(Accounts.Account a, JSONObject json, List<byte[]> files) throws Exception;
	}

	interface JsonHandler {
		JSONObject handle(Accounts.Account a, JSONObject json) throws Exception;
	}

	/** The answer RpBase reads: result.code 0 is success, data.position the cut points. */
	static JSONObject up(int code, String message) {
		return new JSONObject(true).fluentPut("result", new JSONObject(true).fluentPut("code", code).fluentPut("time", now())
				.fluentPut("message", message)).fluentPut("data", new JSONObject(true).fluentPut("position", ""));
	}

	private static Reply uploadReply(Call c, JsonHandler h) throws Exception {
		return uploadReply(c, (UploadHandler) (a, json, files) -> h.handle(a, json));
	}

	/** Splits the body (encoded JSON, then each file after a separator) and finds the caller by sys.uid and token. */
	private static Reply uploadReply(Call c, UploadHandler h) throws Exception {
		List<byte[]> parts = new ArrayList<>();
		byte[] b = c.body;
		int from = 0;
		for (int i = 0; i + SEPARATOR.length <= b.length; i++) {
			if (matches(b, i)) {
				parts.add(java.util.Arrays.copyOfRange(b, from, i));
				from = i + SEPARATOR.length;
				i = from - 1;
			}
		}
		parts.add(java.util.Arrays.copyOfRange(b, from, b.length));
		JSONObject json = JSON.parseObject(Codec.unpack(new String(parts.remove(0), StandardCharsets.US_ASCII)));
		if (json == null)
			return Reply.encoded(up(1, "请求无法读取"));
		JSONObject sys = json.getJSONObject("sys");
		Accounts.Account a = sys == null ? null : Accounts.byId(sys.getIntValue("uid"));
		if (a == null || !a.token.equals(sys.getString("token")))
			return Reply.encoded(up(401, "登录已失效，请重新登录"));
		JSONObject data = json.getJSONObject("data");
		return Reply.encoded(h.handle(a, data == null ? new JSONObject() : data, parts));
	}

	private static boolean matches(byte[] b, int at) {
		for (int j = 0; j < SEPARATOR.length; j++)
			if (b[at + j] != SEPARATOR[j])
				return false;
		return true;
	}

	/** index.php: a card's front ("a") or back ("b") picture; a front is read at once and its fields kept. */
	private static Reply upload(Call c) throws Exception {
		return uploadReply(c, (a, data, files) -> {
			JSONArray list = data.getJSONArray("files");
			if (list == null || list.isEmpty() || files.isEmpty() || files.get(0).length == 0)
				return up(2, "没有收到图片");
			JSONObject f = list.getJSONObject(0);
			String cid = f.getString("uuid");
			boolean back = "b".equals(f.getString("type"));
			pictures(a).put(cid + (back ? "_b" : "_a"), files.get(0));
			JSONObject card = card(a, cid);
			synchronized (card) {
				card.put("source", f.getIntValue("source"));
				card.put("updatetime", now());
				if (back) {
					card.put("picb", cid + "_b.jpg");
					card.put("card_pic_negative_version", card.getIntValue("card_pic_negative_version") + 1);
				} else {
					card.put("pic", cid + "_a.jpg");
					card.put("card_pic_version", card.getIntValue("card_pic_version") + 1);
					card.put("logopic", "http://img.vendor-a.example/?c=1&u=" + cid + "&v=" + md5(a.uid + cid)); // the list's thumbnail
					// mode 9: a new front for a card typed in by hand, kept as its picture only
					if (!"9".equals(f.getString("mode")))
						readLater(card, files.get(0), "3");
				}
			}
			return up(0, "");
		});
	}

	// ---------------------------------------------------------------- recognition

	/** Cards are read one after another, after the upload has been answered, as the server's queue does. */
	private static final java.util.concurrent.ExecutorService READER = java.util.concurrent.Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "stand-in card reader");
		t.setDaemon(true);
		return t;
	});

	private static void readLater(JSONObject card, byte[] picture, String psm) {
		READER.execute(() -> {
			try {
				synchronized (card) {
					recognise(card, picture, psm);
				}
			} catch (Exception e) {
				e.printStackTrace(System.out);
			}
		});
	}

	private static final Pattern MOBILE = Pattern.compile("(?<!\\d)1[3-9]\\d{9}(?!\\d)");
	private static final Pattern TEL = Pattern.compile("(?<![\\d-])0\\d{2,3}-?\\d{7,8}(?!\\d)");
	private static final Pattern EMAIL = Pattern.compile("[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}");
	private static final Pattern WEB = Pattern.compile("(?i)(?:https?://)?www\\.[A-Za-z0-9.-]+\\.[A-Za-z]{2,}\\S*");
	private static final Pattern COMPANY = Pattern.compile("公司|集团|研究院|事务所|银行|大学|(?i)\\b(?:ltd|inc|co\\.|corp)");
	private static final Pattern ADDRESS = Pattern.compile("^地址|省|市.*[区县路街道号]|路\\d+号|大街|大厦");
	private static final Pattern TITLE = Pattern.compile("经理|总监|主管|主任|总裁|董事|总经理|工程师|设计师|顾问|秘书|会计|律师|教授|销售|(?i)manager|director|engineer|ceo|cto");
	private static final Pattern NAME = Pattern.compile("^[\\u4e00-\\u9fa5]{2,4}$");

	/**
	 * Reads the picture with tesseract and fills the fields it finds into the card (audit 1,
	 * fields "100"). When it finds neither a name nor a number the card comes back in the
	 * unrecognised state (audit 2). psm is tesseract's page segmentation mode.
	 */
	static void recognise(JSONObject card, byte[] picture, String psm) throws Exception {
		List<String> lines = new ArrayList<>();
		for (String line : ocr(picture, psm).split("\n")) {
			// tesseract puts spaces between Chinese characters; a label before a colon is not a value
			line = line.replaceAll("(?<=[\\u4e00-\\u9fa5])\\s+(?=[\\u4e00-\\u9fa5])", "").trim();
			if (!line.isEmpty())
				lines.add(line);
		}
		JSONObject found = new JSONObject(true);
		for (String line : lines) {
			String value = line.replaceFirst("^[\\u4e00-\\u9fa5A-Za-z]{1,6}\\s*[:：]\\s*", "").trim();
			if (find(found, "email1", EMAIL, line) | find(found, "mobile1", MOBILE, line.replace(" ", ""))
					| find(found, "tel1", TEL, line.replace(" ", "")) | find(found, "cowebs", WEB, line))
				continue;
			if (!found.containsKey("coname") && COMPANY.matcher(value).find())
				found.put("coname", value);
			else if (!found.containsKey("coaddr") && ADDRESS.matcher(line).find())
				found.put("coaddr", value);
			else if (!found.containsKey("duty") && TITLE.matcher(value).find())
				found.put("duty", value);
			else if (!found.containsKey("name") && NAME.matcher(value).matches())
				found.put("name", value);
		}
		boolean read = found.containsKey("name") || found.containsKey("mobile1") || found.containsKey("tel1");
		card.putAll(found);
		card.put("audit", read ? 1 : 2);
		card.put("fields", read ? "100" : "");
		card.put("updatetime", now());
	}

	private static boolean find(JSONObject found, String field, Pattern p, String line) {
		Matcher m = p.matcher(line);
		if (!m.find())
			return false;
		found.putIfAbsent(field, m.group());
		return true;
	}

	/** The text tesseract reads (Chinese and English), one line per line of the picture. */
	private static String ocr(byte[] picture, String psm) throws Exception {
		File file = File.createTempFile("standin-card", ".jpg");
		try {
			Files.write(file.toPath(), picture);
			ProcessBuilder pb = new ProcessBuilder("tesseract", file.getPath(), "stdout", "-l", "chi_sim+eng", "--psm", psm)
					.redirectError(ProcessBuilder.Redirect.DISCARD);
			pb.environment().put("OMP_THREAD_LIMIT", "1"); // its threads would wait on the busy test JVM's
			Process p = pb.start();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			p.getInputStream().transferTo(out);
			if (!p.waitFor(60, TimeUnit.SECONDS))
				p.destroy();
			return out.toString(StandardCharsets.UTF_8);
		} finally {
			file.delete();
		}
	}

	// ---------------------------------------------------------------- the app's own protocol

	/** The calling account, by its ids and token; null when the request carries none that match. */
	static Accounts.Account account(Call c) {
		Accounts.Account a = Accounts.of(c);
		return a != null && a.token.equals(c.str("token")) ? a : null;
	}

	private static Reply signedIn(Call c, JsonHandler h) throws Exception {
		Accounts.Account a = account(c);
		if (a == null)
			return Reply.encoded(Reply.refused("401", "登录已失效，请重新登录"));
		return Reply.encoded(h.handle(a, c.json));
	}

	/** card/log.php create: where each new card was taken. */
	private static Reply places(Call c) throws Exception {
		return signedIn(c, (a, json) -> {
			JSONArray posi = JSON.parseArray(c.str("posi", "[]"));
			for (int i = 0; i < posi.size(); i++) {
				JSONObject p = posi.getJSONObject(i);
				JSONObject card = card(a, p.getString("cid"));
				card.putIfAbsent("longitude", p.getDoubleValue("lnt"));
				card.putIfAbsent("latitude", p.getDoubleValue("lat"));
			}
			return Reply.ok();
		});
	}

	/** card/card.php rework: the card's front is read again, more slowly; refused when the server has no front of it. */
	private static JSONObject rework(Accounts.Account a, JSONObject json) throws Exception {
		String cid = json.getString("cid");
		byte[] front = cid == null ? null : pictures(a).get(cid + "_a");
		if (front == null)
			return Reply.refused("301", "没有这张名片的图片，请重新拍摄");
		JSONObject card = card(a, cid);
		card.put("rework", 1);
		readLater(card, front, "6");
		return Reply.ok();
	}

	/** card/relation.php: the cards related to a card (getlist), or the whole new list of them (save). */
	@SuppressWarnings("unchecked")
	private static JSONObject relation(Accounts.Account a, String cid, JSONArray save) {
		Map<String, JSONObject> all = (Map<String, JSONObject>) a.data.computeIfAbsent("cards.relations", k -> new ConcurrentHashMap<String, JSONObject>());
		if (cid.isEmpty())
			return Reply.refused("302", "名片不存在");
		if (save != null)
			all.put(cid, new JSONObject().fluentPut("cids", save).fluentPut("time", now()));
		JSONObject kept = all.getOrDefault(cid, new JSONObject().fluentPut("cids", new JSONArray()).fluentPut("time", 0));
		return Reply.ok().fluentPut("cid", cid).fluentPut("updateTime", kept.getLongValue("time")).fluentPut("relationCardsCids", kept.get("cids"));
	}

	/** card/list.php save_pic_status: which of the front's pictures (original 1, cut 2) the user keeps. */
	private static JSONObject pictureStatus(Accounts.Account a, JSONObject json) {
		JSONObject card = cards(a).get(json.getString("uuid"));
		if (card == null)
			return Reply.refused("302", "名片不存在");
		card.put("1".equals(json.getString("type")) ? "picbstatus" : "picstatus", json.getIntValue("status"));
		card.put("updatetime", now());
		return Reply.ok();
	}

	/** card/list.php delcardpic: type 1 the front, 3 the back. */
	private static JSONObject deletePicture(Accounts.Account a, JSONObject json) {
		String cid = json.getString("cid");
		JSONObject card = cid == null ? null : cards(a).get(cid);
		if (card == null)
			return Reply.refused("302", "名片不存在");
		boolean back = "3".equals(json.getString("type"));
		pictures(a).remove(cid + (back ? "_b" : "_a"));
		card.put(back ? "picb" : "pic", "");
		card.put(back ? "delpicb" : "delpic", 3);
		card.put("updatetime", now());
		return Reply.ok();
	}

	// ---------------------------------------------------------------- sharing

	private static final String SHARE_PAGE = "http://wx.cards.example/cardshare.php";

	/** The shares the account made: key -> cid, type and the scene of the mini program code. */
	@SuppressWarnings("unchecked")
	static Map<String, JSONObject> shares(Accounts.Account a) {
		return (Map<String, JSONObject>) a.data.computeIfAbsent("cards.shares", k -> new ConcurrentHashMap<String, JSONObject>());
	}

	/** A card of the account, or its own card (personal) when the cid is that one or none. */
	private static JSONObject ownCard(Accounts.Account a, String cid) {
		JSONObject card = cards(a).get(cid);
		if (card == null && (cid.isEmpty() || cid.equals(a.personal.getString("cid"))))
			card = a.personal;
		return card;
	}

	/** card/list.php addsharecard: a key for the card's share link, its short link and the scene of its code. */
	private static JSONObject addShare(Accounts.Account a, JSONObject json) {
		String cid = json.getString("cid");
		if (cid == null || ownCard(a, cid) == null)
			return Reply.refused("302", "名片不存在");
		String key = md5(a.uid + cid + System.nanoTime()).substring(0, 16);
		String scene = a.uid + "_" + key;
		shares(a).put(key, new JSONObject().fluentPut("cid", cid).fluentPut("type", json.getIntValue("type")).fluentPut("scene", scene));
		return Reply.ok().fluentPut("key", key).fluentPut("scene", scene)
				.fluentPut("shorturl", SHARE_PAGE + "?cid=" + cid + "&uid=" + a.uid + "&key=" + key)
				.fluentPut("getxcximgurl", "http://api.vendor-a.example/xcxqr/qrcode.php").fluentPut("getxcximgkey", key);
	}

	/** card/list.php getsharecard / downloadsharecard: the card a link shares; a download keeps a copy for the caller. */
	private static JSONObject shared(Accounts.Account a, JSONObject json, boolean download) {
		Accounts.Account owner = Accounts.byId(json.getIntValue("shareuid"));
		JSONObject share = owner == null ? null : shares(owner).get(json.getString("key"));
		String cid = json.getString("sharecid");
		if (share == null || !share.getString("cid").equals(cid) || ownCard(owner, cid) == null)
			return Reply.refused("303", "分享已失效");
		JSONObject card = ownCard(owner, cid).clone();
		if (download) {
			JSONObject copy = card(a, cid);
			copy.putAll(card);
			copy.put("updatetime", now());
			byte[] front = pictures(owner).get(cid + "_a");
			if (front != null)
				pictures(a).put(cid + "_a", front);
		}
		JSONObject out = new JSONObject(true);
		for (String f : new String[] {"longitude", "latitude", "operation", "audit", "createtime", "updatetime", "picstatus", "picbstatus"})
			out.put(f, "0"); // RtGetShareCard.Cards gives them as text that the app parses as numbers
		for (Map.Entry<String, Object> e : card.entrySet())
			out.put(e.getKey(), e.getValue() instanceof Number && !e.getKey().endsWith("angle") ? String.valueOf(e.getValue()) : e.getValue());
		return Reply.ok().fluentPut("cards", new JSONArray().fluentAdd(out));
	}

	/** xcxqr/qrcode.php: the picture of a share's code (JSON {scene, key}), a QR code of the share link. */
	private static Reply qrCode(Call c) throws Exception {
		JSONObject body = JSON.parseObject(new String(c.body, StandardCharsets.UTF_8));
		String scene = body == null ? "" : body.getString("scene");
		Accounts.Account owner = scene == null || !scene.contains("_") ? null : Accounts.byId(Integer.parseInt(scene.substring(0, scene.indexOf('_'))));
		JSONObject share = owner == null ? null : shares(owner).get(body.getString("key"));
		if (share == null || !scene.equals(share.getString("scene")))
			return Reply.status(404);
		String link = SHARE_PAGE + "?cid=" + share.getString("cid") + "&uid=" + owner.uid + "&key=" + body.getString("key");
		com.google.zxing.common.BitMatrix m = new com.google.zxing.qrcode.QRCodeWriter().encode(link, com.google.zxing.BarcodeFormat.QR_CODE, 240, 240);
		java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(m.getWidth(), m.getHeight(), java.awt.image.BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < m.getHeight(); y++)
			for (int x = 0; x < m.getWidth(); x++)
				image.setRGB(x, y, m.get(x, y) ? 0 : 0xffffff);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		javax.imageio.ImageIO.write(image, "png", png);
		return Reply.bytes("image/png", png.toByteArray());
	}

	// ---------------------------------------------------------------- attachments, cuts, merging

	/** The account's attachments (extra photos of cards) by their id, in ModCardAttachment's fields. */
	@SuppressWarnings("unchecked")
	static Map<String, JSONObject> attachmentStore(Accounts.Account a) {
		return (Map<String, JSONObject>) a.data.computeIfAbsent("cards.attachments", k -> new ConcurrentHashMap<String, JSONObject>());
	}

	/** attach.php: several photos of one card, each after a separator, their ids in data.files. */
	private static JSONObject uploadAttachments(Accounts.Account a, JSONObject data, List<byte[]> files) {
		JSONArray list = data.getJSONArray("files");
		String cid = data.getString("cid");
		if (cid == null || list == null || list.size() != files.size() || files.isEmpty())
			return up(2, "没有收到图片");
		JSONArray attachs = new JSONArray();
		for (int i = 0; i < list.size(); i++) {
			String aid = list.getJSONObject(i).getString("atuuid");
			pictures(a).put(cid + "_" + aid, files.get(i));
			String url = "http://img.vendor-a.example/?c=4&u=" + cid + "_" + aid + "&v=" + md5(a.uid + cid + "_" + aid) + "&errpic=0&cutpic=";
			JSONObject at = new JSONObject(true).fluentPut("aid", aid).fluentPut("atuuid", aid).fluentPut("cid", cid)
					.fluentPut("source", list.getJSONObject(i).getIntValue("source")).fluentPut("createtime", now()).fluentPut("updatetime", now())
					.fluentPut("atstatus", "01").fluentPut("fields", "PASS").fluentPut("operation", 0).fluentPut("ranknum", attachmentStore(a).size())
					.fluentPut("attachurl", url + "1").fluentPut("attachlogourl", url + "2");
			attachmentStore(a).put(aid, at);
			attachs.add(at);
		}
		JSONObject reply = up(0, "");
		reply.getJSONObject("data").put("attachs", attachs);
		return reply;
	}

	/** card/attach.php getlist: the card's attachments that are not deleted. */
	private static JSONObject attachments(Accounts.Account a, String cid) {
		JSONArray list = new JSONArray();
		long time = 0;
		for (JSONObject at : attachmentStore(a).values())
			if (at.getString("cid").equals(cid) && !"06".equals(at.getString("atstatus"))) {
				list.add(at);
				time = Math.max(time, at.getLongValue("updatetime"));
			}
		return Reply.ok().fluentPut("carduuid", cid).fluentPut("updateTime", time).fluentPut("attachs", list);
	}

	/** card/attach.php update: an attachment turned, cut or deleted (atstatus "06"). */
	private static JSONObject updateAttachment(Accounts.Account a, JSONObject json) {
		JSONObject at = attachmentStore(a).get(json.getString("aid"));
		if (at == null)
			return Reply.refused("304", "附件不存在");
		for (String f : new String[] {"atstatus", "picstatus", "picangle", "piccutangle", "ranknum"})
			if (json.containsKey(f))
				at.put(f, json.get(f));
		at.put("updatetime", now());
		if ("06".equals(at.getString("atstatus")))
			pictures(a).remove(at.getString("cid") + "_" + at.getString("aid"));
		return Reply.ok().fluentPut("message", "");
	}

	/**
	 * cutpic.php / attachcutpic.php: getposition gives the cut kept for the picture (at first its
	 * four corners, x_y of top left, top right, bottom left, bottom right), cutpic keeps a new one.
	 */
	private static JSONObject cut(Accounts.Account a, JSONObject json, String picture) throws Exception {
		byte[] pic = pictures(a).get(picture);
		if (pic == null)
			return up(3, "图片不存在");
		Map<String, String> cuts = cuts(a);
		String position = json.getString("position");
		if (position != null && !position.isEmpty())
			cuts.put(picture, position);
		java.awt.image.BufferedImage image = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(pic));
		int w = image == null ? 0 : image.getWidth() - 1, h = image == null ? 0 : image.getHeight() - 1;
		JSONObject reply = up(0, "");
		reply.getJSONObject("data").put("position", cuts.getOrDefault(picture, "0_0_" + w + "_0_0_" + h + "_" + w + "_" + h));
		reply.getJSONObject("data").put("url", "http://img.vendor-a.example/?c=4&u=" + picture + "&v=" + md5(a.uid + picture) + "&errpic=0&cutpic=2");
		return reply;
	}

	/**
	 * mergeCard.php: the fields the user chose are kept on the card cid, with the pictures of the
	 * cards named; refused (RtMiCreate.errcode) without a name (101) or for a card the server does
	 * not have (103).
	 */
	private static JSONObject merge(Accounts.Account a, JSONObject json) {
		String cid = json.getString("cid");
		if (json.getString("name") == null || json.getString("name").trim().isEmpty())
			return up(1, "名片姓名不可为空").fluentPut("errcode", "101");
		if (cid == null || !cards(a).containsKey(cid))
			return up(1, "名片cid不存在").fluentPut("errcode", "103");
		JSONObject card = card(a, cid);
		for (String f : new String[] {"name", "duty", "coname", "mobile1", "mobile2", "tel1", "tel2", "fax", "email1", "longitude", "latitude", "weixin", "qq", "coaddr", "cowebs"})
			card.put(f, json.get(f));
		for (String side : new String[] {"pic", "picb"}) {
			String from = json.getString(side + "cid");
			byte[] pic = json.getIntValue(side) == 1 && from != null ? pictures(a).get(from.replace(".jpg", "")) : null;
			if (pic != null) {
				pictures(a).put(cid + ("pic".equals(side) ? "_a" : "_b"), pic);
				card.put(side, cid + ("pic".equals(side) ? "_a.jpg" : "_b.jpg"));
			}
		}
		card.put("audit", 1);
		card.put("fields", "100");
		card.put("updatetime", now());
		return up(0, "");
	}

	/** dict/get_company_recommend.php: company (maikexun) or school names holding the typed words, from the cards the users keep; no majors are kept. */
	private static Reply suggest(Call c) throws Exception {
		String src = c.str("src", "");
		if (!src.equals("maikexun") && !src.equals("school") && !src.equals("major"))
			return Reply.status(404);
		return signedIn(c, (a, json) -> {
			String kwd = c.str("kwd", "").trim();
			java.util.Set<String> names = new java.util.TreeSet<>();
			for (Accounts.Account any : "major".equals(src) ? new ArrayList<Accounts.Account>() : Accounts.all())
				for (JSONObject card : cards(any).values()) {
					String name = card.getString("coname");
					if (name != null && !kwd.isEmpty() && name.contains(kwd) && "school".equals(src) == name.matches(".*(大学|学院|学校)$"))
						names.add(name);
				}
			return Reply.ok().fluentPut("dict", names);
		});
	}

	// ---------------------------------------------------------------- the map service's address lookup

	private static JSONArray places;

	/**
	 * AMap's geocode/geo (address in the form): the place of the longest address in places.json that
	 * the address holds, in the fields the jar reads; an address it can't place gets count 0.
	 */
	private static synchronized Reply geocode(Call c) throws Exception {
		if (places == null)
			places = JSON.parseObject(new String(Files.readAllBytes(new File("stubs/standin/places.json").toPath()), StandardCharsets.UTF_8))
					.getJSONArray("places");
		String address = c.str("address", "").trim();
		JSONObject found = null;
		for (Object o : places) {
			String known = ((JSONObject) o).getString("address");
			if (!address.isEmpty() && address.contains(known) && (found == null || known.length() > found.getString("address").length()))
				found = (JSONObject) o;
		}
		JSONArray geocodes = new JSONArray();
		if (found != null) {
			JSONObject place = new JSONObject(true).fluentPut("formatted_address", found.getString("address"));
			place.putAll(found);
			place.remove("address");
			geocodes.add(place);
		}
		return Reply.json(new JSONObject(true).fluentPut("status", "1").fluentPut("info", "OK").fluentPut("infocode", "10000")
				.fluentPut("count", String.valueOf(geocodes.size())).fluentPut("geocodes", geocodes));
	}

	// ---------------------------------------------------------------- pictures served back

	/**
	 * img host: ?c=1 front, 2 back, 4 attachment (u = cid_aid), u the card, with the caller's sign;
	 * with cutpic=2 the picture cut to the cut kept for it (the box around its corners), the
	 * original where none was made.
	 */
	private static Reply picture(Call c) throws Exception {
		String kind = c.query.getOrDefault("c", "");
		String u = c.query.getOrDefault("u", "");
		String v = c.query.getOrDefault("v", "");
		String key = "1".equals(kind) ? u + "_a" : "2".equals(kind) ? u + "_b" : u;
		for (Accounts.Account a : Accounts.all()) {
			byte[] pic = pictures(a).get(key);
			// signed by the owner (uid + u) or, for a shared card, by the share's type (type + u)
			if (pic != null && (v.equals(md5(a.uid + u)) || v.matches("[0-9a-f]{32}") && java.util.stream.IntStream.range(0, 10)
					.anyMatch(t -> v.equals(md5(t + u)))))
				return Reply.bytes("image/jpeg", "2".equals(c.query.get("cutpic")) && cuts(a).containsKey(key) ? cutOut(pic, cuts(a).get(key)) : pic);
		}
		return Reply.status(404);
	}

	/** The part of the picture inside the box around the corners (x_y four times), as a JPEG. */
	private static byte[] cutOut(byte[] pic, String position) throws Exception {
		java.awt.image.BufferedImage image = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(pic));
		String[] p = position.split("_");
		int left = image.getWidth(), top = image.getHeight(), right = 0, bottom = 0;
		for (int i = 0; i + 1 < p.length; i += 2) {
			int x = (int) Math.round(Double.parseDouble(p[i])), y = (int) Math.round(Double.parseDouble(p[i + 1]));
			left = Math.max(0, Math.min(left, x));
			top = Math.max(0, Math.min(top, y));
			right = Math.min(image.getWidth() - 1, Math.max(right, x));
			bottom = Math.min(image.getHeight() - 1, Math.max(bottom, y));
		}
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		javax.imageio.ImageIO.write(image.getSubimage(left, top, right - left + 1, bottom - top + 1), "jpg", jpeg);
		return jpeg.toByteArray();
	}

	static String md5(String text) {
		try {
			byte[] d = java.security.MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new java.math.BigInteger(1, d));
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
