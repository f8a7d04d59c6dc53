/*
 * Pairs a card opened from the system contacts app with a Weibo user. Binding goes through the
 * sign-in page shown in a WeiboDialog: the test fetches that page itself and passes its link to
 * the WebView client as if the browser had followed it. The card is then paired from the candidate
 * list, reopened to show the paired account, and unpaired from that account's menu. find locates
 * the WebView inside the dialog's view tree.
 */
package cn.meldetro.app.weibosearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;

import cn.meldetro.activity.R;
import cn.meldetro.app.carddetail.ActivityCardDetail;
import cn.meldetro.testsupport.SettingsSteps;
import cn.meldetro.testsupport.Ui;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

import gao.weibo.framework.WeiboDialog;
import standin.Accounts;

/** Part 6: Weibo, from the card the system contacts app shows. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class WeiboPairTest {

	/** No Weibo app: the sign-in page binds the account; the card is then paired with the Weibo user of its name, whose page then unpairs it. */
	@Test
	public void weiboIsBoundThenTheCardIsPairedViewedAndUnpaired() throws Exception {
		ActivityCardDetail detail = SettingsSteps.cardFromContacts("13806000302", "c-6302", "李雷");
		// Robolectric does not grant manifest permissions on its own, so INTERNET is granted here
		// as an installed app would have it.
		shadowOf(detail.getApplication()).grantPermissions(Manifest.permission.INTERNET); // granted at install
		Ui.tap(detail, R.id.card_detail_tag_weibo_btn);
		SettingsSteps.dialogTap(R.id.dialog_sure);
		// waitFor polls until a WeiboDialog is showing, then returns the WebView found inside it.
		WebView page = Ui.waitFor("the sign-in page", () -> {
			for (Dialog d : ShadowDialog.getShownDialogs())
				if (d instanceof WeiboDialog && d.isShowing())
					return find(d.getWindow().getDecorView());
			return null;
		});
		// the browser's part: load the page, follow its sign-in link
		String html;
		// The page is fetched over the network from the last URL the WebView loaded, because a
		// Robolectric WebView renders nothing.
		try (InputStream in = new URL(shadowOf(page).getLastLoadedUrl()).openStream()) {
			html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(html);
		// Only the first href on the page is used; if the page has none, group(1) throws and the
		// test fails here.
		link.find();
		// Passing the link to onPageStarted lets the dialog's client react to the navigation,
		// which is expected to bind the account at the server.
		shadowOf(page).getWebViewClient().onPageStarted(page, link.group(1), null);
		Ui.waitFor("the account bound at the server", () -> Accounts.existing("13806000302").data.get("weibo.bound"));
		Ui.tap(detail, R.id.card_detail_tag_weibo_btn);
		ActivityWeiboPair pair = SettingsSteps.next(detail, ActivityWeiboPair.class);
		Ui.waitFor("a candidate", () -> pair.<View>findViewById(R.id.weibo_pair_item_yes_btn)).performClick();
		Map<?, ?> pairs = Ui.waitFor("the pair at the server", () -> (Map<?, ?>) Accounts.existing("13806000302").data.get("weibo.pairs"));
		// The pair must also reach the phone's local store, where getPairFirst returns it for this
		// card's id.
		Ui.waitFor("the pair on the phone", () -> detail.mcApp.weiboMain.getPairFirst("c-6302"));
		assertEquals(1, pairs.size());

		// the card opened again: its Weibo account shows; its page opens, and the menu unpairs it
		ActivityCardDetail again = Robolectric.buildActivity(ActivityCardDetail.class, detail.getIntent()).setup().get();
		View weibo = again.findViewById(R.id.card_detail_weibo_back_ground_ll);
		Ui.waitFor("the paired account", () -> weibo.getVisibility() == View.VISIBLE);
		weibo.performClick();
		ActivityWeiboDetail account = SettingsSteps.next(again, ActivityWeiboDetail.class);
		RoboMenu menu = new RoboMenu(account);
		// onMenuOpened is called before the item is looked up, so the activity can fill the menu
		// it then selects from.
		account.onMenuOpened(Window.FEATURE_OPTIONS_PANEL, menu);
		account.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findMenuItem(account.getString(R.string.unpair_weibo)));
		Ui.waitFor("the page closed", account::isFinishing);
		// pairs is the server's live map, so unpairing empties the object fetched earlier.
		assertTrue(pairs.isEmpty());
	}

	/**
	 * Depth-first search: returns the first WebView in child order, or null when the tree has
	 * none.
	 */
	private static WebView find(View v) {
		if (v instanceof WebView)
			return (WebView) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				WebView w = find(((ViewGroup) v).getChildAt(i));
				if (w != null)
					return w;
			}
		return null;
	}
}
