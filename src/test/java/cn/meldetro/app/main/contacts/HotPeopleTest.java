package cn.meldetro.app.main.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import cn.meldetro.activity.R;
import cn.meldetro.app.main.ActivityMain;
import cn.meldetro.testsupport.ContactsSteps;
import cn.meldetro.testsupport.Ui;

import com.alibaba.fastjson.JSONObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import standin.Accounts;

/** The contacts tab: my friends' friends as hot people, my card sent to one of them, then to all of them. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class HotPeopleTest {

	@Test
	public void myCardGoesToOneHotPersonThenToAll() {
		Accounts.Account me = ContactsSteps.profile("13803000041", "孙一", "戊公司", "023");
		Accounts.Account wu = ContactsSteps.profile("13803000042", "吴二", "己公司", "024");
		Accounts.Account zheng = ContactsSteps.profile("13803000043", "郑三", "庚公司", "025");
		Accounts.Account feng = ContactsSteps.profile("13803000044", "冯四", "辛公司", "026");
		ContactsSteps.friends(me, wu);
		ContactsSteps.friends(wu, zheng);
		ContactsSteps.friends(wu, feng);
		ActivityMain main = ContactsSteps.signIn("13803000041");
		Ui.tap(main, R.id.contacts_layout);
		View list = main.findViewById(R.id.all_layout);
		// 冯四 appearing shows both of 吴二's other friends are listed before anything is sent.
		ContactsSteps.text(list, "冯四");
		ContactsSteps.row(list, "郑三").findViewById(R.id.send_cards).performClick();
		ContactsSteps.confirmPopup();
		Ui.waitFor("郑三 leaves the list", () -> ContactsSteps.find(list, "郑三") == null);
		// "01" is the status right after sending, before any answer.
		assertEquals("01", relationTo(me, zheng).getString("status"));

		SmartRefreshLayout pull = main.findViewById(R.id.contact_srl);
		pull.autoRefresh();
		// The send-all tap waits until a pull-to-refresh has reached RefreshFinish, so it acts on
		// the list as reloaded.
		Ui.waitFor("the refresh to end", () -> pull.getState() == RefreshState.RefreshFinish);

		list.findViewById(R.id.add_all_hot_contacts_tv).performClick();
		Ui.waitFor("a card sent to 冯四", () -> relationTo(me, feng) != null);
		// Same as asserting that 冯四 is no longer found in the list.
		assertFalse(ContactsSteps.find(list, "冯四") != null);
	}

	/**
	 * Returns the first of a's friend records whose tomobile equals b's mobile, or null if there
	 * is none, so a null means nothing was sent from a to b.
	 */
	private static JSONObject relationTo(Accounts.Account a, Accounts.Account b) {
		for (JSONObject r : ContactsSteps.held(a, "contacts.friends").values())
			if (b.mobile.equals(r.getString("tomobile")))
				return r;
		return null;
	}
}
