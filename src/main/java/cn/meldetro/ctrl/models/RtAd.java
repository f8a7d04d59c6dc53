/*
 * Ad list response in which each AdInfo gives a url, a duration and an ad number. The array starts
 * empty, so iterating a new instance does nothing.
 */
package cn.meldetro.ctrl.models;

import java.io.Serializable;

public class RtAd extends RtBase {


    private static final long serialVersionUID = 1L;

    public AdInfo ad[] = new AdInfo[]{};

    public static class AdInfo implements Serializable {

        private static final long serialVersionUID = 1L;

        public String url = "";
        public Integer duration = 0;
        public String adno = "";
    }

}
