/*
 * Keeps an EditText's trimmed text within a size limit measured by TextUtil.getTextSize and cuts
 * it with TextUtil.subString when it is exceeded. The constructor doubles the given limit, so 10
 * becomes 20. The toast reports the doubled value as an English count only in the resume module
 * with a non-Chinese language; otherwise it reports the halved value, 10, as a Chinese count. A
 * toast appears only when an error text was given, prefixed by that text unless it is the
 * sentinel.
 */
package cn.meldetro.app.resume.util;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.ctrl.util.TextUtil;

public class LimitSizeTextWatcher implements TextWatcher {
    private EditText view;
    private int maxNum;

    private MCBaseActivity context;
    private String toast = "";
    /**
     * Sentinel value for errToast: the limit message is shown without a prefix.
     */
    public static final String UNSHOWING_TOAST = "11SS0";

    /**
     * This constructor leaves context null and toast empty, so doCheckLength never shows a toast.
     */
    public LimitSizeTextWatcher(View view, int maxChineseNum) {
        this.maxNum = maxChineseNum * 2;

        if (view instanceof EditText) {
            this.view = (EditText) view;
        } else {
            // Any view that is not an EditText is rejected at construction.
            throw new ClassCastException("view must be an instance Of TextView");
        }
    }

    public LimitSizeTextWatcher(MCBaseActivity context, View view, int maxChineseNum,String errToast) {
        this.maxNum = maxChineseNum * 2;
        this.toast = errToast;
        this.context = context;
        if (view instanceof EditText) {
            this.view = (EditText) view;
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
            // Skipped for empty text, so clearing the field never triggers a check.
            doCheckLength(view, maxNum);
        }
    }

    private void doCheckLength(EditText view, int maxNum) {

        if (TextUtil.getTextSize(view.getText().toString().trim()) > maxNum) {
            // The cut applies to trimmed text, so surrounding spaces are lost. setText re-enters
            // afterTextChanged through this watcher, and setSelection moves the cursor to the end.
            String newStr = TextUtil.subString(view.getText().toString().trim(), maxNum);
            view.setText(newStr);
            view.setSelection(newStr.length());
            if(!TextUtils.isEmpty(toast)){
                if(toast.equals(UNSHOWING_TOAST)){
                    if(ResumeCommonUtil.isInResumeModule ){//简历模块中限制字符
                        if(!ResumeLanguageUtil.getInstance().isChinese())
                            showShortToast("限" + maxNum + "个英文字");
                        else
                            showShortToast("限" + maxNum / 2 + "个中文字");
                    }else{//公用模块中限制字符
                        showShortToast("限" + maxNum / 2 + "个中文字");
                    }
                }else{
                    if (ResumeCommonUtil.isInResumeModule) {
                        if(!ResumeLanguageUtil.getInstance().isChinese()) {
                            showShortToast(toast+"限" + maxNum + "个英文字");
                        }else{
                            showShortToast(toast+"限" + maxNum / 2 + "个中文字");
                        }
                    } else {
                        showShortToast(toast+"限" + maxNum / 2 + "个中文字");
                    }
                }
            }
        }
    }

    private void showShortToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
