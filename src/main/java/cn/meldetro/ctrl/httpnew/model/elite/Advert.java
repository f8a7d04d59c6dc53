/*
 * One serializable advert entry of three strings, pic, url and sort, each empty by default.
 */
package cn.meldetro.ctrl.httpnew.model.elite;

import java.io.Serializable;

public class Advert implements Serializable {
    public String pic = "";
    public String url = "";
    public String sort = "";
}
