/*
 * Signs in with one server card and waits for it in the card list, then grants storage
 * permissions. It goes from my centre through the export screens and taps export. The result is
 * checked twice: the next started activity is a chooser, and the spreadsheet file under external
 * storage holds the card's name.
 */
package cn.meldetro.app.managemultypeople;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;

import cn.meldetro.activity.R;
import cn.meldetro.app.main.ActivityMain;
import cn.meldetro.testsupport.ContactsSteps;
import cn.meldetro.testsupport.Ui;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import standin.Accounts;

/** All cards exported from my centre as a spreadsheet, handed to a mail app. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ExportCardsTest {

	@Test
	public void allCardsGoOutAsASpreadsheet() throws Exception {
		Accounts.Account me = ContactsSteps.profile("13803000111", "范一", "亥公司", "039");
		ContactsSteps.card(me, "c-fang", "方二", "甲公司", "13900000112");
		ActivityMain main = ContactsSteps.signIn("13803000111");
		Ui.tap(main, R.id.chart);
		// Seeing 方二 confirms the card has reached the phone, so the export has something to write.
		ContactsSteps.text(main.findViewById(R.id.main_right_contact_glv), "方二");
		// Read and write storage permissions are granted before export, so the file can be written
		// without a permission prompt.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);

		Ui.tap(main, R.id.person_layout);
		Ui.tap(main, R.id.export_all_cards);
		ActivityManageExportPeople export = Ui.next(main, ActivityManageExportPeople.class);
		Ui.tap(export, R.id.excel);
		ActivityExportCard card = Ui.next(export, ActivityExportCard.class);
		Ui.tap(card, R.id.import_btn);
		// The chooser is the activity the export screen starts after the tap.
		Intent chooser = Ui.waitFor("the mail chooser", () -> shadowOf(card).getNextStartedActivity());
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		File sheet = new File(Environment.getExternalStorageDirectory(), "meldetro/无忧精英通讯录.xls");
		// The whole file is read as UTF-8 and only checked for the name, so the test does not
		// depend on the sheet's layout.
		assertTrue(new String(Files.readAllBytes(sheet.toPath()), "UTF-8").contains("方二"));
	}
}
