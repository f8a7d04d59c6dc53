/*
 * Extends ViewPager with two switches. scrollable decides whether touch events reach the normal
 * paging logic; when it is false, both touch methods report the event as handled without paging.
 * slipable decides whether scrollTo moves the content. Any Throwable raised by the parent's touch
 * handling is caught and also reported as handled.
 */
package cn.meldetro.app.simple.record.photo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class PhotoViewPager extends ViewPager {

    public PhotoViewPager(Context context) {
		super(context);
    }
    
    public PhotoViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
    
	public boolean scrollable = true;
	
	public boolean slipable = true;
    
    
    public void setScrollable(boolean scrollable) {
		this.scrollable = scrollable;
	}
  
    
    public void setSlipable(boolean slipable) {
		this.slipable = slipable;
	}
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	try {
    		if(scrollable){
    			return super.onTouchEvent(event);
    		}
		} catch (Throwable t) {
			return true;
		}
		return true;
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
    	try {
    		if(scrollable){
    			return super.onInterceptTouchEvent(ev);
    		}
		} catch (Throwable t) {
			return true;
		}
		return true;
    }
    
    @Override
	public void scrollTo(int x, int y) {
    	// While slipable is false, every scrollTo call is ignored, including the calls ViewPager
    	// makes itself while paging.
    	if(slipable){
    		super.scrollTo(x, y);
    	}
	}

}
