package cn.meldetro.app.main;

import static org.junit.Assert.assertEquals;

import android.view.View;

import cn.meldetro.activity.R;
import cn.meldetro.testsupport.ContactsSteps;
import cn.meldetro.testsupport.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import standin.Accounts;

/** The card list follows the server both ways: cards kept there show after signing in, a card deleted on the phone is deleted there. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CardSyncTest {

	@Test
	public void cardsComeDownAtSignInAndADeletionGoesUp() {
		Accounts.Account me = ContactsSteps.profile("13803000021", "赵一", "丙公司", "021");
		ContactsSteps.card(me, "c-zhang", "张三", "甲公司", "13900000001");
		ContactsSteps.card(me, "c-li", "李四", "乙公司", "13900000002");
		ActivityMain main = ContactsSteps.signIn("13803000021");
		Ui.tap(main, R.id.chart);
		View list = main.findViewById(R.id.main_right_contact_glv);
		ContactsSteps.text(list, "张三");
		ContactsSteps.row(list, "李四").findViewById(R.id.item_delete).performClick();
		ContactsSteps.confirm();
		Ui.waitFor("the deletion at the server", () -> ContactsSteps.held(me, "cards").get("c-li").getIntValue("operation") == 2);

		main = ContactsSteps.signInAgain(main, "13803000021");
		Ui.tap(main, R.id.chart);
		ContactsSteps.text(main.findViewById(R.id.main_right_contact_glv), "张三");
		assertEquals(1, main.mcApp.uidata.getCards().size());
	}
}
