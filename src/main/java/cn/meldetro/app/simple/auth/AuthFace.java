/*
 * Shared constants for the auth classes: two-digit strings are authentication statuses compared
 * with certstatus, and one-digit strings are authentication types such as AuthModel.type.
 */
package cn.meldetro.app.simple.auth;

public interface AuthFace {

    String NOT_AUTH = "00";//未认证

    String AUTH_OUT_TIME = "02";//认证已过期

    //认证成功
    //企业邮箱
    String AUTH_SUCCEED = "01";
    String AUTH_TYPE_EMAIL = "1";

    String AUTH_ING = "03";//认证中

    String AUTH_TYPE_EMAIL_2 = "2";

    String CHECK_ING = "04";//审核中

    String AUTH_TYPE_EMAIL_3 = "3";

    String AUTH_TYPE_LABOUR_ON_WORK = "4";//在职劳动合同
    String AUTH_TYPE_LABOUR_WORK_CARD = "5";//工作证

    String AUTH_NOT_PASS = "06";//劳动合同未通过
}
