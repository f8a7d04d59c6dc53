/*
 * Reads string resources to switch UI features by account level. checkOnOff treats a resource as
 * on only when its text is exactly "true". The other methods read party_option_account_level and
 * compare it with base, advanced or gold.
 */
package cn.meldetro.ctrl.party;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import cn.meldetro.activity.R;

public class PartyApi {

	private static final String party_show_TRUE     = "true";
	private static final String LEVEL_BASE = "base";
	private static final String LEVEL_ADVANCED = "advanced";
	private static final String LEVEL_GOLD = "gold";

	/**
	 * The comparison is case sensitive, so "True" or any other text counts as off.
	 */
	public static boolean checkOnOff(Context ctx, int id){
		return party_show_TRUE.equals(ctx.getString(id));
	}

	/**
	 * Base hides the button, and INVISIBLE keeps its layout space. Advanced relabels it as
	 * register, and any other level leaves it unchanged.
	 */
	public static void setRegister(Button btn) {
		String level = btn.getContext().getString(R.string.party_option_account_level);
		if (LEVEL_BASE.equals(level)) {
			btn.setVisibility(View.INVISIBLE);
		} else if (LEVEL_ADVANCED.equals(level)) {
			btn.setText(R.string.register);
		}
	}

	/**
	 * Only the base level changes the button, and every other level leaves it visible.
	 */
	public static void setPassword(Button btn) {
		String level = btn.getContext().getString(R.string.party_option_account_level);
		if (LEVEL_BASE.equals(level)) {
			btn.setVisibility(View.INVISIBLE);
		}
	}

	public static boolean isGold(Context context) {
		String level = context.getString(R.string.party_option_account_level);
		return LEVEL_GOLD.equals(level);
	}

	public static boolean isBase(Context context) {
		String level = context.getString(R.string.party_option_account_level);
		return LEVEL_BASE.equals(level);
	}
}
