/*
 * Checks the company structure screen reached from the find-colleagues row in the third entry of
 * my page's list. Colleagues are made as server profiles with ContactsSteps.profile and carry an
 * area, a duty or work records. The user then opens the Me tab, fills in a profile with the same
 * company and opens the screen. Assertions look up texts on the screen, such as the area count,
 * after tapping the area, position or context tabs.
 */
package cn.meldetro.app.companystructure;

import androidx.viewpager.widget.ViewPager;

import cn.meldetro.activity.R;
import cn.meldetro.app.main.ActivityMain;
import cn.meldetro.app.simple.mycenter.MyCenterActivity;
import cn.meldetro.testsupport.ContactsSteps;
import cn.meldetro.testsupport.SettingsSteps;
import cn.meldetro.testsupport.Ui;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

import standin.Accounts;

/** My company's people, from the find-colleagues row of my work record on my page: by area and by position. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CompanyStructureTest {

	@Test
	public void myCompanysPeopleShowByAreaAndPosition() {
		// Two colleagues in different areas make the area header count 2; only the first has a
		// duty, so the position tab lists that one.
		ContactsSteps.profile("13803000092", "沈二", "申公司", "036").personal.fluentPut("areaname", "西安").put("duty", "工程师");
		ContactsSteps.profile("13803000093", "沈三", "申公司", "037").personal.put("areaname", "成都");
		ActivityMain main = SettingsSteps.meTab("13803000091");
		SettingsSteps.fillProfile(main, "褚一", "申公司", "");
		MyCenterActivity page = SettingsSteps.myPage(main);
		SettingsSteps.row(page.findViewById(R.id.my_center_list), 2, R.id.find_people_layout).performClick();
		ActivityCompanyStructure structure = SettingsSteps.next(page, ActivityCompanyStructure.class);
		ContactsSteps.text(structure, "发现2个地区").performClick();
		ContactsSteps.text(structure, "西安");
		Ui.tap(structure, R.id.company_Job_level);
		ContactsSteps.text(structure, "工程师");
	}

	@Test
	public void myCompanysPeopleShowWhenILeftTheScreenWhileTheyCame() {
		CountDownLatch slowLine = new CountDownLatch(1);
		Accounts.Account colleague = ContactsSteps.profile("13803000098", "沈八", "酉公司", "036");
		colleague.personal.put("areaname", "西安");
		ActivityMain main = SettingsSteps.meTab("13803000097");
		SettingsSteps.fillProfile(main, "褚七", "酉公司", "");
		MyCenterActivity page = SettingsSteps.myPage(main);
		// The colleague's work records are swapped for a list whose toArray blocks on the latch
		// for up to 30 seconds. This holds back the server's answer until the test counts the
		// latch down.
		colleague.data.put("settings.records", new ArrayList<Object>() {
			@Override
			public Object[] toArray() { // the company's people are read at the server only once the line lets them through
				try {
					slowLine.await(30, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					throw new IllegalStateException(e);
				}
				return super.toArray();
			}
		});
		SettingsSteps.row(page.findViewById(R.id.my_center_list), 2, R.id.find_people_layout).performClick();
		// The screen is built from the intent my page started, which gives a controller whose
		// lifecycle the test drives by hand.
		ActivityController<ActivityCompanyStructure> structure = Robolectric.buildActivity(ActivityCompanyStructure.class, SettingsSteps.started(page)).setup();
		structure.pause().stop(); // the user goes to the phone's home screen
		// The latch is released only after pause and stop, so the company's people arrive while
		// the screen is stopped.
		slowLine.countDown();
		// The wait ends once the company fragment is in its container, which shows it was added
		// while the activity was stopped; restart and resume then bring it on screen.
		Ui.waitFor("the company's people", () -> structure.get().getSupportFragmentManager().findFragmentById(R.id.company_structure_container));
		structure.restart().resume();
		// One colleague with an area gives a header counting 1.
		ContactsSteps.text(structure.get(), "发现1个地区").performClick();
		ContactsSteps.text(structure.get(), "西安");
	}

	@Test
	public void whereItsPeopleCameFromAndWent() {
		// Records are matched by coname. One colleague's second record names a former company, and
		// the other's current company follows a record of mine, so the context tab can show where
		// people came from and where they went.
		ContactsSteps.profile("13803000095", "沈五", "申公司", "036").data.put("settings.records", new java.util.ArrayList<>(java.util.List.of(
				new com.alibaba.fastjson.JSONObject().fluentPut("coname", "申公司"), new com.alibaba.fastjson.JSONObject().fluentPut("coname", "旧船厂"))));
		ContactsSteps.profile("13803000096", "沈六", "新港物流", "036").data.put("settings.records", new java.util.ArrayList<>(java.util.List.of(
				new com.alibaba.fastjson.JSONObject().fluentPut("coname", "新港物流"), new com.alibaba.fastjson.JSONObject().fluentPut("coname", "申公司"))));
		ActivityMain main = SettingsSteps.meTab("13803000094");
		SettingsSteps.fillProfile(main, "褚四", "申公司", "");
		MyCenterActivity page = SettingsSteps.myPage(main);
		SettingsSteps.row(page.findViewById(R.id.my_center_list), 2, R.id.find_people_layout).performClick();
		ActivityCompanyStructure structure = SettingsSteps.next(page, ActivityCompanyStructure.class);
		Ui.waitFor("the tabs", () -> structure.findViewById(R.id.company_context));
		Ui.tap(structure, R.id.company_context);
		ContactsSteps.text(structure, "旧船厂");
		ContactsSteps.text(structure, "员工来自哪里");
		ContactsSteps.text(structure, "员工去了哪里");
		ViewPager pager = structure.findViewById(R.id.company_info_viewpager);
		// Each polling round redraws the screen; the wait ends when the pager's scroll equals the
		// current item times its width, meaning the page has settled.
		Ui.waitFor("the tab slid in", () -> { // each drawing of the screen moves the pager on; the last shows the tab in place
			Ui.png(structure.getWindow().getDecorView(), "company-structure-top");
			return pager.getScrollX() == pager.getCurrentItem() * pager.getWidth();
		});
		// The go-to button switches to the went-where side, which lists the other colleague's
		// current company.
		Ui.tap(structure, R.id.company_staff_go_to);
		ContactsSteps.text(structure, "新港物流");
	}
}
