/*
 * Two counts plus one nested Visitinfo record; visitinfo has no initialiser, so it is null until
 * assigned.
 */
package cn.meldetro.ctrl.httpnew.model.nim;

public class RtNimSeeAll {

    public int totalcount = 0;
    public int unrecSpyNum = 0;
    public Visitinfo visitinfo;

    public static class Visitinfo {
        public String spyid = "";
        public String visitcvdate = "";
        public String cname = "";
    }
}
