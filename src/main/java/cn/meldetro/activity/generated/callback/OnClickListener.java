/*
 * Turns a view click into a call on a shared Listener, passing the id given at construction so
 * that one listener can tell which source was clicked.
 */
package cn.meldetro.activity.generated.callback;

import android.view.View;

public final class OnClickListener
  implements View.OnClickListener
{
  final Listener mListener;
  final int mSourceId;
  
  public OnClickListener(Listener listener, int sourceId)
  {
    this.mListener = listener;
    this.mSourceId = sourceId;
  }
  
  public void onClick(View view)
  {
    this.mListener._internalCallbackOnClick(this.mSourceId, view);
  }
  
  public static abstract interface Listener
  {
    public abstract void _internalCallbackOnClick(int sourceId, View view);
  }
}
