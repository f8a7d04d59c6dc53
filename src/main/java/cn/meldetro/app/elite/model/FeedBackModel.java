/*
 * Plain holder for a feedback entry's content and time strings.
 */
package cn.meldetro.app.elite.model;

public class FeedBackModel {


    public FeedBackModel() {

    }


    public String content;
    public String time;


}
