/*
 * A single callback with no arguments, relayed by CardInfoAdapter from the attachment click on
 * each detail page.
 */
package cn.meldetro.app.cardinfo.inteface;

public interface TackAttachmentClickListener {
     void onClickTack();
}
