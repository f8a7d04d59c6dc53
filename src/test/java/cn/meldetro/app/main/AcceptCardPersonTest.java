package cn.meldetro.app.main;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import cn.meldetro.activity.R;
import cn.meldetro.app.companystructure.ActivityCompanyStructure;
import cn.meldetro.testsupport.ContactsSteps;
import cn.meldetro.testsupport.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import standin.Accounts;

/**
 * A friend's profile as it is now, from the card they sent me (the card detail's sender row opens it): my card of them
 * brought up to date, then their company's people by area and position.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AcceptCardPersonTest {

	@Test
	public void myCardOfAFriendIsBroughtUpToDateAndTheirCompanyShown() {
		Accounts.Account me = ContactsSteps.profile("13803000091", "褚一", "未公司", "035");
		Accounts.Account shen = ContactsSteps.profile("13803000092", "沈二", "申公司", "036");
		shen.personal.fluentPut("areaname", "西安").put("duty", "工程师");
		ContactsSteps.profile("13803000093", "沈三", "申公司", "037").personal.put("areaname", "成都");
		ContactsSteps.friends(me, shen);
		ContactsSteps.held(me, "contacts.friends").values().iterator().next().put("touuid", "c-shen");
		ContactsSteps.card(me, "c-shen", "沈二", "酉公司", "13803000092");
		ActivityMain main = ContactsSteps.signIn("13803000091");
		Ui.tap(main, R.id.chart);
		ContactsSteps.text(main.findViewById(R.id.main_right_contact_glv), "沈二");

		Intent open = new Intent(main, AcceptCardPersonActivity.class).putExtra("userid", String.valueOf(shen.uid)).putExtra("touuid", "c-shen");
		AcceptCardPersonActivity person = Robolectric.buildActivity(AcceptCardPersonActivity.class, open).setup().get();
		ContactsSteps.text(person, "申公司");
		Ui.tap(person, R.id.sync_card_btn);
		Ui.waitFor("my card rewritten", () -> "申公司".equals(main.mcApp.localDB.uiFindCardById("c-shen").coname));
		assertEquals("申公司", ContactsSteps.held(me, "cards").get("c-shen").getString("coname"));

		ContactsSteps.text(person, "2人");
		Ui.tap(person, R.id.company_structure_contacts_ll);
		ActivityCompanyStructure structure = Ui.next(person, ActivityCompanyStructure.class);
		ContactsSteps.text(structure, "发现2个地区").performClick();
		ContactsSteps.text(structure, "西安");
		Ui.tap(structure, R.id.company_Job_level);
		ContactsSteps.text(structure, "工程师");
	}
}
