/*
 * Dialog whose content is the layout resource id passed as its second argument.
 */
package cn.meldetro.app.cardprocessing;

import android.app.Dialog;
import android.content.Context;

public class MyImageDialog extends Dialog{
	public MyImageDialog(Context context, int theme_aDialog) {
        super(context);
        setContentView(theme_aDialog);
	}

}
