/*
 * Shared steps for the card tests. Robolectric shadows and content providers play the phone's
 * camera, gallery and contacts; sign-in helpers reset static app state around each start; other
 * helpers draw card images and QR frames and reach the server's copy of cards in MOBILE's account
 * data. Pictures and contacts sit in static fields (DeviceCamera.inFront, Gallery.PHOTOS,
 * Contacts.db), so a test fills them before the app reads them. UI lookups poll through
 * Ui.waitFor, which throws AssertionError when it gives up; slow retries that up to twelve times.
 * Cards reach the server map and the local database together through store.
 */
package cn.meldetro.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.GridView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.meldetro.activity.R;
import cn.meldetro.app.ActivityFlash;
import cn.meldetro.app.MCApplication;
import cn.meldetro.app.camera.ActivityCamera;
import cn.meldetro.app.camera.baselibrary.CameraView;
import cn.meldetro.app.cardinfo.ActivityCardInfo;
import cn.meldetro.app.login.LoginActivity;
import cn.meldetro.app.login.SmsVerifyActivity;
import cn.meldetro.app.login.util.LoginUtil;
import cn.meldetro.app.main.ActivityMain;
import cn.meldetro.app.main.ActivityRecentPhoto;
import cn.meldetro.ctrl.api.UploadPictureTool;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.util.BindUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.netease.nim.uikit.common.media.picker.activity.PickImageActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.function.Supplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.Accounts;

/** Part 2's steps: cards drawn on paper, the phone's camera, gallery and contacts, the server's copy of the cards. */
public final class CardSteps {
	/**
	 * The account whose data map holds the server's cards and card pictures for every helper here.
	 */
	public static final String MOBILE = "13802000001";

	private CardSteps() {
	}

