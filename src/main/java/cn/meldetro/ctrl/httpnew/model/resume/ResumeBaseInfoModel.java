/*
 * Flat personal-details record extending ResumeListBaseModel. Every field is a string that starts
 * empty, except sex, which starts as "0". Coded choices such as hukou, area, marriage and
 * politics_status sit beside _str fields, and each pair should be written together.
 */
package cn.meldetro.ctrl.httpnew.model.resume;

public class ResumeBaseInfoModel extends ResumeListBaseModel {
    //BEGIN of basic
    public String accountid = "";
    public String cname = "";
    public String efirstname = "";
    public String ename = "";
    public String workyear = "";
    public String birthday = "";
    public String email = "";
    public String email_status = "";
    public String mobilephone = "";
    public String salary = "";
    public String basesalary = "";
    public String bonus = "";
    public String allowance = "";
    public String stock = "";
    public String workyearshow = "";
    public String old = "";
    //BEGIN of avatar
    public String hasavatar = "";
    public String avatarcontent = "";
    public String avatarurl = "";
    public String avatarfilename = "";
    //END of avatar
    public String stature = "";
    public String address = "";  //居住地
    public String zipcode = "";
    public String homepage = "";
    public String hukou_str = "";  //籍贯
    public String hukou = "";  //籍贯
    public String area_str = "";
    public String area = "";   //本人所在地
    public String marriage_str = "";
    public String marriage = "";
    public String politics_status_str = "";
    public String politics_status = "";
    /**
     * Starts as "0", the unknown value on the 0/1/2 scale; sex_str is not derived from it here and
     * must be set separately.
     */
    public String sex = "0";  //0未知 1男 2女
    public String sex_str = "";
    public String current_situation_str = "";
    public String current_situation = "";
    public String contacttype = "";
    public String contacttype_str = "";
    public String othercontacts = "";
    public String entrytime_str = "";
    public String entrytime = "";
    public String currentsalary_str = "";
    public String currentsalary = "";
}
