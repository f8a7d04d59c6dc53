package cn.meldetro.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.app.elite.ActivityJobDetail;
import cn.meldetro.app.elite.FragmentJobMarket;
import cn.meldetro.app.main.ActivityMain;
import cn.meldetro.app.resume.ChooseFunctionActivity;
import cn.meldetro.app.resume.FunctionDetailActivity;
import cn.meldetro.ctrl.modelsxml.XmlHolder;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.Accounts;

/** Steps of the job market and résumé tests: lists, rows and popups as the user sees them, screens opened and closed with their results. */
public final class JobSteps {
	private JobSteps() {
	}

	public static ActivityMain signIn(String mobile) {
		ActivityMain main = Ui.signIn(mobile);
		// Tasks that the sign-in posted run before the screen is handed back.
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
			// A fragment of the type counts only once it has a view. Otherwise only added
			// fragments are searched for children.
			F found = type.isInstance(f) && f.getView() != null ? (F) f : f.isAdded() ? find(f.getChildFragmentManager(), type) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	/**
	 * The screen of this class that this one started last, built and shown (other intents, e.g.
	 * implicit ones, passed over). On a device a screen is on display before the answers to its
	 * onCreate's calls come back: the part 4 stand-in holds the account while it answers, so
	 * holding it here keeps those answers until the screen shows.
	 */
	public static <A extends Activity> A open(Activity from, Class<A> expected) {
		Intent intent = Ui.waitFor(expected.getSimpleName(), () -> {
			// Every intent before the match, explicit or not, is taken off the queue and lost.
			for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null;)
				if (i.getComponent() != null && i.getComponent().getClassName().equals(expected.getName()))
					return i;
			return null;
		});
		Accounts.Account a = Accounts.byId(XmlHolder.getUser().accountid);
		// With no account for the signed-in id, the class lock is used, which holds back no
		// answers.
		synchronized (a != null ? a : JobSteps.class) {
			return Ui.show(expected, intent);
		}
	}

	/** The screen closes; its result reaches the screen that started it. */
	public static void back(Activity from, Activity closing) {
		// A screen that has already finished itself, e.g. after a pick, is not finished again.
		if (!closing.isFinishing())
			closing.finish();
		// The result is read only after finish, so whatever the screen set last is delivered.
		shadowOf(from).receiveResult(closing.getIntent(), shadowOf(closing).getResultCode(), shadowOf(closing).getResultIntent());
		ShadowLooper.idleMainLooper();
	}

	/** In a picker, taps the entry of the list and hands the result back. */
	public static void pick(Activity from, Activity picker, int listId, String entry) {
		tap(picker.findViewById(listId), entry);
		back(from, picker);
	}

	/** The function picker that the screen has just opened: the family 技术, then the function. */
	public static void pickFunction(Activity screen, String function) {
		Activity families = open(screen, ChooseFunctionActivity.class);
		tap(families.findViewById(R.id.choose_function_recyclerView), "技术");
		// Only the function screen's list is tapped here. No result is handed back to the screen.
		tap(open(families, FunctionDetailActivity.class).findViewById(R.id.function_right_rv), function);
	}

	/** The view of this id in the popup window on top, once one shows it. */
	public static View inPopup(int id) {
		return Ui.waitFor("a popup", () -> {
			PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			// A popup without this id keeps the wait going.
			return p != null && p.isShowing() ? p.getContentView().findViewById(id) : null;
		});
	}

