/*
 * Shows a scrollable list of canned message texts in three groups, with one tab button per group.
 * Tapping a button refills the list with that group's texts, and tapping a text passes it to the
 * activity's onUsefulClick. The constructor finds the views in the activity's layout, takes the
 * groups from the application's message assistant and opens group 0. initData sends the first text
 * of group 0 on its own when the activity has exactly one card and isOverTwoHour is false.
 */
package cn.meldetro.app.shortmessageassistant;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.meldetro.activity.R;
import cn.meldetro.ctrl.interfaces.DefineFace;
import cn.meldetro.ctrl.models.ModCard;

public class PartUseful implements PartInterface, android.view.View.OnClickListener, DefineFace{
	private ActivityShortMessageAssistant activity;
	private ScrollView useful_sv;
	private LinearLayout useful_ll;
	private String[][] usefulArr;
	private Button[] buttons;

	public PartUseful(ActivityShortMessageAssistant activity) {
		this.activity = activity;
		useful_sv = (ScrollView)activity.findViewById(R.id.short_message_assistant_useful_sv);
		useful_ll = (LinearLayout)activity.findViewById(R.id.short_message_assistant_useful_ll);
		usefulArr = activity.mcApp.msgAss.getUsefulArr();
		// Button i shows row i of usefulArr, so each of the three buttons needs a matching row.
		buttons = new Button[3];
		buttons[0] = (Button)activity.findViewById(R.id.short_message_assistant_type1_btn);
		buttons[1] = (Button)activity.findViewById(R.id.short_message_assistant_type2_btn);
		buttons[2] = (Button)activity.findViewById(R.id.short_message_assistant_type3_btn);
		for(Button one : buttons)
			one.setOnClickListener(this);
		
		setUsefulTag(0);
		setUsefulInfo(0);
	}

	@Override
	public void initData() {
		ModCard[] cards = activity.getCards();
		// The auto-pick needs a non-null array with exactly one card; zero or several cards leave
		// the choice to the user.
		if(cards!=null&&cards.length==1&&!activity.isOverTwoHour())
			activity.onUsefulClick(usefulArr[0][0]);
	}

	@Override
	public void onClick(View v) {
		// Button is checked first because Button extends TextView, so a tab button would also
		// match the TextView branch.
		if(v instanceof Button) {
			for(int i=0;i<buttons.length;i++) {
				if(buttons[i]==v) {
					setUsefulTag(i);
					setUsefulInfo(i);
					return;
				}
			}
		}else if(v instanceof TextView) {
			TextView tv = (TextView)v;
			activity.onUsefulClick(tv.getText().toString());
		}
	}
	
	private void setUsefulTag(int index) {
		for(int i=0;i<buttons.length;i++) {
			// The selected tab is made non-clickable, so tapping the current group again does not
			// rebuild the list.
			if(i==index) {
				buttons[i].setTextColor(activity.getResources().getColor(R.color.sms_assistant_btn_select_bg));
				buttons[i].setClickable(false);
			}else {
				buttons[i].setTextColor(activity.getResources().getColor(R.color.sms_assistant_btn_unselect_bg));
				buttons[i].setClickable(true);
			}
		}
	}
	private void setUsefulInfo(int index) {
		// The scroll is reset before the content is swapped, so a new group always opens at its
		// first item.
		useful_sv.scrollTo(0, 0);
		LayoutInflater inflater = LayoutInflater.from(activity);
		useful_ll.removeAllViews();
		String[] arr = usefulArr[index];
		for(String one : arr) {
			// The item is inflated with no parent and then added, one view per string; an empty
			// row gives an empty list.
			View v = inflater.inflate(R.layout.short_message_assistant_usful_item, null);
			useful_ll.addView(v);
			TextView tv = (TextView)v.findViewById(R.id.short_message_assistant_item_tv);
			tv.setText(one);
			tv.setOnClickListener(this);
		}
	}

}
