package cn.meldetro.testsupport;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.app.main.ActivityMain;
import cn.meldetro.ctrl.modelsxml.XmlHolder;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import standin.Accounts;

/** Steps of the job market and résumé tests: finding lists and rows as the user sees them, going back with a result. */
public final class JobSteps {
	private JobSteps() {
	}

	/**
	 * Signs in from the login screen (Ui.signIn). LoginUtil keeps the screen of an earlier sign-in
	 * in this JVM while its weak reference lives, and would go on from that screen: a collection
	 * first clears it, as a device does between two sign-ins.
	 */
	public static ActivityMain signIn(String mobile) {
		System.gc();
		ActivityMain main = Ui.signIn(mobile);
		ShadowLooper.idleMainLooper();
		return main;
	}

	public static Accounts.Account account(String mobile) {
		return Accounts.existing(mobile);
	}

	/** The shown fragment of this type, however deep in the screen's fragments. */
	public static <F extends Fragment> F fragment(FragmentActivity a, Class<F> type) {
		return Ui.waitFor(type.getSimpleName(), () -> find(a.getSupportFragmentManager(), type));
	}

	@SuppressWarnings("unchecked")
	private static <F extends Fragment> F find(FragmentManager fm, Class<F> type) {
		for (Fragment f : fm.getFragments()) {
			if (type.isInstance(f) && f.getView() != null)
				return (F) f;
			F inner = f.isAdded() ? find(f.getChildFragmentManager(), type) : null;
			if (inner != null)
				return inner;
		}
		return null;
	}

