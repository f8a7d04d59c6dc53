/*
 * Contract for views that record where their text came from and reload it after a language switch.
 */
package cn.meldetro.app.resume.util;

public interface ResumeLanguageReload {
    void reloadLanguage();

    void setTextById(int id);

    void setTextWithString(String text);

    void setTextByArrayAndIndex(int arrayId, int index);
}
