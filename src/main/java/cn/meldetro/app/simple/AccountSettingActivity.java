package cn.meldetro.app.simple;

/**
 * 设置中的“账号设置”：即登录账号界面
 */
public class AccountSettingActivity extends LoginAccountActivity {
}
