/*
 * Callbacks for storing a newly built card and reporting its upload.
 */
package cn.meldetro.app.camera.baselibrary;

import cn.meldetro.ctrl.models.ModCard;

public interface  Savephoto {
    public  void  saveCard(ModCard newCard);
    public  void  uploadCard(ModCard newCard);

}
