/*
 * Cleans numeric input in an EditText after each change. It strips a leading zero not followed by
 * a dot, optionally limits decimals to two places, and then cuts the integer part to maxNum
 * characters. Changes made to the Editable, or made through setText, fire afterTextChanged again,
 * so each rule reapplies until the text no longer changes.
 */
package cn.meldetro.app.resume.util;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

public class NumberDecimalFilter implements TextWatcher{

    private EditText view;
    private int maxNum;
    /**
     * When false, dots are still accepted, and only the integer part is limited.
     */
    boolean needDecimal = false;

    public NumberDecimalFilter(boolean needDecimal,View view,int maxNum) {
        this.maxNum = maxNum;
        this.needDecimal = needDecimal;

        if (view instanceof EditText) {
            this.view = (EditText) view;
        } else {
            throw new ClassCastException("view must be an instance Of TextView");
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable mEdit) {
        if(mEdit.length()>0){
            String str=mEdit.toString();
            // Removes one character per pass, and the edit re-enters this method: "005" becomes
            // "05" and then "5", while "0.5" is kept.
            if(mEdit.toString().length()>1&&str.startsWith("0") && !String.valueOf(str.charAt(1)).equals(".")){
                mEdit.replace(0,1,"");
            }
        }


        if(needDecimal ){
            decimal(mEdit);
        }

        // 限制整数部分的字符数最大为maxNum位
        String temp = mEdit.toString();
        if (!TextUtils.isEmpty(temp)) {
            String beforeDecimal;
            String afterDecimal;
            int potPosition = temp.indexOf(".");
            if (potPosition >= 0) {
                // 有小数点
                beforeDecimal = temp.substring(0, potPosition);
                afterDecimal = temp.substring(potPosition);
                // The dot and the part after it are kept. For example, with maxNum 3, "12345.6"
                // becomes "123.6".
                if (beforeDecimal.length() > maxNum) {
                    beforeDecimal = temp.substring(0, maxNum);
                    String data = beforeDecimal + afterDecimal;
                    view.setText(data);
                    view.setSelection(data.length());
                }

            } else {
                // 没有小数点
                if (temp.length() > maxNum) {
                    // With no dot and maxNum 3, "12345" becomes "123".
                    temp = temp.substring(0, maxNum);
                    view.setText(temp);
                    view.setSelection(temp.length());
                }
            }
        }
    }


    /**
     * 小数限制为两位，两位后删除
     */
    private static void decimal(Editable s) {
        // A leading dot gets a zero in front, so ".5" becomes "0.5".
        if (s == null) {
            return;
        }
        if (s.toString().startsWith(".")) {
            s.insert(0, "0");
        }
        if (s.toString().contains(".")) {
            // With more than one dot, the final character is deleted: "1.2." becomes "1.2".
            if (s.toString().lastIndexOf(".") != s.toString().indexOf(".")) {
                s.delete(s.toString().length() - 1, s.toString().length());
            }
            int index = s.toString().indexOf(".");
            if (index <= 0) {
                return;
            }
            // Deletes the character in the third decimal place, so "1.234" becomes "1.23". Any
            // further excess is removed by the next pass of afterTextChanged.
            if (s.toString().length() - index - 1 > 2) {
                s.delete(index + 3, index + 4);
            }
        }
    }

}
