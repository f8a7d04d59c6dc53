/*
 * Edits the auto-greeting settings. Row 0 is a switch, and each later row is one phrase from the
 * auto_setting_hello array, chosen one at a time. The constructor loads the saved switch state and
 * phrase from XmlHolder.getOther(). Edits change only this adapter's fields until saveInfo copies
 * them back and persists them with PreferencesManager.putEx, and it does so only when a value
 * differs. Turning the switch on selects the first phrase and turning it off clears the choice.
 * While the switch is off, phrase rows are grayed and ignore taps.
 */
package cn.meldetro.app.nimchat.nimui.apapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCApplication;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.managemultypeople.SlipButton;
import cn.meldetro.ctrl.modelsxml.XmlHolder;
import cn.meldetro.framework.GaoPreferences.PreferencesManager;

public class AutoSettingAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Phrase texts. The row at position p shows mHelloLan[p - 1].
     */
    private String[] mHelloLan;
    /**
     * The chosen phrase, matched against row text using equals. It is emptied when the switch is
     * turned off.
     */
    private String selectItem;
    private boolean autoHelloSetting;
    /**
     * Styles passed to showStatus. COVER grays a row while the switch is off, SELECT marks the
     * chosen phrase and UNSELECT marks the others.
     */
    private final int COVER=11, SELECT=12, UNSELECT=13;

    /**
     * This context inflates every row, and saveInfo casts it to MCBaseActivity, so it must be that
     * activity type.
     */
    public AutoSettingAdapter(Context context) {
        this.context = context;
        mHelloLan=context.getResources().getStringArray(R.array.auto_setting_hello);
        autoHelloSetting= XmlHolder.getOther().autoHelloSetting;
        selectItem= XmlHolder.getOther().selectAutoWords;
    }

    public void saveInfo() {
        MCApplication mcApp = ((MCBaseActivity) context).mcApp;
        // Writes and persists only when the switch state or the phrase differs from the stored
        // values.
        if (autoHelloSetting != XmlHolder.getOther().autoHelloSetting || !selectItem.equals(XmlHolder.getOther().selectAutoWords)) {
            XmlHolder.getOther().autoHelloSetting = autoHelloSetting;
            XmlHolder.getOther().selectAutoWords = selectItem;
            PreferencesManager.putEx(context, XmlHolder.getOther());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType returns the position, so only row 0 has view type 0 and uses the header
        // layout. Every other position gets a phrase row.
        if (viewType == 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.auto_setting_head_layout, parent, false);
            return new HeadHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.auto_setting_hello_item, parent, false);
            return new CountHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position == 0) {
            HeadHolder headHolder = (HeadHolder) holder;
            headHolder.mSB.setChecked(autoHelloSetting);
            headHolder.mSB.SetOnChangedListener(new SlipButton.OnChangedListener() {
                @Override
                public void OnChanged(View v, boolean CheckState) {
                    // Switching on picks the first phrase, if there is one. Switching off clears
                    // the phrase, so both the stored state and the rows stay consistent.
                    if (CheckState) {
                        if (mHelloLan.length > 0) selectItem = mHelloLan[0];
                    } else {
                        selectItem = "";
                    }
                    autoHelloSetting = CheckState;
                    notifyDataSetChanged();
                }
            });

        } else {
            CountHolder countHolder = (CountHolder) holder;
            // Bounds check for the offset by one. For example, with 3 phrases, positions 1 to 3
            // map to indexes 0 to 2.
            if (mHelloLan.length > position - 1) {
                final String now = mHelloLan[position - 1];
                countHolder.autoTV.setText(now);

                if (!autoHelloSetting) {
                    showStatus(countHolder, COVER);
                } else {
                    // When the switch is on but no phrase is stored, binding makes the first
                    // phrase the selection, and saveInfo will then persist it.
                    if (TextUtils.isEmpty(selectItem)) {
                        if (mHelloLan.length > 0) selectItem = mHelloLan[0];
                    }
                    if (now.equals(selectItem)) {
                        showStatus(countHolder, SELECT);
                    } else {
                        showStatus(countHolder, UNSELECT);
                    }
                }
                countHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap does nothing on the phrase already chosen or while the switch is
                        // off. Otherwise the tapped phrase becomes the selection and all rows
                        // restyle.
                        if (!now.equals(selectItem)&&autoHelloSetting) {
                            selectItem = now;
                            notifyDataSetChanged();
                        }
                    }
                });
            }
        }
    }

    private void showStatus(CountHolder countHolder, int type) {
        if (type == SELECT) {
            countHolder.autoTV.setTextColor(context.getResources().getColor(R.color.color_2d7eff));
            countHolder.autoIcon.setImageResource(R.drawable.dian_lan);
        } else if (type == UNSELECT) {
            countHolder.autoTV.setTextColor(context.getResources().getColor(R.color.black_333333));
            countHolder.autoIcon.setImageResource(R.drawable.dian_qian);
        } else {
            countHolder.autoTV.setTextColor(context.getResources().getColor(R.color.grey_c2c2c2));
            countHolder.autoIcon.setImageResource(R.drawable.dian_qian);
        }
    }

    @Override
    public int getItemCount() {
        // One header row plus one row for each phrase.
        return mHelloLan.length + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    private class HeadHolder extends RecyclerView.ViewHolder {
        private SlipButton mSB;

        private HeadHolder(View view) {
            super(view);
            mSB = (SlipButton) view.findViewById(R.id.auto_setting_check_box);
        }
    }

    private class CountHolder extends RecyclerView.ViewHolder {
        private ImageView autoIcon;
        private TextView autoTV;

        private CountHolder(View view) {
            super(view);
            autoIcon = (ImageView) view.findViewById(R.id.auto_icon);
            autoTV = (TextView) view.findViewById(R.id.auto_tv);
        }
    }
}
