package cn.meldetro.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCApplication;
import cn.meldetro.app.camera.ActivityCamera;
import cn.meldetro.app.cardinfo.ActivityCardInfo;
import cn.meldetro.app.login.LoginActivity;
import cn.meldetro.app.login.SmsVerifyActivity;
import cn.meldetro.app.main.ActivityMain;
import cn.meldetro.app.main.ActivityRecentPhoto;
import cn.meldetro.ctrl.api.UploadPictureTool;
import cn.meldetro.ctrl.models.ModCard;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import com.netease.nim.uikit.common.media.picker.activity.PickImageActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.util.ReflectionHelpers;

import standin.Accounts;

/** Part 2's steps: a card drawn on paper, the phone's camera that photographs it, the server's copy of the cards. */
public final class CardSteps {
	public static final String MOBILE = "13802000001";

	private CardSteps() {
	}

	/** The phone's camera: the shutter hands the picture in front of the lens to the app, as JPEG bytes. */
	@Implements(Camera.class)
	public static class DeviceCamera extends ShadowCamera {
		public static byte[] inFront;

		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
			jpeg.onPictureTaken(inFront, null);
		}
	}

	/** The phone's gallery as MediaStore lists it: the photos the user has taken before. */
	public static class Gallery extends ContentProvider {
		static final List<File> PHOTOS = new ArrayList<>();

		@Override
		public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(columns);
			for (File f : PHOTOS)
				cursor.addRow(new Object[] {PHOTOS.indexOf(f) + 1, f.getPath(), "Camera", f.length()});
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** The phone's contacts (raw contacts and their data rows), as the contacts app keeps them; saveToContacts reads them. */
	public static class Contacts extends ContentProvider {
		static android.database.sqlite.SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			db = android.database.sqlite.SQLiteDatabase.create(null);
			db.execSQL("create table raw_contacts (_id integer primary key autoincrement, deleted integer)");
			StringBuilder data = new StringBuilder("create table data (_id integer primary key autoincrement, raw_contact_id integer, mimetype text");
			for (int i = 1; i <= 15; i++)
				data.append(", data").append(i);
			db.execSQL(data.append(")").toString());
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
			return uri.getPath().startsWith("/data") ? db.query("data", columns, selection, args, null, null, order) : null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			boolean raw = uri.getPath().startsWith("/raw_contacts");
			return android.content.ContentUris.withAppendedId(uri, db.insert(raw ? "raw_contacts" : "data", raw ? "deleted" : null, values));
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return db.update("data", values, selection, args);
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return db.delete("data", selection, args);
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		/** The phone numbers kept under this name. */
		public static List<String> phones(String name) {
			List<String> phones = new ArrayList<>();
			try (Cursor c = db.rawQuery("select p.data1 from data n join data p on p.raw_contact_id = n.raw_contact_id where n.mimetype = ? and n.data1 = ? and p.mimetype = ?",
					new String[] {"vnd.android.cursor.item/name", name, "vnd.android.cursor.item/phone_v2"})) {
				while (c.moveToNext())
					phones.add(c.getString(0));
			}
			return phones;
		}
	}

	/** Puts these pictures in the phone's gallery. */
	public static void inGallery(byte[]... pictures) throws IOException {
		Gallery.PHOTOS.clear();
		for (byte[] picture : pictures) {
			File f = File.createTempFile("IMG_", ".jpg", RuntimeEnvironment.getApplication().getCacheDir());
			Files.write(f.toPath(), picture);
			Gallery.PHOTOS.add(f);
		}
		Robolectric.buildContentProvider(Gallery.class).create(MediaStore.AUTHORITY);
	}

	/** Taps the album button, picks these photos of the gallery (and Done when several may be picked), back to the caller. */
	public static void pick(Activity from, int button, int... photos) {
		tapPastPrompt(from, button);
		PickImageActivity picker = Ui.next(from, PickImageActivity.class);
		GridView grid = picker.findViewById(R.id.nim_kit_pick_grid);
		for (int i : photos)
			grid.getAdapter().getView(i, null, grid).performClick();
		if (!picker.isFinishing())
			Ui.tap(picker, R.id.nim_kit_pick_done);
		returnTo(from, picker);
	}

	/** The screen that closed hands its result to the one that started it, as the system does. */
	public static void returnTo(Activity caller, Activity closed) {
		shadowOf(caller).receiveResult(closed.getIntent(), shadowOf(closed).getResultCode(), shadowOf(closed).getResultIntent());
	}

	/** The user taps a text field and the keyboard comes up: the window's visible frame ends 2/5 above the bottom. */
	public static void keyboardFor(Activity screen, int field) {
		Ui.tap(screen, field);
		screen.findViewById(field).requestFocus();
		View decor = screen.getWindow().getDecorView();
		shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(decor.getHeight() * 3 / 5);
		decor.requestLayout();
		ShadowLooper.idleMainLooper();
		shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(decor.getHeight()); // the frame the keyboard leaves is gone with it
	}

	/** A card that the server read and the sync brought down: kept at the server and on the phone. */
	public static ModCard synced(String name, String duty, String coname, String mobile) {
		return store(read(name, duty, coname, mobile));
	}

	/** A card that the server could not read (the sync brings it down so), with its front. */
	public static ModCard unread(byte[] front) throws IOException {
		ModCard card = read("", "", "", "");
		card.audit = 2;
		card.fields = "";
		withFront(store(card), front);
		return card;
	}

	private static ModCard read(String name, String duty, String coname, String mobile) {
		ModCard card = new ModCard();
		card.cid = UUID.randomUUID().toString().toUpperCase();
		card.audit = 1;
		card.fields = "100";
		card.name = name;
		card.duty = duty;
		card.coname = coname;
		card.mobile1 = mobile;
		card.createtime = card.updatetime = System.currentTimeMillis() / 1000;
		return card;
	}

	/** Keeps the card as the sync leaves it, at the server and on the phone. */
	public static ModCard store(ModCard card) {
		cardsAtServer().put(card.cid, JSON.parseObject(JSON.toJSONString(card)));
		MCApplication.getInstance().localDB.safePutOne_without_sync(card);
		return card;
	}

	/** The card's front photo, on the phone and at the server. */
	@SuppressWarnings("unchecked")
	public static void withFront(ModCard card, byte[] jpeg) throws IOException {
		card.pic = card.cid + "_a.jpg";
		Files.write(UploadPictureTool.getPicFile(MCApplication.getInstance(), card.pic, false, false).toPath(), jpeg);
		((Map<String, byte[]>) Accounts.existing(MOBILE).data.computeIfAbsent("cards.pictures", k -> new java.util.concurrent.ConcurrentHashMap<>())).put(card.cid + "_a", jpeg);
		cardsAtServer().get(card.cid).put("pic", card.pic);
		MCApplication.getInstance().localDB.safePutOne_without_sync(card);
	}

	/** An app of the phone that takes these intents. */
	private static void install(String pkg, android.content.IntentFilter filter) {
		android.content.ComponentName app = new android.content.ComponentName(pkg, pkg + ".Compose");
		filter.addCategory(android.content.Intent.CATEGORY_DEFAULT);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(app);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(app, filter);
	}

	/** On the main screen (opened again so that its list shows the cards), taps the card's row; its detail opens. */
	public static ActivityCardInfo openFromList(String name) {
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		return openRow(main, R.id.main_right_contact_glv, name);
	}

	/** The main screen's "recent photos" (cards still being read or unread), then the card's row. */
	public static ActivityCardInfo openFromRecent(String name) {
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		Ui.tap(main, R.id.recent_photo_layout);
		return openRow(Ui.next(main, ActivityRecentPhoto.class), R.id.main_right_contact_glv_recycler, name);
	}

	private static ActivityCardInfo openRow(Activity screen, int listId, String name) {
		RecyclerView list = screen.findViewById(listId);
		View row = Ui.waitFor("the row of " + name, () -> {
			for (int i = 0; i < list.getChildCount(); i++) {
				TextView n = list.getChildAt(i).findViewById(R.id.home_group_item_name);
				if (n != null && n.getText().toString().equals(name))
					return list.getChildAt(i);
			}
			return null;
		});
		row.performClick();
		return Ui.next(screen, ActivityCardInfo.class);
	}

	/** The page of the detail screen's pager that is on screen. */
	public static View page(ActivityCardInfo detail) {
		ViewPager pager = detail.findViewById(R.id.cardinfo);
		return ((Fragment) ((FragmentStatePagerAdapter) pager.getAdapter()).instantiateItem(pager, pager.getCurrentItem())).getView();
	}

	/** On the detail page on screen: the view of this id in the row titled so (手机, 邮箱, 地址 ...; null: any row). */
	public static View row(ActivityCardInfo detail, String title, int id) {
		return Ui.waitFor("the row " + title, () -> {
			RecyclerView rows = page(detail).findViewById(R.id.card_info_rv);
			for (int i = 0; i < rows.getChildCount(); i++) {
				View r = rows.getChildAt(i);
				TextView t = r.findViewById(R.id.card_detail_text_left_tv);
				if ((title == null || t != null && title.equals(t.getText().toString())) && r.findViewById(id) != null)
					return r.findViewById(id);
			}
			return null;
		});
	}

	/** In the detail page's photo header: the view of this id on the slot (0 front, 1 back, 2.. attachments) once it shows. */
	public static View photo(ActivityCardInfo detail, int slot, int id) {
		return Ui.waitFor("photo " + slot, () -> {
			ViewGroup pager = page(detail).findViewById(R.id.card_photoview_viewpager);
			for (int i = 0; i < pager.getChildCount(); i++) {
				View v = pager.getChildAt(i).findViewById(id);
				if (v != null && v.getVisibility() == View.VISIBLE && Integer.valueOf(slot).equals(v.getTag()))
					return v;
			}
			return null;
		});
	}

	/** The text of the view of this id in the row titled so (null: any row). */
	public static String text(ActivityCardInfo detail, String title, int id) {
		return ((TextView) row(detail, title, id)).getText().toString();
	}

	@SuppressWarnings("unchecked")
	static Map<String, JSONObject> cardsAtServer() {
		return (Map<String, JSONObject>) Accounts.existing(MOBILE).data.computeIfAbsent("cards", k -> new java.util.concurrent.ConcurrentHashMap<>());
	}

	/**
	 * As in a new app process, no static state kept from an earlier test's app: the login helpers
	 * that hold the screen they were made for, the file provider's roots under that app's folder.
	 */
	private static void freshProcess() {
		ReflectionHelpers.setStaticField(cn.meldetro.app.login.util.LoginUtil.class, "reference", null);
		ReflectionHelpers.setStaticField(cn.meldetro.ctrl.util.BindUtil.class, "reference", null);
		((Map<?, ?>) ReflectionHelpers.getStaticField(androidx.core.content.FileProvider.class, "sCache")).clear();
	}

	/** Signs in with part 2's number; the user has allowed what the app asks for (camera, storage, location, phone, contacts); the phone has messaging and mail apps. */
	public static ActivityMain signIn() {
		freshProcess();
		android.content.IntentFilter smsto = new android.content.IntentFilter(android.content.Intent.ACTION_SENDTO);
		smsto.addDataScheme("smsto");
		install("com.android.mms", smsto);
		install("com.android.email", android.content.IntentFilter.create(android.content.Intent.ACTION_SEND, "*/*"));
		Robolectric.buildContentProvider(Contacts.class).create(android.provider.ContactsContract.AUTHORITY);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
		ActivityMain main = Ui.signIn(MOBILE);
		freshProcess(); // leaves no login helper holding this test's screens to the tests that follow
		return main;
	}

	/** A business card printed with these lines, as a JPEG. */
	public static byte[] card(String... lines) {
		Bitmap bitmap = Bitmap.createBitmap(900, 120 + 70 * lines.length, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.BLACK);
		paint.setTextSize(44);
		for (int i = 0; i < lines.length; i++)
			canvas.drawText(lines[i], 60, 100 + 70 * i, paint);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		return jpeg.toByteArray();
	}

	/** Taps the button that opens the camera; the camera's preview shows once the screen has its surface. */
	public static ActivityCamera openCamera(Activity from, int button) {
		Ui.tap(from, button);
		return camera(from);
	}

	/** The camera that this screen opened, its preview on. */
	public static ActivityCamera camera(Activity from) {
		ActivityCamera camera = Ui.next(from, ActivityCamera.class);
		surface(camera.findViewById(R.id.texture_view));
		return camera;
	}

	/** The screen's preview gets its surface, as the display gives it. */
	private static void surface(TextureView preview) {
		SurfaceTexture surface = new SurfaceTexture(false);
		preview.setSurfaceTexture(surface);
		preview.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, 720, 1280);
	}

	/** The scanner's preview comes up and the camera sees this text as a QR code: one preview frame (640x480, its Y plane) holds it. */
	public static void scanCode(Activity scanner, String text) throws Exception {
		surface(scanner.findViewById(R.id.capture_preview));
		com.google.zxing.common.BitMatrix code = new com.google.zxing.qrcode.QRCodeWriter().encode(text, com.google.zxing.BarcodeFormat.QR_CODE, 400, 400,
				java.util.Map.of(com.google.zxing.EncodeHintType.CHARACTER_SET, "UTF-8"));
		byte[] frame = new byte[640 * 480 * 3 / 2];
		java.util.Arrays.fill(frame, 0, 640 * 480, (byte) 255);
		for (int y = 0; y < 400; y++)
			for (int x = 0; x < 400; x++)
				if (code.get(x, y))
					frame[(y + 40) * 640 + x + 120] = 0;
		shadowOf((Camera) ReflectionHelpers.getField(scanner, "mCamera")).invokePreviewCallback(frame);
	}

	/** Holds the card in front of the lens and presses the shutter; waits until the photo is saved. */
	public static void shoot(ActivityCamera camera, byte[] picture) {
		DeviceCamera.inFront = picture;
		tapPastPrompt(camera, R.id.camera_take_ib);
		saved(camera);
	}

	/** Waits until the camera has saved the photo it took. */
	public static void saved(ActivityCamera camera) {
		slow("the photo saved", () -> !(Boolean) ReflectionHelpers.getField(camera, "mSaving"));
	}

	/** Ui.next, for a screen that opens once pictures are written and sent. */
	public static <A extends Activity> A next(Activity from, Class<A> expected) {
		slow(expected.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity());
		return Ui.next(from, expected);
	}

	/** Ui.waitFor for what takes longer on a busy machine (pictures written, read by the server): up to twelve times as long. */
	public static <T> T slow(String what, java.util.function.Supplier<T> value) {
		for (int i = 0;; i++) {
			try {
				return Ui.waitFor(what, value);
			} catch (AssertionError e) {
				if (i == 11)
					throw e;
			}
		}
	}

	/** Taps a camera button; the first time, the camera asks for my own card first and the user goes on without. */
	public static void tapPastPrompt(Activity camera, int button) {
		Ui.tap(camera, button);
		Dialog prompt = ShadowDialog.getLatestDialog();
		if (prompt != null && prompt.isShowing() && prompt.findViewById(R.id.dialog_cancel) != null) {
			prompt.findViewById(R.id.dialog_cancel).performClick(); // "go on taking cards"
			Ui.tap(camera, button);
		}
	}

	/** The view of this id in the topmost window (a popup, a dialog or a screen) that has it. */
	@SuppressWarnings("unchecked")
	public static View inWindow(int id) {
		return Ui.waitFor("a window with " + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id), () -> {
			List<View> roots = (List<View>) ReflectionHelpers.getField(android.view.WindowManagerGlobal.getInstance(), "mViews");
			for (int i = roots.size() - 1; i >= 0; i--)
				if (roots.get(i).findViewById(id) != null)
					return roots.get(i).findViewById(id);
			return null;
		});
	}

	/** Taps the text shown in the topmost window that shows it (a popup's item, a button): the nearest view that takes the tap. */
	@SuppressWarnings("unchecked")
	public static void tapText(String text) {
		View target = Ui.waitFor("\"" + text + "\" on screen", () -> {
			List<View> roots = new ArrayList<>((List<View>) ReflectionHelpers.getField(android.view.WindowManagerGlobal.getInstance(), "mViews"));
			for (int i = roots.size() - 1; i >= 0; i--) {
				View found = withText(roots.get(i), text);
				while (found != null && !found.hasOnClickListeners())
					found = found.getParent() instanceof View ? (View) found.getParent() : null;
				if (found != null)
					return found;
			}
			return null;
		});
		target.performClick();
	}

	private static View withText(View v, String text) {
		if (v.getVisibility() != View.VISIBLE)
			return null;
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return v;
		if (v instanceof android.widget.ListView && ((android.widget.ListView) v).getAdapter() != null) // a popup's list, not laid out yet
			for (int i = 0; i < ((android.widget.ListView) v).getAdapter().getCount(); i++) {
				View found = withText(((android.widget.ListView) v).getAdapter().getView(i, null, (ViewGroup) v), text);
				if (found != null)
					return found;
			}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = withText(((ViewGroup) v).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	/** Waits for this toast. */
	public static void toast(String text) {
		Ui.waitFor("the toast " + text, () -> org.robolectric.shadows.ShadowToast.showedToast(text));
	}

	/** The phone opens a link of the app (from a message or a web page): the splash screen takes it on to the main screen. */
	public static Activity openLink(String link) {
		return Robolectric.buildActivity(ActivityMain.class, splash(new android.content.Intent(android.content.Intent.ACTION_VIEW, Uri.parse(link)))).setup().get();
	}

	/** The app started from the phone's launcher, then signed in on the login screen it shows. */
	public static ActivityMain signInFromLauncher() {
		signIn(); // the same permissions and apps; the sign-in below is the one the splash leads to
		freshProcess();
		android.app.Application app = RuntimeEnvironment.getApplication();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, splash(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()))).setup().get();
		SmsVerifyActivity verify = Ui.askForCode(login, MOBILE);
		Ui.typeCode(verify, Ui.smsCode(MOBILE));
		ActivityMain main = Ui.next(verify, ActivityMain.class);
		freshProcess();
		return main;
	}

	/** The splash screen with this intent: the privacy terms agreed to, the guide skipped; the intent it hands on. */
	private static android.content.Intent splash(android.content.Intent start) {
		Activity flash = Robolectric.buildActivity(cn.meldetro.app.ActivityFlash.class, start).setup().get();
		return Ui.waitFor("the screen after the splash", () -> {
			Dialog privacy = ShadowDialog.getLatestDialog();
			if (privacy instanceof android.app.AlertDialog && privacy.isShowing())
				((android.app.AlertDialog) privacy).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
			if (flash.findViewById(R.id.launch_ignore) != null)
				flash.findViewById(R.id.launch_ignore).performClick();
			return shadowOf(flash).getNextStartedActivity();
		});
	}

	/** Taps a button of the dialog on top. */
	public static void answer(int button) {
		Ui.waitFor("a dialog", ShadowDialog::getLatestDialog).findViewById(button).performClick();
	}

	/** The server's copy of one of the account's cards, once this field is filled in. */
	public static JSONObject atServer(String cid, String field) {
		return slow("the card's " + field + " at the server", () -> {
			JSONObject card = cardsAtServer().get(cid);
			return card != null && card.get(field) != null && !"".equals(card.get(field)) ? card : null;
		});
	}

	/** The server's copy of the card now. */
	public static JSONObject server(String cid) {
		return cardsAtServer().get(cid);
	}
}
