/*
 * Owns the message text box: it inserts phrases and suggestions into it, returns its text, and
 * hands the text and the recipient numbers to the system SMS app when Enter is released. Other
 * parts reach it through the activity's forwarding methods rather than directly. The key listener
 * is the only listener this class registers.
 */
package cn.meldetro.app.shortmessageassistant;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import cn.meldetro.activity.R;
import cn.meldetro.ctrl.interfaces.DefineFace;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.shortmessageassistant.ShortMessageAssistantUtil;
import cn.meldetro.framework.utils.FormatUtil;
import cn.meldetro.module.util.ButtonBlockUtil;
import cn.meldetro.module.util.SMSUtil;

public class PartContent
        implements PartInterface, View.OnClickListener, View.OnKeyListener,
        NameDialog.NameDialogBack<ShortMessageAssistantUtil.SuggestInfo>, SMSUtil.SMSBack, DefineFace
{
    private ActivityShortMessageAssistant activity;

    private EditText content_et;

    private ProgressDialog dlg = null;
    private String content = null;
    public PartContent(ActivityShortMessageAssistant activity)
    {
        this.activity = activity;

        this.content_et = (EditText) activity.findViewById(R.id.short_message_assistant_content_et);

        this.content_et.setOnKeyListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onChoose(ShortMessageAssistantUtil.SuggestInfo para, int index, String name)
    {

    }

    @Override
    public void onInput(ShortMessageAssistantUtil.SuggestInfo para, String name) {

    }

    @Override
    public void onClick(ShortMessageAssistantUtil.SuggestInfo para) {

    }

    @Override
    public void onSMSBack(boolean sucess) {

    }

    void onUsefulClick(String name)
    {
        int st = this.content_et.getSelectionStart();
        int en = this.content_et.getSelectionEnd();
        // When the text already holds the greeting, the phrase is appended to the whole text.
        // Otherwise it is inserted at the cursor, replacing any selection.
        if (content_et.getText().toString().contains(activity.getString(R.string.hello))){
            // Here the new text is the whole old text followed by the phrase. The setText below
            // overwrites whatever the replace produced, so old text T plus phrase P becomes T
            // followed by P, with the cursor moved to the end.
            name = content_et.getText().toString() + name;
            content_et.getText().replace(st, en, name);
            content_et.setText(name);
            content_et.setSelection(name.length());
        } else {
            // Without the greeting, the phrase replaces the selected range, or is inserted at the
            // cursor when start equals end.
            content_et.getText().replace(st, en, name);
        }
    }

    void onSuggestClick(ShortMessageAssistantUtil.SuggestInfo suggest)
    {
        // Only a people value of 0 changes the text; every other value is ignored.
        switch (suggest.people)
        {
            case 0:
                StringBuffer s = new StringBuffer();
                // joint trims the current text and appends the long suggestion text and the
                // greeting. For example, "  abc " with txLong "T" becomes "abcT" followed by the
                // greeting.
                s.append(joint(suggest.txLong + activity.getString(R.string.hello)));
                content_et.setText(s.toString());
                // Puts the cursor after the last character, so typing continues at the end.
                content_et.setSelection(content_et.getText().toString().length());
                break;

            default:
                break;
        }
    }

    private String joint(String name)
    {
        // Trimming drops leading and trailing whitespace from the existing text before the
        // suggestion is joined on.
        String temp = content_et.getText().toString().trim();
        temp += name;
        return temp;
    }

    protected String getContent()
    {
        // Copies the Editable into a plain String, so later edits do not change the returned
        // value.
        StringBuilder sb = new StringBuilder();
        sb.append(content_et.getText());
        return sb.toString();
    }

    private String getToTitle(ModCard card)
    {
        String tooo = activity.getString(R.string.choose_to_name);
        return String.format(tooo, card.name);
    }

    @Override
    public boolean onKey(final View v, final int keyCode, final KeyEvent event)
    {
        // Only the release of Enter is consumed. Every other event, including the Enter press,
        // returns false so the EditText handles it normally.
        boolean b = true;

        ButtonBlockUtil.block300ms(v);
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP)
        {
            // Reads back through the activity, which delegates to getContent on this part, and
            // keeps the text in the content field.
            content = activity.getContent();
            if (!TextUtils.isEmpty(content))
            {
                String[] mobiles = activity.getMobiles();
                // Nothing happens when the box is empty or there are no recipients.
                if (mobiles != null && mobiles.length > 0)
                {
                    showSystemSms(mobiles, content);
                }
            }
        }
        else
        {
            b = false;
        }

        return b;
    }

    private void jump()
    {
        StringBuilder sb = new StringBuilder();
        String[] mobiles = activity.getMobiles();;
        if (mobiles != null)
        {
            for (String one : mobiles)
            {
                if (!FormatUtil.isEmpty(one))
                {
                    sb.append(';');
                    sb.append(one);
                }
            }
        }

        if (sb.length() > 0)
        {
            try
            {
                Uri uri = Uri.parse("smsto:" + sb.substring(1));
                Intent it = new Intent(Intent.ACTION_SENDTO, uri);
                it.putExtra("sms_body", content);
                activity.startActivity(it);
            }
            catch (Exception e) {}
        }
    }

    private void showDlg()
    {
        if (dlg != null) dlg.show();
        else
        {
            String title = activity.getString(R.string.please_wait);
            String msg = activity.getString(R.string.sending);
            dlg = ProgressDialog.show(activity, title, msg, true, true);
        }
    }

    /**
     * Joins each non-empty number with a trailing ';', so {"1", "", "2"} gives "smsto:1;2;".
     */
    private void showSystemSms(String[] mobiles, String content)
    {
        StringBuilder sb = new StringBuilder();
        if (mobiles != null)
        {
            for (String one : mobiles)
            {
                if (!FormatUtil.isEmpty(one))
                {
                    sb.append(one);
                    sb.append(';');
                }
            }
        }
        // No intent is started if every number is empty.
        if (sb.length() > 0)
        {
            try
            {
                Uri uri = Uri.parse("smsto:" + sb.toString());
                Intent it = new Intent(Intent.ACTION_SENDTO, uri);
                it.putExtra("sms_body", content);
                // Any exception from starting the SMS app, such as no app handling smsto, is
                // swallowed silently.
                activity.startActivity(it);
            }
            catch (Exception e) {}
        }
    }
}
