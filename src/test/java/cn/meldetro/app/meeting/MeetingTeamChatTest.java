/*
 * Signs the app in through `P2PChatTest.signIn`, opens ActivityRecentContacts for meeting "m88",
 * and creates an advanced team of two accounts for it. The activity started next must be
 * TeamMessageActivity, and its "account" extra is taken as the team id. Lookups by meeting id must
 * return that id for "m88" and "" for an unknown meeting. The members screen must list two
 * members. Finally, the chat is built from the same intent.
 */
package cn.meldetro.app.meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCApplication;
import cn.meldetro.app.meeting.nimui.activity.ActivityRecentContacts;
import cn.meldetro.app.meeting.nimui.activity.TeamMemberActivity;
import cn.meldetro.app.nimchat.P2PChatTest;

import com.netease.nim.uikit.session.activity.TeamMessageActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

/** A meeting's official team: made with the given members, found again by the app's checks, listed by the members screen and opened as a team chat. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MeetingTeamChatTest {

	@Test
	public void theOfficialTeamIsMadeWithItsMembersAndOpens() {
		MCApplication app = MCApplication.getInstance();
		assertTrue(P2PChatTest.signIn(app));

		ActivityRecentContacts meeting = Robolectric.buildActivity(ActivityRecentContacts.class,
				new Intent(app, ActivityRecentContacts.class).putExtra("meetid", "m88")).setup().get();
		// Lets the activity's posted setup work run before the team is created from it.
		ShadowLooper.idleMainLooper();
		app.nimHttpUtil.createAdvancedTeam(meeting, Arrays.asList("spy_2002", "jy_1001"), "m88");
		Intent opened = shadowOf(meeting).getNextStartedActivity();
		assertEquals(TeamMessageActivity.class.getName(), opened.getComponent().getClassName());
		// The team id is read from the chat intent rather than from the creation call, and the
		// lookup below must agree with it.
		String teamId = opened.getStringExtra("account");
		// A two-slot array lets the callbacks store their results. The asserts follow without
		// idling the looper, so both callbacks must have run by then.
		String[] found = new String[2];
		app.nimHttpUtil.getAdvisoryTeamId("m88", id -> found[0] = id);
		app.nimHttpUtil.getAdvisoryTeamId("m89", id -> found[1] = id);
		assertEquals(teamId, found[0]);
		// An unknown meeting gives an empty string, not null.
		assertEquals("", found[1]);
		// Even with its team made, "m88" is not reported by `inMainTeam`.
		assertFalse(app.nimHttpUtil.inMainTeam("m88"));

		TeamMemberActivity members = Robolectric.buildActivity(TeamMemberActivity.class,
				new Intent(app, TeamMemberActivity.class).putExtra("teamId", teamId).putExtra("meetid", "m88")).setup().get();
		ShadowLooper.idleMainLooper();
		// Two, the number of accounts passed when the team was created.
		assertEquals(2, ((RecyclerView) members.findViewById(R.id.no_label_rv)).getAdapter().getItemCount());
		// The chat is opened from the very intent the creation started, and it passes if setup
		// does not throw.
		Robolectric.buildActivity(TeamMessageActivity.class, opened).setup();
	}
}
