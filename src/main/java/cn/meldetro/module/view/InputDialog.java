/*
 * Prompts for one line of text in an AlertDialog and reports the trimmed text, or null on cancel,
 * through an ObjectBack. onTextChanged caps input at 54 UTF-8 bytes, and each text change
 * re-evaluates the positive button by non-empty text or by the given filter.
 */
package cn.meldetro.module.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

import cn.meldetro.activity.R;
import cn.meldetro.module.interfaces.ObjectBack;
import cn.meldetro.module.interfaces.ObjectFilter;

import java.io.UnsupportedEncodingException;

public class InputDialog extends AlertDialog implements TextWatcher, DialogInterface.OnClickListener
{
    private EditText editText;
    private ObjectFilter<String> filter;
    private ObjectBack<String> back;
    
    public InputDialog(Context context, String title, String hint, String text, ObjectBack<String> back, ObjectFilter<String> filter)
    {
        super(context);
        this.back = back;
        this.filter = filter;
        if (title == null)
            title = "";
        if (hint == null)
            hint = "";
        if (text == null)
            text = "";
        
        editText = new EditText(context);
        editText.setSingleLine();
        editText.setHint(hint);
        editText.setText(text);
        // The listener is attached after setText, so the initial text is neither trimmed nor sent
        // to refreshButton before the buttons exist.
        editText.addTextChangedListener(this);
        CharSequence sureStr = title.equals(context.getString(R.string.create_tag)) ? context.getText(R.string.append) : context.getText(R.string.change);
        CharSequence cancelStr = context.getText(R.string.cancel);
        setTitle(title);
        setView(editText);
        setButton(BUTTON_POSITIVE, sureStr, this);
        setButton(BUTTON_NEGATIVE, cancelStr, this);
    }
    
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The initial button state is set here, after super.onCreate, when getButton can return
        // the created button.
        refreshButton(editText.getText().toString().trim());
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        if (which == BUTTON_NEGATIVE)
        {
            if (back != null)
                back.onObjectBack(null);
        }
        else if (which == BUTTON_POSITIVE)
        {
            if (back != null)
                back.onObjectBack(editText.getText().toString().trim());
        }
    }
    
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        if(s != null){
            if(count > 0){
                String newStr = "";
                try {
                    int i = count;
                    // 逐个去掉新输入的字符，直到总长度不超过54字节
                    do {
                        // Keeps the first i of the count inserted characters, i running from count
                        // to 0. With 52 ASCII bytes present and 4 characters pasted at the end, i
                        // = 4 gives 56 bytes, 3 gives 55, 2 gives 54, which fits. A Chinese
                        // character takes 3 bytes in UTF-8, so 18 fill the limit.
                        newStr = s.toString().substring(0, start + i) + s.toString().substring(start + count);
                        if (!(newStr.getBytes("utf-8").length > 54))
                            break;
                    }while (i-- > 0);

                    if (!newStr.equals(s.toString())) {
                        editText.setText(newStr);

                        // setText re-enters this method; the cursor then goes right after the kept
                        // inserted characters, and an i of -1 left by the loop is clamped to 0.
                        editText.setSelection(start + Math.max(i, 0));
                    }
                }catch (UnsupportedEncodingException e) {

                    e.printStackTrace();
                }
            }
        }
    }
    
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public void afterTextChanged(Editable s)
    {
        refreshButton(s.toString().trim());
    }

    private void refreshButton(String text)
    {
        Button button = getButton(BUTTON_POSITIVE);
        if (filter == null)
            button.setEnabled(text.length() > 0);
        else
            button.setEnabled(filter.accept(text));
    }
    
    public EditText getEditText()
    {
        return editText;
    }
}
