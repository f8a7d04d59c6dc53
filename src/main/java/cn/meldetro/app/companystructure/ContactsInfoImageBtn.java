/*
 * A clickable, focusable RelativeLayout that inflates an icon-plus-label layout into itself and
 * exposes setters for both.
 */
package cn.meldetro.app.companystructure;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.meldetro.activity.R;

public class ContactsInfoImageBtn extends RelativeLayout {

    private ImageView imgView;
    private TextView textView;

    /**
     * This constructor inflates nothing, so imgView and textView stay null and both setters would
     * throw. Only the XML constructor binds them.
     */
    public ContactsInfoImageBtn(Context context) {
        super(context);
    }

    public ContactsInfoImageBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.contacts_info_image_btn, this, true);
        imgView = (ImageView) findViewById(R.id.imgview);
        textView = (TextView) findViewById(R.id.contacts_info_image_btn_text);
        this.setClickable(true);
        this.setFocusable(true);
    }


    public void setText(String str) {
        textView.setText(str);
    }


    public void setImgView(int id) {
        imgView.setImageDrawable(getResources().getDrawable(id));
    }


}