	public static void popup(int id) {
		inPopup(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	public static void popupText(int id, String text) {
		((EditText) inPopup(id)).setText(text);
	}

	/** The content of the dialog on top, once one shows. */
	public static String dialog() {
		return Ui.waitFor("a dialog", () -> {
			Dialog d = ShadowDialog.getLatestDialog();
			// A showing dialog without dialog_content counts as none yet.
			View content = d == null || !d.isShowing() ? null : d.findViewById(R.id.dialog_content);
			return content == null ? null : ((TextView) content).getText().toString();
		});
	}

	/** The jobs tab's hot list, loaded. */
	public static RecyclerView hotJobs(ActivityMain main) {
		RecyclerView list = fragment(main, FragmentJobMarket.class).getView().findViewById(R.id.pull_rv);
		// The wait needs at least seven rows; a list of six or fewer never satisfies it.
		Ui.waitFor("the jobs", () -> list.getAdapter().getItemCount() > 6);
		return list;
	}

	/** Taps the job of this name in the list and waits for its detail. */
	public static ActivityJobDetail openJob(Activity from, RecyclerView list, String name) {
		tap(list, name);
		ActivityJobDetail detail = open(from, ActivityJobDetail.class);
		// The detail shows before its data arrives, so the wait lasts until the title reads this
		// name.
		Ui.waitFor(name, () -> text(detail.getWindow().getDecorView(), R.id.job_detail_title_tv).equals(name));
		return detail;
	}

	/** A résumé made earlier, kept at the stand-in as its résumé calls keep them. */
	@SuppressWarnings("unchecked")
	public static String resume(String mobile, String name) {
		List<JSONObject> list = (List<JSONObject>) account(mobile).data.computeIfAbsent("jobs.resumes", k -> new ArrayList<>());
		// For uid 12, the first résumé gets 690000 + 0 + 120 = 690120. Ids stay distinct while
		// every account has fewer than ten.
		String id = String.valueOf(690000 + list.size() + 10 * account(mobile).uid);
		// The name goes between single quotes, so it must not contain one.
		list.add(JSON.parseObject("{'rsmname':'" + name + "','createdate':'2026-11-01','lastupdate':'2026-11-01','openstatus':'1',"
				+ "'isqpost':'0','enresumeswitch':'0','e':{},'c':{'baseinfo':{'cname':'李四','selfintro':'','area':'0100','area_str':'北京'},"
				+ "'work':[{'workid':'11','ccompname':'远山金融服务公司','cposition':'会计','timefrom':'2020/01','timeto':''}],"
				+ "'education':[{'eduid':'12','cschoolname':'华南理工大学','degree':'04','degree_str':'博士','major':'0102','major_str':'软件工程',"
				+ "'timefrom':'2014/09','timeto':'2018/06','isfulltime':'1','isoverseas':'0'}],"
				+ "'certification':[{'certid':'13','certname':'大学英语六级','certlist':'0101','certlist_str':'大学英语六级','getdate':'2016/06'}]}}")
				.fluentPut("resumeid", id));
		return id;
	}

	/** The row at this position, scrolled into view. */
	public static View row(RecyclerView list, int position) {
		list.scrollToPosition(position);
		return Ui.waitFor("row " + position, () -> {
			// Measuring and laying out at 1080×1920 on each poll binds a holder for the position
			// scrolled to.
			list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
			list.layout(0, 0, 1080, 1920);
			RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(position);
			return h == null ? null : h.itemView;
		});
	}

	/** The texts of one view id over the list's rows, from the first to the last. */
	public static List<String> texts(RecyclerView list, int id) {
		List<String> out = new ArrayList<>();
		// Every row is scrolled to in turn. Rows without this id as a TextView are skipped, so the
		// list returned can be shorter than the row count.
		for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
			View v = row(list, i).findViewById(id);
			if (v instanceof TextView)
				out.add(((TextView) v).getText().toString());
		}
		return out;
	}

	/** Taps the row showing this text, once it shows. */
	public static void tap(RecyclerView list, String text) {
		tapText(Ui.waitFor("a row with " + text, () -> {
			// The adapter may not be set yet, and then no row matches.
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++)
				if (withText(row(list, i), text) != null)
					return row(list, i);
			return null;
		}), text);
	}

	/** Taps the text (the nearest of it and its parents up to root that takes a tap), once it shows. */
	public static void tapText(View root, String text) {
		View v = Ui.waitFor(text, () -> withText(root, text));
		// This climbs to the nearest view that takes a tap. If none does, root itself is tapped.
		while (!v.hasOnClickListeners() && !v.isClickable() && v != root)
			v = (View) v.getParent();
		v.performClick();
		ShadowLooper.idleMainLooper();
	}

	public static View withText(View v, String text) {
		// There is no visibility check here, so a hidden view with this text also matches.
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text))
			return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = withText(((ViewGroup) v).getChildAt(i), text);
			if (found != null)
				return found;
		}
		return null;
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
