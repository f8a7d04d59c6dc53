/*
 * Caps an EditText's content at a limit measured by TextUtil.getTextSize, cutting the trimmed text
 * with TextUtil.subString when it is exceeded. The inner watcher checks against 20 after each
 * non-empty edit.
 */
package cn.meldetro.module.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import cn.meldetro.ctrl.util.TextUtil;

public class LimitSizeEditUtil {
    private int maxNum;

    /**
     * 只允许输入20个字符
     */
    private class ClassOfTextWatcher implements TextWatcher {
        private EditText view;

        private ClassOfTextWatcher(View v) {
            if (v instanceof EditText) {
                view = (EditText) v;
            } else {
                throw new ClassCastException("view must be an instance Of TextView");
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() > 0) {
                doCheckLength(view, 20);
            }
        }
    }


    private void doCheckLength(EditText contactEt,int MaxCorpLen) {

        if (TextUtil.getTextSize(contactEt.getText().toString().trim()) > MaxCorpLen) {
            String content = contactEt.getText().toString().trim();
            content = TextUtil.subString(content, MaxCorpLen);
            // The trimmed, cut text replaces the content, so leading and trailing spaces go too;
            // this re-enters afterTextChanged, and the cursor moves to the end.
            contactEt.setText(content);
            contactEt.setSelection(content.length());
        }
    }

}
