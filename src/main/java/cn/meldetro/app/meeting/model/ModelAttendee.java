/*
 * Describes one attendee: contact details, sign-in data, and client-side fields used for sorting,
 * graying and tag display. Every string defaults to "", so reading a field never gives null unless
 * something sets it to null. The constructor creates the nested Search holder, so _search is not
 * null on a new instance.
 */
package cn.meldetro.app.meeting.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @desc 参会人实体类
 *
 */

public class ModelAttendee implements Serializable{
    private static final long serialVersionUID = 1L;

    public String mobile1 = "";
    public String mobile2 = "";
    public String tel1 = "";
    public String tel2 = "";
    public String fax = "";
    public String coaddr = "";
    public String cowebs = "";
    public String logopic = "";
    public String pic = "";
    public String weixin = "";
    public String qq = "";
    public String email = "";


    public String enrollid = "";            //uuid
    public String meetid = "";              //会议ID
    public String enrolluid = "";
    public String yxuid = "";               //需要匹配会议IMID
    public String enrollname = "";          //姓名
    public String enrollcompany = "";       //公司
    public String enrollpos = "";           //职务
    public String enrollcreatedt = "";
    /**
     * Status is a string, so test it with equals: "1" means signed in and "0" means not.
     */
    public String status = "";              //状态  1 表示已签到  0 表示未签到
    public String qrcodestatus = "";        //签到数量统计 已签到数/总数 无小于零的情况
    public String phone = "";               //电话
    public String areaname = "";            //地区
    public String url = "";                 //详情地址
    public String carduuid = "";            //名片ID
    public String cardpic = "";             //名片照片
    public String _namepy = "";             //用于排序
    /**
     * This is a boxed Integer starting at 0; comparing two of them with == tests identity, not
     * value.
     */
    public Integer _sortid = 0;             //用于排序
    public boolean publisher = false;       //判断是否发布者，暂时没有用到，预留字段
    /**
     * An int with no initializer, so it is 0 until set.
     */
    public int keyNum;                      //姓名上方字母悬浮框，封装成实体类前使用
    public boolean _needGray = false;       //签到修改名片后本地灰色字段
    public boolean _deleteNeedGray = false;
    /**
     * Starts as an empty mutable list, so tags can be appended directly.
     */
    public List<String> modTags = new ArrayList<>();//标签，用于显示小组的

    public Search _search;

    public ModelAttendee() {
        this._search = new Search();
    }
    public static class Search implements Serializable, Cloneable {

        private static final long serialVersionUID = 1L;
        public String coname = "";
        /**
         * All three ints start at 0 and coname starts as "".
         */
        public int begin2 = 0;
        public int end2 = 0;
        public int tag = 0;
    }
}
