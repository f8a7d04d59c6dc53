/*
 * Implements every TextWatcher callback as an empty method, so a subclass or anonymous instance
 * overrides only the callbacks it needs.
 */
package cn.meldetro.ctrl.view;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 空实现的TextWatcher，子类只覆写需要的方法
 */
public class CommonTextWatcher implements TextWatcher {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
