/*
 * Callbacks a scan screen implements: status messages, dialog show and hide, and login by key.
 */
package cn.meldetro.app.zxing.view;

public interface ScanView {
    void showMessage(int state, CharSequence msg);

    void showDialog();

    void hideDialog();

    void gotoLogin(String key);
}
