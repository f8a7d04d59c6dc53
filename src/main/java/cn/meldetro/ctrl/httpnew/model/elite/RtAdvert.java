/*
 * Serializable list of Advert entries that starts empty; the fixed serialVersionUID keeps the
 * stream identifier stable across recompiles.
 */
package cn.meldetro.ctrl.httpnew.model.elite;

import java.io.Serializable;
import java.util.ArrayList;

public class RtAdvert implements Serializable {

    private static final long serialVersionUID = 1L;
    public ArrayList<Advert> list = new ArrayList<>();
}
