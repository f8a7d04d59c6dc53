/*
 * Operations a login screen asks of its presenter: login, SMS code, grade.
 */
package cn.meldetro.app.login.presenter;

public interface LoginPresenter {
	 void doLogin(String account,String pwd,String mobcode,String imgcode,String userToken);
	 
	 void getSmsCode(String action,String mobile,String mobcode,String imgcode,String userToken);
	 
	 void getUserGrade();
}
