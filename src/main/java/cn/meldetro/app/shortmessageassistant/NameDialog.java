/*
 * Lets the user pick a name from a list or type a new one, and reports the outcome through
 * NameDialogBack together with the caller's para value. With a non-empty list it shows a
 * single-choice dialog whose last row opens the text input; with no list it goes straight to the
 * input. Typed text is checked by accept, and accepted text reaches onInput through onObjectBack.
 * The delete button reports through onClick.
 */
package cn.meldetro.app.shortmessageassistant;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;

import cn.meldetro.activity.R;
import cn.meldetro.api.Api;
import cn.meldetro.framework.utils.FormatUtil;
import cn.meldetro.module.interfaces.ObjectBack;
import cn.meldetro.module.interfaces.ObjectFilter;
import cn.meldetro.module.view.InputDialog;

public class NameDialog<T> implements DialogInterface.OnClickListener, ObjectFilter<String>,
        ObjectBack<String>
{
    Activity activity;
    NameDialogBack<T> back;
    Handler handler;
    String[] items;
    T para;

    public NameDialog(Activity activity, String title, String[] items, int checkd,
                      T para, NameDialogBack<T> back)
    {
        this.activity = activity;
        this.back = back;
        this.para = para;
        this.handler = new Handler();

        if (items == null || items.length == 0)
        {
            showInput();
        }
        else
        {
            // One extra slot holds the input-new label at the end, so index items.length - 1
            // always means typing a new name and every lower index maps to the caller's items.
            this.items = new String[items.length + 1];
            this.items[items.length] = activity.getString(R.string.input_new);
            for (int k = 0; k < items.length; k ++) this.items[k] = items[k];
            new AlertDialog.Builder(activity).
                    setTitle(title).
                    setSingleChoiceItems(this.items, checkd, this).
                    setNeutralButton(R.string.cancel, null).
                    setNegativeButton(R.string.delete_line, this).
                    show();
        }
    }

    public interface NameDialogBack<T>
    {
        void onChoose(T para, int index, String name);
        void onInput(T para, String name);
        void onClick(T para);
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        switch (which)
        {
            case DialogInterface.BUTTON_NEUTRAL:
            case DialogInterface.BUTTON_POSITIVE:
            break;

            // The negative button is the delete action, and it only notifies the callback.
            case DialogInterface.BUTTON_NEGATIVE:
                if (back != null) back.onClick(para);
                break;

            default:
                // Non-negative values are row indices from the single-choice list. This listener
                // is only attached in the list path, so items is set here.
                if (which >= 0 && which < items.length)
                {
                    dialog.dismiss();

                    if (which == items.length - 1)
                    {
                        showInput();
                    }
                    else
                    {
                        if (back != null) back.onChoose(para, which, items[which]);
                    }
                }
        }
    }

    @Override
    public boolean accept(final String input)
    {
        boolean b = false;
        if (!FormatUtil.isEmpty(input))
        {
            if (items != null)
            {
                String t = input.trim();
                // Stops before the last slot so that only the caller's names count as duplicates.
                // The input is trimmed before comparing, so " A " is rejected when "A" is listed.
                for (int k=0; k < items.length - 1; k ++)
                {
                    if (t.equals(items[k])) return false;
                }
            }
            b = true;
        }
        return b;
    }

    @Override
    public void onObjectBack(final String input)
    {
        if (back != null) back.onInput(para, input);
    }

    private void showInput()
    {
        String title = activity.getString(R.string.input_name);
        InputDialog dlg = new InputDialog(activity, title, "", "", this,
                this);
        dlg.show();
        Api.showKeyBoard(handler, activity, dlg.getEditText());
    }
}
