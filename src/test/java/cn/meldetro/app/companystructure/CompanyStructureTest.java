package cn.meldetro.app.companystructure;

import android.content.Intent;

import cn.meldetro.activity.R;
import cn.meldetro.app.main.ActivityMain;
import cn.meldetro.testsupport.ContactsSteps;
import cn.meldetro.testsupport.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** A company's people by area and position, as the card detail's company row opens it. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CompanyStructureTest {

	@Test
	public void theCompanysPeopleShowByAreaAndPosition() {
		ContactsSteps.profile("13803000051", "何一", "癸公司", "028").personal.fluentPut("areaname", "成都");
		ContactsSteps.profile("13803000052", "吕二", "癸公司", "029").personal.fluentPut("areaname", "西安").put("duty", "工程师");
		ActivityMain main = ContactsSteps.signIn("13803000051");
		ActivityCompanyStructure structure = Robolectric.buildActivity(ActivityCompanyStructure.class,
				new Intent(main, ActivityCompanyStructure.class).putExtra("coname", "癸公司")).setup().get();
		ContactsSteps.text(structure, "发现2个地区").performClick();
		ContactsSteps.text(structure, "西安");
		Ui.tap(structure, R.id.company_Job_level);
		ContactsSteps.text(structure, "工程师");
	}
}
