/*
 * Auto-complete field that opens its suggestion list when it gains focus while empty, sizes the
 * list from the adapter's item count, and treats any text as enough to filter. enoughToFilter
 * recomputes the drop-down height at each filtering check, using the limit last passed to
 * setDropDownHeightll. Three helpers call boolean setters of AutoCompleteTextView by reflection
 * and report whether the call succeeded.
 */
package cn.meldetro.app.carddetail.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import cn.meldetro.framework.utils.AppUtil;

import java.lang.reflect.Method;

public class CompanyAutoCompleteView extends AppCompatAutoCompleteTextView {
    private int myThreshold;
    int heightMax = 0;
    int dropHeight = 0;
    /**
     * Per-row height passed through dip2px to estimate the list height.
     */
    private int spaceHeight = 25;

    public CompanyAutoCompleteView(Context context) {
        super(context);
    }

    public CompanyAutoCompleteView(Context context, AttributeSet attrs,
                                   int defStyle) {
        super(context, attrs, defStyle);
    }

    public CompanyAutoCompleteView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction,
                                  Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // With empty text, filtering on the empty string fills the list so it can show on focus;
        // losing focus, or gaining it with text present, closes the list.
        if (focused && this.getText().toString().length() == 0) {
            this.performFiltering(getText(), 0);
            this.showDropDown();
        } else {
            this.dismissDropDown();
        }
    }

    /**
     * Up to 4 items use WRAP_CONTENT, and 5 or more are capped at dip2px(125). A non-zero
     * maxHeight also applies once the estimate dip2px(count * 25) reaches it: the height becomes
     * maxHeight when there are fewer than 5 items or the dip2px(125) cap is not below maxHeight,
     * and the cap otherwise. For example, 8 items whose estimate stays under maxHeight get
     * dip2px(125). With no adapter the height is 0.
     */
    public void setDropDownHeightll(int maxHeight) {
        heightMax = maxHeight;
        int autoMaxHeight = 0;
        autoMaxHeight = AppUtil.dip2px(getContext(), spaceHeight * 5);
        if (getAdapter() != null) {
            if (maxHeight != 0) {
                dropHeight = AppUtil.dip2px(getContext(), getAdapter().getCount() * spaceHeight);
                if (dropHeight < heightMax) {
                    autoMaxHeight = getAdapter().getCount() < 5 ? ViewGroup.LayoutParams.WRAP_CONTENT : autoMaxHeight;
                } else
                    autoMaxHeight = getAdapter().getCount() < 5 || autoMaxHeight >= heightMax ? heightMax : autoMaxHeight;
            } else {
                autoMaxHeight = getAdapter().getCount() < 5 ? ViewGroup.LayoutParams.WRAP_CONTENT : autoMaxHeight;
            }
        } else {
            autoMaxHeight = 0;
        }

        setDropDownHeight(autoMaxHeight);
    }

    @Override
    public void performFiltering(CharSequence text, int keyCode) {
        super.performFiltering(text, keyCode);
    }

    @Override
    public boolean enoughToFilter() {
        setDropDownHeightll(heightMax);
        return true;
    }

    @Override
    public void setThreshold(int threshold) {
        // Negative thresholds become 0; the value is only stored here for getThreshold and is not
        // passed to the base class.
        myThreshold = threshold < 0 ? 0 : threshold;
    }

    @Override
    public int getThreshold() {
        return myThreshold;
    }

    /**
     * Finds the public method by name with one boolean parameter; any exception from lookup or
     * invocation, such as the method being absent, makes this return false instead of throwing.
     */
    public boolean setForceIgnoreOutsideTouchWithReflexion(boolean forceIgnoreOutsideTouch) {
        boolean status = false;
        Class[] args = new Class[1];
        args[0] = boolean.class;

        try {
            Method method = android.widget.AutoCompleteTextView.class.getMethod("setForceIgnoreOutsideTouch", args);
            method.invoke(this, forceIgnoreOutsideTouch);
            status = true;
        } catch (Exception e) {
            status = false;
        }

        return status;
    }

    /**
     * Same reflective pattern, for setDropDownAlwaysVisible.
     */
    public boolean setDropDownAlwaysVisible_2(boolean dropDownAlwaysVisible) {
        boolean status = false;
        Class[] args = new Class[1];
        args[0] = boolean.class;
        Method method = null;
        try {
            method = android.widget.AutoCompleteTextView.class.getMethod("setDropDownAlwaysVisible", args);
            method.invoke(this, dropDownAlwaysVisible);
            status = true;
        } catch (Exception e) {
            status = false;
        }

        return status;
    }

    /**
     * Same reflective pattern, for ensureImeVisible.
     */
    public boolean ensureImeVisible_2(boolean visible) {
        boolean status = false;
        Class[] args = new Class[1];
        args[0] = boolean.class;
        Method method = null;
        try {
            method = android.widget.AutoCompleteTextView.class.getMethod("ensureImeVisible", args);
            method.invoke(this, visible);
            status = true;
        } catch (Exception e) {
            status = false;
        }

        return status;
    }

    @Override
    public void setDropDownBackgroundDrawable(Drawable d) {
        super.setDropDownBackgroundDrawable(d);
    }
}
