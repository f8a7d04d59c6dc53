/*
 * Static helpers that fill a shared settings-row layout: a toggle row with a SlipButton, a
 * clickable text row, and a text row with a left icon and optional warning text. Each one takes
 * its text as a String or a string resource id, converted by obj2String, which throws for any
 * other type. setCheckBox and setButton only hide a row when asked; the divider below a row
 * depends on which resource id is passed. The row's own id is put as a tag on the control, so one
 * listener can serve many rows and tell them apart.
 */
package cn.meldetro.app.simple;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.meldetro.activity.R;
import cn.meldetro.app.managemultypeople.SlipButton;

public class SimpleUtility {
	
    /**
     * When isVisibly is true the row's own visibility is left as it is; only its children are
     * changed.
     */
    static void setCheckBox(boolean isVisibly, LinearLayout linearLayout, Object content, boolean isOpen,
                            SlipButton.OnChangedListener onChangedListener) {
    	if (!isVisibly) { 
    		linearLayout.setVisibility(View.GONE);
    	} else { 
            SlipButton checkBox = (SlipButton) linearLayout.findViewById(R.id.simple_corner_check_box_cb);
            TextView checkBoxTxt = (TextView) linearLayout.findViewById(R.id.simple_corner_check_text_tv);
            View line = linearLayout.findViewById(R.id.simple_corner_check_line);
            View pad = linearLayout.findViewById(R.id.simple_corner_check_pad);
            // 保存联系人项不显示间隔线，改为显示间隔区
            if (content.equals(R.string.simple_setting_save_contacts_text)) {
            	line.setVisibility(View.GONE);
            	pad.setVisibility(View.VISIBLE);
            } else {
            	line.setVisibility(View.VISIBLE);
            	pad.setVisibility(View.GONE);
            }
			// Text, state and listener are set only when both views exist, but line and pad are
			// used unchecked above, so the layout must contain them.
			if (checkBox != null && checkBoxTxt != null) {
				checkBoxTxt.setText(obj2String(content, linearLayout));
				checkBox.setChecked(isOpen);
				// The row's id as tag lets a single OnChangedListener tell which setting was
				// toggled.
				checkBox.setTag(linearLayout.getId());
				checkBox.SetOnChangedListener(onChangedListener);
			}
    	}
    }

    public static void setButton(boolean isVisibly, LinearLayout linearLayout, Object content,
                                 View.OnClickListener onClickListener) {
        if (!isVisibly) {
            linearLayout.setVisibility(View.GONE);
        } else {
            TextView btn = (TextView) linearLayout.findViewById(R.id.simple_corner_button_text_btn);
            View line = linearLayout.findViewById(R.id.simple_corner_button_line);
            // 出卡不显示间隔线
            if (content.equals(R.string.item_out_card)) {
                line.setVisibility(View.GONE);
            } else if (content.equals(R.string.setting_logout_account) || content.equals(R.string.simple_setting_save_contacts_text)) {
                line.setVisibility(View.GONE);
            } else {
                line.setVisibility(View.VISIBLE);
            }
            if (btn != null) {
                btn.setText(obj2String(content, linearLayout));
                btn.setTag(linearLayout.getId());
                btn.setOnClickListener(onClickListener);
            }
        }
    }
    
    /**
     * Has no visibility switch: the row is always filled, and the icon is placed as the text's
     * left compound drawable.
     */
    static void setButtonDrawable(Context context, RelativeLayout linearLayout, Object content, int drawableId,Object warning) {

        TextView btn = (TextView) linearLayout.findViewById(R.id.simple_corner_button_text_btn);
        TextView warn = (TextView) linearLayout.findViewById(R.id.auth_arrow);
        if (btn != null) {
            btn.setText(obj2String(content, linearLayout));
            Drawable draw = context.getResources().getDrawable(drawableId);
            /// 这一步必须要做,否则不会显示.
            draw.setBounds(0, 0, draw.getMinimumWidth(), draw.getMinimumHeight());
            btn.setCompoundDrawables(draw, null, null, null);
            btn.setTag(linearLayout.getId());
        }

        // Warning text is optional; when it is null, the existing text of auth_arrow is left
        // unchanged.
        if (warning!=null && warn != null){
            warn.setText(obj2String(warning, linearLayout));
            warn.setTag(linearLayout.getId());
        }
    }
    
    /**
     * An Integer is resolved as a string resource through the view's context; null or any other
     * type, such as a CharSequence that is not a String, throws IllegalArgumentException.
     */
    private static String obj2String(Object content, View v) {
    	if (content instanceof String) {
    		return (String) content;
    	} else if (content instanceof Integer) {
    		return v.getContext().getString((Integer)content);
    	} else {
    		throw new IllegalArgumentException("text mast be String or Integer!");
    	}
    }
}
