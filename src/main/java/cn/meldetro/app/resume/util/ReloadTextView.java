/*
 * Text view that remembers which string resource, string-array entry or hint resource gave it its
 * text, so it can fetch them again after the locale changes. The constructors read resource ids
 * for text and hint from layout attributes. The setters record where text set in code came from.
 * reloadLanguage re-reads whichever source is recorded from the current resources.
 */
package cn.meldetro.app.resume.util;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class ReloadTextView extends AppCompatTextView implements ResumeLanguageReload {


    /**
     * Non-zero when the text came from a string resource; reloadLanguage prefers it over the array
     * entry.
     */
    private int textId;
    private int hintId;
    private int arrResId;
    private int arrResIndex;
    private final String ANDROID_RESOURCES = "http://schemas.android.com/apk/res/android";

    public ReloadTextView(Context context) {
        super(context);
        init(null);
    }

    public ReloadTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ReloadTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    @Override
    public void reloadLanguage() {
        try {
            // setTextByArrayAndIndex leaves textId untouched, so an array entry is reloaded only
            // while textId is 0.
            if (textId > 0) {
                setText(textId);
            } else if (arrResId > 0) {
                setText(getContext().getResources().getStringArray(arrResId)[arrResIndex]);
            }

            if (hintId > 0)
                setHint(hintId);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void setTextById(int resId) {
        this.textId = resId;
        setText(resId);
    }

    @Override
    public void setTextWithString(String text) {
        this.textId = 0;
        setText(text);
    }

    @Override
    public void setTextByArrayAndIndex(int arrayId, int index) {
        this.arrResId = arrayId;
        this.arrResIndex = index;
        setText(getContext().getResources().getStringArray(arrayId)[index]);
    }

    private void init(AttributeSet attrs) {
        if (attrs != null) {
            String texts = attrs.getAttributeValue(ANDROID_RESOURCES, "text");
            // Empty or one-character values are skipped and leave the id at 0.
            if (texts != null && texts.length() > 1) {
                // A resource reference in XML yields its id; literal text has no resource id and
                // leaves textId at 0.
                textId = attrs.getAttributeResourceValue(ANDROID_RESOURCES, "text", 0);
            }
            texts = attrs.getAttributeValue(ANDROID_RESOURCES, "hint");
            if (texts != null && texts.length() > 1) {
                hintId = attrs.getAttributeResourceValue(ANDROID_RESOURCES, "hint", 0);
            }
        }
    }
}
