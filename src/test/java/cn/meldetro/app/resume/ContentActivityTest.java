/*
 * Exercises the résumé text editor in job-description mode through its title bar. open builds a
 * fresh editor whose starting text is set in the intent, and topView reaches the bar's back and
 * save buttons. The same edited instance is used for the leave dialog and then the save.
 */
package cn.meldetro.app.resume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import cn.meldetro.activity.R;
import cn.meldetro.module.widget.CommonTopView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

/** The résumé's text editor (the work step's job description) left and saved through its title bar. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ContentActivityTest {

	@Test
	public void backLeavesUnchangedTextAsksBeforeDroppingAnEditAndSaveHandsTheTextBack() {
		ContentActivity unchanged = open();
		topView(unchanged).getGoBackButton().performClick();
		// The text was never touched, so back finishes at once without a dialog.
		assertTrue(unchanged.isFinishing());

		ContentActivity edited = open();
		((EditText) edited.findViewById(R.id.content_text)).setText("负责安卓客户端");
		topView(edited).getGoBackButton().performClick();
		Dialog leave = ShadowDialog.getLatestDialog();
		assertTrue(leave.isShowing());
		// The dialog's confirm button keeps the editor open, which is what the assertion message
		// calls continuing to edit.
		leave.findViewById(R.id.dialog_sure).performClick();
		assertFalse("continue editing", edited.isFinishing());

		topView(edited).getRightButton().performClick();
		assertTrue(edited.isFinishing());
		// Save finishes with RESULT_CANCELED as the result code, and the text travels only in the
		// "content" extra, so a caller must read the extra instead of relying on the code.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(edited).getResultCode());
		assertEquals("负责安卓客户端", shadowOf(edited).getResultIntent().getStringExtra("content"));
	}

	private static ContentActivity open() {
		// The "activity" extra picks the job-description mode and "content" is the starting text,
		// which is why typing a different text counts as an edit.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContentActivity.class)
				.putExtra("activity", "job_describe").putExtra("content", "原文");
		return Robolectric.buildActivity(ContentActivity.class, intent).setup().get();
	}

	private static CommonTopView topView(Activity activity) {
		return activity.findViewById(R.id.content_topview);
	}
}
