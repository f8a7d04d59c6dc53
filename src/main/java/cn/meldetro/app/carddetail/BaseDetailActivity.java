/*
 * Base for card detail activities; each subclass must return the card it shows.
 */
package cn.meldetro.app.carddetail;

import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.ctrl.models.ModCard;

public abstract class BaseDetailActivity extends MCBaseActivity{

    public abstract ModCard getCard();


}