	/**
	 * The screen of this class that this one started last, built and shown (earlier intents, e.g.
	 * implicit ones, are passed over). On a device a screen is on display before any answer to the
	 * calls of its onCreate comes back; here the stand-in's part 4 answers the account's calls
	 * only once the screen is shown (its handlers hold the account while they answer).
	 */
	@SuppressWarnings("unchecked")
	public static <A extends Activity> A open(Activity from, Class<A> expected) {
		Intent intent = Ui.waitFor(expected.getSimpleName(), () -> {
			for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null;) {
				System.out.println("started " + i);
				if (i.getComponent() != null && i.getComponent().getClassName().equals(expected.getName()))
					return i;
			}
			return null;
		});
		Accounts.Account a = Accounts.byId(XmlHolder.getUser().accountid);
		synchronized (a != null ? a : JobSteps.class) {
			return (A) Robolectric.buildActivity(expected, intent).setup().get();
		}
	}

	/** In a picker, taps the entry of the list, and hands its result back. */
	public static void pick(Activity from, Activity picker, int listId, String entry) {
		tap((RecyclerView) picker.findViewById(listId), entry);
		back(from, picker);
	}

	/** The function picker that the screen has just opened: a family, then the function in it. */
	public static void pickFunction(Activity screen, String function) {
		Activity families = open(screen, cn.meldetro.app.resume.ChooseFunctionActivity.class);
		tap((RecyclerView) families.findViewById(cn.meldetro.activity.R.id.choose_function_recyclerView), "技术");
		Activity detail = open(families, cn.meldetro.app.resume.FunctionDetailActivity.class);
		tap((RecyclerView) detail.findViewById(cn.meldetro.activity.R.id.function_right_rv), function);
	}

	/** Taps the view of this id in the popup window on top, once one shows it. */
	public static void popup(int id) {
		Ui.<View>waitFor("a popup", () -> {
			android.widget.PopupWindow p = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			return p != null && p.isShowing() ? p.getContentView().findViewById(id) : null;
		}).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Types into the field of this id in the popup window on top. */
	public static void popupText(int id, String text) {
		((android.widget.EditText) Ui.<View>waitFor("a popup", () -> {
			android.widget.PopupWindow p = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			return p != null && p.isShowing() ? p.getContentView().findViewById(id) : null;
		})).setText(text);
	}

	/** The jobs tab's hot list, loaded. */
	public static RecyclerView hotJobs(ActivityMain main) {
		return rows(fragment(main, cn.meldetro.app.elite.FragmentJobMarket.class).getView().findViewById(cn.meldetro.activity.R.id.pull_rv), 6);
	}

	/** Taps the job of this name in the list and waits for its detail. */
	public static cn.meldetro.app.elite.ActivityJobDetail openJob(Activity from, RecyclerView list, String name) {
		tap(list, name);
		cn.meldetro.app.elite.ActivityJobDetail detail = open(from, cn.meldetro.app.elite.ActivityJobDetail.class);
		Ui.waitFor(name, () -> detail.<TextView>findViewById(cn.meldetro.activity.R.id.job_detail_title_tv).getText().toString().equals(name));
		return detail;
	}

	/** The content of the dialog on top, once one shows. */
	public static String dialog() {
		return Ui.waitFor("a dialog", () -> {
			android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
			View content = d == null || !d.isShowing() ? null : d.findViewById(cn.meldetro.activity.R.id.dialog_content);
			return content == null ? null : ((TextView) content).getText().toString();
		});
	}

	/** A résumé the user made earlier, kept at the stand-in as its résumé screens keep them. */
	@SuppressWarnings("unchecked")
	public static String resume(String mobile, String name) {
		List<com.alibaba.fastjson.JSONObject> list = (List<com.alibaba.fastjson.JSONObject>) account(mobile).data.computeIfAbsent("jobs.resumes", k -> new ArrayList<>());
		String id = String.valueOf(690000 + list.size() + 10 * account(mobile).uid);
		list.add(com.alibaba.fastjson.JSON.parseObject("{'rsmname':'" + name + "','createdate':'2026-11-01','lastupdate':'2026-11-01','openstatus':'1',"
				+ "'isqpost':'0','enresumeswitch':'0','e':{},'c':{'baseinfo':{'cname':'李四','selfintro':'','area':'0100','area_str':'北京'},"
				+ "'work':[{'workid':'11','ccompname':'远山金融服务公司','cposition':'会计','timefrom':'2020/01','timeto':''}],"
				+ "'education':[{'eduid':'12','cschoolname':'华南理工大学','degree':'04','degree_str':'博士','major':'0102','major_str':'软件工程',"
				+ "'timefrom':'2014/09','timeto':'2018/06','isfulltime':'1','isoverseas':'0'}],"
				+ "'certification':[{'certid':'13','certname':'大学英语六级','certlist':'0101','certlist_str':'大学英语六级','getdate':'2016/06'}]}}")
				.fluentPut("resumeid", id));
		return id;
	}

	/** Waits until the list holds at least this many rows (its adapter's count). */
	public static RecyclerView rows(RecyclerView list, int count) {
		Ui.waitFor(count + " rows", () -> list.getAdapter() != null && list.getAdapter().getItemCount() >= count);
		return list;
	}

	/** The row at this position, scrolled into view. */
	public static View row(RecyclerView list, int position) {
		list.scrollToPosition(position);
		return Ui.waitFor("row " + position, () -> {
			list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
			list.layout(0, 0, 1080, 1920);
			RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(position);
			return h == null ? null : h.itemView;
		});
	}

	/** The texts of one view id over the list's rows, from the first to the last. */
	public static List<String> texts(RecyclerView list, int id) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
			View v = row(list, i).findViewById(id);
			if (v instanceof TextView)
				out.add(((TextView) v).getText().toString());
		}
		return out;
	}

	/** Taps the row showing this text (the nearest of the text and its parents in the row that takes a tap), once it shows. */
	public static void tap(RecyclerView list, String text) {
		View r = Ui.waitFor("a row with " + text, () -> {
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++)
				if (withText(row(list, i), text) != null)
					return row(list, i);
			return null;
		});
		tapText(r, text);
	}

	/** Taps the text on screen (the nearest of it and its parents that takes a tap), once it shows. */
	public static void tapText(View root, String text) {
		View v = Ui.waitFor(text, () -> withText(root, text));
		while (!v.hasOnClickListeners() && !v.isClickable() && v != root)
			v = (View) v.getParent();
		v.performClick();
		ShadowLooper.idleMainLooper();
	}

	public static View withText(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text))
			return v;
		for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
			View found = withText(((android.view.ViewGroup) v).getChildAt(i), text);
			if (found != null)
				return found;
		}
		return null;
	}

	public static String text(View root, int id) {
		View v = root.findViewById(id);
		assertNotNull(v);
		return ((TextView) v).getText().toString();
	}

	/** The screen that one started for a result closes; its result reaches the screen that started it. */
	public static void back(Activity from, Activity closing) {
		if (!closing.isFinishing())
			closing.finish();
		Intent result = shadowOf(closing).getResultIntent();
		shadowOf(from).receiveResult(closing.getIntent(), shadowOf(closing).getResultCode(), result);
		ShadowLooper.idleMainLooper();
	}
}