	/**
	 * The phone's camera: the shutter hands the picture in front of the lens to the app as JPEG
	 * bytes, later on the app's main thread, as a device's camera calls back (not within takePicture).
	 */
	@Implements(Camera.class)
	public static class DeviceCamera extends ShadowCamera {
		public static byte[] inFront;

		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
			// Copied to a local before posting, so a later change to inFront does not alter a
			// picture already on its way. The shutter and raw callbacks are never called, and the
			// camera argument is null.
			byte[] picture = inFront;
			// The JPEG callback only runs when the test lets the main looper run.
			new Handler(Looper.getMainLooper()).post(() -> jpeg.onPictureTaken(picture, null));
		}
	}

	/** A content provider of the phone that only answers what is asked of it. */
	abstract static class Provider extends ContentProvider {
		/**
		 * Returning true lets the provider be created. The other default methods answer nothing
		 * and ignore writes.
		 */
		public boolean onCreate() {
			return true;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}
	}

	/** The phone's gallery, as MediaStore lists its photos. */
	public static class Gallery extends Provider {
		/**
		 * Static, so inGallery fills it and every query reads it; a file's position in the list
		 * gives its row id.
		 */
		static final List<File> PHOTOS = new ArrayList<>();

		public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(columns);
			for (File f : PHOTOS)
				cursor.addRow(new Object[] {PHOTOS.indexOf(f) + 1, f.getPath(), "Camera", f.length()});
			return cursor;
		}
	}

	/** The phone's contacts: raw contacts and their data rows, as the contacts app keeps them. */
	public static class Contacts extends Provider {
		static SQLiteDatabase db;

		public boolean onCreate() {
			// An in-memory database, made again on each onCreate. Each signIn rebuilds the
			// provider, so contacts from an earlier test are gone.
			db = SQLiteDatabase.create(null);
			db.execSQL("create table raw_contacts (_id integer primary key autoincrement, deleted integer)");
			// The data table gets columns data1 to data15, the general data columns of contacts
			// rows.
			StringBuilder data = new StringBuilder("create table data (_id integer primary key autoincrement, raw_contact_id integer, mimetype text");
			for (int i = 1; i <= 15; i++)
				data.append(", data").append(i);
			db.execSQL(data.append(")").toString());
			return true;
		}

		public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
			// Only URIs under /data are answered; any other query returns null.
			return uri.getPath().startsWith("/data") ? db.query("data", columns, selection, args, null, null, order) : null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			boolean raw = uri.getPath().startsWith("/raw_contacts");
			// For raw_contacts, "deleted" is the null-column name, so an empty ContentValues still
			// inserts a row. The returned URI carries the new row id: the first raw contact gives
			// .../raw_contacts/1, which the app then uses as raw_contact_id.
			return ContentUris.withAppendedId(uri, db.insert(raw ? "raw_contacts" : "data", raw ? "deleted" : null, values));
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			// Every update goes to the data table, whatever the URI.
			return db.update("data", values, selection, args);
		}

		/** The phone numbers kept under this name. */
		public static List<String> phones(String name) {
			return data(name, "vnd.android.cursor.item/phone_v2");
		}

		/** The IM accounts kept under this name. */
		public static List<String> ims(String name) {
			return data(name, "vnd.android.cursor.item/im");
		}

		/** The values of one kind kept under this name. */
		private static List<String> data(String name, String mimetype) {
			List<String> values = new ArrayList<>();
			// Self-join: n is the name row and p is every row with the same raw_contact_id and the
			// wanted mimetype. A name row and a phone row both under raw contact 1 give that
			// phone's data1. Several raw contacts with the same name all add their values.
			try (Cursor c = db.rawQuery("select p.data1 from data n join data p on p.raw_contact_id = n.raw_contact_id where n.mimetype = ? and n.data1 = ? and p.mimetype = ?",
					new String[] {"vnd.android.cursor.item/name", name, mimetype})) {
				while (c.moveToNext())
					values.add(c.getString(0));
			}
			return values;
		}
	}

	/**
	 * Signs in with part 2's number. As in a new app process and on a phone: the user allows what
	 * the app asks for; the phone has messaging, mail and contacts apps.
	 */
	public static ActivityMain signIn() {
		// Cleared both before and after signing in, so the test starts with nothing left from
		// earlier tests or from the sign-in screens.
		freshProcess();
		IntentFilter smsto = new IntentFilter(Intent.ACTION_SENDTO);
		smsto.addDataScheme("smsto");
		// Messaging and mail handlers are registered so that the app's implicit SENDTO and SEND
		// intents resolve to an activity.
		install("com.android.mms", smsto);
		install("com.android.email", IntentFilter.create(Intent.ACTION_SEND, "*/*"));
		// Creating the provider here also resets the contacts database through onCreate.
		Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
		// Granted in advance, so no permission dialog interrupts the flow.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
		ActivityMain main = Ui.signIn(MOBILE);
		freshProcess();
		return main;
	}

	/** The app started from the phone's launcher, then signed in on the login screen it shows. */
	public static ActivityMain signInFromLauncher() {
		// A full signIn runs first, so the account and its state already exist before the launcher
		// start.
		signIn();
		freshProcess();
		// The intent the splash hands on is used to build the login screen directly.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, splash(RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()))).setup().get();
		SmsVerifyActivity verify = Ui.askForCode(login, MOBILE);
		Ui.typeCode(verify, Ui.smsCode(MOBILE));
		ActivityMain main = Ui.next(verify, ActivityMain.class);
		freshProcess();
		return main;
	}

	/** No app state kept from an earlier test: login helpers holding that test's screens, file provider roots in its folder. */
	private static void freshProcess() {
		// Resets static fields by reflection. LoginUtil and BindUtil drop the screens they held;
		// the FileProvider root cache is emptied so roots are resolved again in this test's
		// folders.
		ReflectionHelpers.setStaticField(LoginUtil.class, "reference", null);
		ReflectionHelpers.setStaticField(BindUtil.class, "reference", null);
		((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
	}

	private static void install(String pkg, IntentFilter filter) {
		ComponentName app = new ComponentName(pkg, pkg + ".Compose");
		// Implicit activity intents resolve only to filters that have CATEGORY_DEFAULT, so it is
		// added to every filter.
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(app);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(app, filter);
	}

	/** The phone opens a link of the app (from a message, a web page): the splash screen takes it on to the main screen. */
	public static Activity openLink(String link) {
		// The main screen is built with the intent the splash forwards, so the link's data reaches
		// it as it would on a device.
		return Robolectric.buildActivity(ActivityMain.class, splash(new Intent(Intent.ACTION_VIEW, Uri.parse(link)))).setup().get();
	}

	/** The splash screen: privacy terms agreed to, guide skipped; the intent it hands on. */
	private static Intent splash(Intent start) {
		Activity flash = Robolectric.buildActivity(ActivityFlash.class, start).setup().get();
		// Each poll accepts the privacy dialog if it is showing and skips the guide if its button
		// exists. It returns the next started activity, which stays null, and so keeps the wait
		// going, until the splash moves on.
		return Ui.waitFor("the screen after the splash", () -> {
			Dialog privacy = ShadowDialog.getLatestDialog();
			if (privacy instanceof AlertDialog && privacy.isShowing())
				((AlertDialog) privacy).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			if (flash.findViewById(R.id.launch_ignore) != null)
				flash.findViewById(R.id.launch_ignore).performClick();
			return shadowOf(flash).getNextStartedActivity();
		});
	}

	/** A business card printed with these lines, as a JPEG. */
	public static byte[] card(String... lines) {
		// Height grows 70 px per line: three lines give 120 + 210 = 330 px, with baselines at 100,
		// 170 and 240.
		Bitmap bitmap = Bitmap.createBitmap(900, 120 + 70 * lines.length, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(44);
		for (int i = 0; i < lines.length; i++)
			canvas.drawText(lines[i], 60, 100 + 70 * i, paint);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		// JPEG at quality 90; the bytes are what the camera or gallery hands the app.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		return jpeg.toByteArray();
	}

	/** Taps the button that opens the camera. */
	public static ActivityCamera openCamera(Activity from, int button) {
		Ui.tap(from, button);
		return camera(from);
	}

	/** The camera that this screen opened, its preview on. */
	public static ActivityCamera camera(Activity from) {
		ActivityCamera camera = Ui.next(from, ActivityCamera.class);
		// The preview gets its surface only after the camera screen exists, because its listener
		// is read from the view.
		surface(camera.findViewById(R.id.texture_view));
		return camera;
	}

	/** The display gives the preview its surface. */
	private static void surface(TextureView preview) {
		SurfaceTexture surface = new SurfaceTexture(false);
		preview.setSurfaceTexture(surface);
		// Calls the listener the camera screen set, with a 720x1280 size; it fails if no listener
		// is set.
		preview.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, 720, 1280);
	}

	/** Holds the card in front of the lens and presses the shutter; waits until the photo is saved. */
	public static void shoot(ActivityCamera camera, byte[] picture) {
		DeviceCamera.inFront = picture;
		// Order matters: the picture is placed first, the preview must be ready before the
		// shutter, and saving is awaited after it.
		ready(camera);
		tapPastPrompt(camera, R.id.camera_take_ib);
		saved(camera);
	}

	/** The user waits for the preview before pressing the shutter. */
	public static void ready(ActivityCamera camera) {
		Ui.waitFor("the preview", () -> camera.<CameraView>findViewById(R.id.camera).isCameraReady());
	}

	public static void saved(ActivityCamera camera) {
		// Reads the screen's mSaving flag by reflection until it turns false.
		slow("the photo saved", () -> !(Boolean) ReflectionHelpers.getField(camera, "mSaving"));
	}

	/** Taps a camera button; the first time the camera asks for my own card first, and the user goes on without. */
	public static void tapPastPrompt(Activity camera, int button) {
		Ui.tap(camera, button);
		Dialog prompt = ShadowDialog.getLatestDialog();
		// The newest dialog may be an old one, so it must be showing and have dialog_cancel before
		// it counts as the prompt. After cancelling, the button is tapped again.
		if (prompt != null && prompt.isShowing() && prompt.findViewById(R.id.dialog_cancel) != null) {
			prompt.findViewById(R.id.dialog_cancel).performClick();
			Ui.tap(camera, button);
		}
	}

	/** The scanner's camera sees this text as a QR code: a preview frame (640x480, its Y plane) holds it. */
	public static void scanCode(Activity scanner, String text) throws Exception {
		surface(scanner.findViewById(R.id.capture_preview));
		BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400, Map.of(EncodeHintType.CHARACTER_SET, "UTF-8"));
		// A YUV 4:2:0 frame: 640*480 = 307200 luma bytes followed by 153600 chroma bytes. Only the
		// luma part is filled, with white 255.
		byte[] frame = new byte[640 * 480 * 3 / 2];
		Arrays.fill(frame, 0, 640 * 480, (byte) 255);
		for (int y = 0; y < 400; y++)
			for (int x = 0; x < 400; x++)
				if (code.get(x, y))
					frame[(y + 40) * 640 + x + 120] = 0;
		// The camera is read from the scanner's mCamera field, and the frame is handed to its
		// preview callback.
		shadowOf((Camera) ReflectionHelpers.getField(scanner, "mCamera")).invokePreviewCallback(frame);
	}

	/** Puts these pictures in the phone's gallery. */
	public static void inGallery(byte[]... pictures) throws IOException {
		// Earlier photos are dropped. The provider is then rebuilt under the MediaStore authority
		// so that queries list the new files.
		Gallery.PHOTOS.clear();
		for (byte[] picture : pictures) {
			File f = File.createTempFile("IMG_", ".jpg", RuntimeEnvironment.getApplication().getCacheDir());
			Files.write(f.toPath(), picture);
			Gallery.PHOTOS.add(f);
		}
		Robolectric.buildContentProvider(Gallery.class).create(MediaStore.AUTHORITY);
	}

	/** Taps the album button, picks these photos (then Done when several may be picked), back to the caller. */
	public static void pick(Activity from, int button, int... photos) {
		tapPastPrompt(from, button);
		PickImageActivity picker = Ui.next(from, PickImageActivity.class);
		GridView grid = picker.findViewById(R.id.nim_kit_pick_grid);
		for (int i : photos)
			grid.getAdapter().getView(i, null, grid).performClick();
		// A single pick may already finish the picker; Done is tapped only when it is still open.
		if (!picker.isFinishing())
			Ui.tap(picker, R.id.nim_kit_pick_done);
		returnTo(from, picker);
	}

	/** The screen that closed hands its result to the one that started it, as the system does. */
	public static void returnTo(Activity caller, Activity closed) {
		// Delivers the closed screen's result code and data to the caller, matched by the intent
		// that started the closed screen.
		shadowOf(caller).receiveResult(closed.getIntent(), shadowOf(closed).getResultCode(), shadowOf(closed).getResultIntent());
	}

	/** The user taps a text field and the keyboard comes up (the visible frame ends 2/5 above the bottom), then goes. */
	public static void keyboardFor(Activity screen, int field) {
		Ui.tap(screen, field);
		screen.findViewById(field).requestFocus();
		View decor = screen.getWindow().getDecorView();
		// The display shrinks to three fifths of the decor height (a 1000 px decor gives 600 px).
		// The layout and looper run let the screen react, then the height is set back from the
		// decor's height.
		shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(decor.getHeight() * 3 / 5);
		decor.requestLayout();
		ShadowLooper.idleMainLooper();
		shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(decor.getHeight());
	}

	/** A card that the server read and the sync brought down: at the server and on the phone. */
	public static ModCard synced(String name, String duty, String coname, String mobile) {
		return store(read(name, duty, coname, mobile, 1));
	}

	/** A card that the server could not read, with its front. */
	public static ModCard unread(byte[] front) throws IOException {
		// Audit 2 marks the card as unread; its text fields stay empty.
		ModCard card = store(read("", "", "", "", 2));
		withFront(card, front);
		return card;
	}

	private static ModCard read(String name, String duty, String coname, String mobile, int audit) {
		ModCard card = new ModCard();
		// The cid is a random upper-case UUID.
		card.cid = UUID.randomUUID().toString().toUpperCase();
		card.audit = audit;
		// Only a read card (audit 1) gets "100" in fields.
		card.fields = audit == 1 ? "100" : "";
		card.name = name;
		card.duty = duty;
		card.coname = coname;
		card.mobile1 = mobile;
		// Both times are in seconds, not milliseconds.
		card.createtime = card.updatetime = System.currentTimeMillis() / 1000;
		return card;
	}

	/** Keeps the card as the sync leaves it, at the server and on the phone. */
	public static ModCard store(ModCard card) {
		// The server copy is a JSON round trip, a separate object from the card. Later changes to
		// the card reach the server only through another store.
		cardsAtServer().put(card.cid, JSON.parseObject(JSON.toJSONString(card)));
		// Written locally without sync, so the app does not push it back to the server.
		MCApplication.getInstance().localDB.safePutOne_without_sync(card);
		return card;
	}

	/** The card's front photo, on the phone and at the server. */
	@SuppressWarnings("unchecked")
	public static void withFront(ModCard card, byte[] jpeg) throws IOException {
		// The front is named cid + "_a.jpg" on the phone and kept as cid + "_a" among the server's
		// pictures. Store then saves the card with its new pic field in both places.
		card.pic = card.cid + "_a.jpg";
		Files.write(UploadPictureTool.getPicFile(MCApplication.getInstance(), card.pic, false, false).toPath(), jpeg);
		((Map<String, byte[]>) Accounts.existing(MOBILE).data.computeIfAbsent("cards.pictures", k -> new ConcurrentHashMap<>())).put(card.cid + "_a", jpeg);
		store(card);
	}

	@SuppressWarnings("unchecked")
	static Map<String, JSONObject> cardsAtServer() {
		// The map is created the first time it is needed; it is a ConcurrentHashMap because app
		// threads and the test both use it.
		return (Map<String, JSONObject>) Accounts.existing(MOBILE).data.computeIfAbsent("cards", k -> new ConcurrentHashMap<>());
	}

	/** The server's copy of a card, once this field is filled in. */
	public static JSONObject atServer(String cid, String field) {
		return slow("the card's " + field + " at the server", () -> {
			JSONObject card = cardsAtServer().get(cid);
			// Waits until the field is present and not the empty string; an empty value counts as
			// not filled in.
			return card != null && card.get(field) != null && !"".equals(card.get(field)) ? card : null;
		});
	}

	public static JSONObject server(String cid) {
		// No waiting here; the result is null if the server has no such card.
		return cardsAtServer().get(cid);
	}

	/** The server takes the card's next change but answers it only when let go, as over a slow line. */
	public static final class SlowWrite {
		private final CountDownLatch arrived = new CountDownLatch(1);
		private final CountDownLatch answer = new CountDownLatch(1);

		public SlowWrite(String cid) {
			// Replaces the server's card with a copy whose putAll blocks. It signals arrival, then
			// waits for answer() before applying the change. After answer(), every later putAll
			// goes straight through; until then, the thread writing the change stays blocked.
			cardsAtServer().put(cid, new JSONObject(server(cid)) {
				@Override
				public void putAll(Map<? extends String, ? extends Object> change) {
					arrived.countDown();
					try {
						answer.await();
					} catch (InterruptedException e) {
						// An interrupt while waiting surfaces as an IllegalStateException on the
						// writing thread.
						throw new IllegalStateException(e);
					}
					super.putAll(change);
				}
			});
		}

		public void arrived() {
			Ui.waitFor("the card's change at the server", () -> arrived.getCount() == 0);
		}

		public void answer() {
			answer.countDown();
		}
	}

	/** The main screen, opened again so that its list shows the cards; taps the card's row; its detail opens. */
	public static ActivityCardInfo openFromList(String name) {
		// A new main screen is built so that its list loads the cards as they are now.
		return openRow(Robolectric.buildActivity(ActivityMain.class).setup().get(), R.id.main_right_contact_glv, name);
	}

	/** The main screen's "recent photos" (cards being read or unread), then the card's row. */
	public static ActivityCardInfo openFromRecent(String name) {
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		Ui.tap(main, R.id.recent_photo_layout);
		return openRow(Ui.next(main, ActivityRecentPhoto.class), R.id.main_right_contact_glv_recycler, name);
	}

	private static ActivityCardInfo openRow(Activity screen, int listId, String name) {
		RecyclerView list = screen.findViewById(listId);
		Ui.waitFor("the row of " + name, () -> {
			// Only rows that are laid out as children of the list are searched, so the row must be
			// on screen.
			for (int i = 0; i < list.getChildCount(); i++) {
				TextView n = list.getChildAt(i).findViewById(R.id.home_group_item_name);
				if (n != null && n.getText().toString().equals(name))
					return list.getChildAt(i);
			}
			return null;
		}).performClick();
		return Ui.next(screen, ActivityCardInfo.class);
	}

	/** The page of the detail screen's pager that is on screen. */
	public static View page(ActivityCardInfo detail) {
		ViewPager pager = detail.findViewById(R.id.cardinfo);
		// For the current position, instantiateItem hands back the pager's fragment for that page,
		// and its view is searched.
		return ((Fragment) ((FragmentStatePagerAdapter) pager.getAdapter()).instantiateItem(pager, pager.getCurrentItem())).getView();
	}

	/** On the detail page: the view of this id in the row titled so (手机, 邮箱, 地址 ...; null: any row). */
	public static View row(ActivityCardInfo detail, String title, int id) {
		return Ui.waitFor("the row " + title, () -> {
			RecyclerView rows = page(detail).findViewById(R.id.card_info_rv);
			for (int i = 0; i < rows.getChildCount(); i++) {
				View r = rows.getChildAt(i);
				TextView t = r.findViewById(R.id.card_detail_text_left_tv);
				// A null title matches any row; the first row holding a view with this id wins.
				// Each poll looks up the page again, so a page change is picked up.
				if ((title == null || t != null && title.equals(t.getText().toString())) && r.findViewById(id) != null)
					return r.findViewById(id);
			}
			return null;
		});
	}

	public static String text(ActivityCardInfo detail, String title, int id) {
		return ((TextView) row(detail, title, id)).getText().toString();
	}

	/** In the detail page's photo header: the view of this id on slot 0 front, 1 back, 2.. attachments. */
	public static View photo(ActivityCardInfo detail, int slot, int id) {
		return Ui.waitFor("photo " + slot, () -> {
			ViewGroup pager = page(detail).findViewById(R.id.card_photoview_viewpager);
			for (int i = 0; i < pager.getChildCount(); i++) {
				View v = pager.getChildAt(i).findViewById(id);
				// A photo matches when it is visible and its view tag is the slot number as an
				// Integer.
				if (v != null && v.getVisibility() == View.VISIBLE && Integer.valueOf(slot).equals(v.getTag()))
					return v;
			}
			return null;
		});
	}

	/** The view of this id in the topmost window that has it (a popup, a dialog, a screen). */
	@SuppressWarnings("unchecked")
	public static View inWindow(int id) {
		return Ui.waitFor("a window with " + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id), () -> {
			// Reads the window manager's list of root views by reflection. The list is searched
			// from the end, so the most recently added window wins.
			List<View> roots = (List<View>) ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
			for (int i = roots.size() - 1; i >= 0; i--)
				if (roots.get(i).findViewById(id) != null)
					return roots.get(i).findViewById(id);
			return null;
		});
	}

	/** Taps a button of the dialog on top. */
	public static void answer(int button) {
		// Waits only for a dialog to exist; a button id the dialog lacks makes findViewById return
		// null and the click fail.
		Ui.waitFor("a dialog", ShadowDialog::getLatestDialog).findViewById(button).performClick();
	}

	public static void toast(String text) {
		Ui.waitFor("the toast " + text, () -> ShadowToast.showedToast(text));
	}

	/** Ui.next, for a screen that opens once pictures are written and sent. */
	public static <A extends Activity> A next(Activity from, Class<A> expected) {
		// Peeks without taking the started activity, so Ui.next can still take it after the longer
		// wait.
		slow(expected.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity());
		return Ui.next(from, expected);
	}

	/** Ui.waitFor, twelve times as long: pictures written, read by the server, on a busy machine. */
	public static <T> T slow(String what, Supplier<T> value) {
		// Up to twelve rounds of Ui.waitFor (i from 0 to 11). The AssertionError from the twelfth
		// failure is thrown on.
		for (int i = 0;; i++) {
			try {
				return Ui.waitFor(what, value);
			} catch (AssertionError e) {
				if (i == 11)
					throw e;
			}
		}
	}
}
