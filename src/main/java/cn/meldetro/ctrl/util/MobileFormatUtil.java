/*
 * Checks that a phone number is non-empty and, for area code "86", matches the mainland mobile
 * pattern. On failure it shows a toast and returns false.
 */
package cn.meldetro.ctrl.util;

import android.text.TextUtils;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;

import java.util.regex.Pattern;

//验证手机号码的格式
public class MobileFormatUtil {
    public static boolean isValidPhone(String areaCode, String phone, MCBaseActivity context) {
        if (TextUtils.isEmpty(phone)) {
            context.showShortToast(R.string.activity_login_input_phone_num);
            return false;
        }

        // Requires 11 digits: a 1, then one of 3–9, then nine more. "13812345678" passes and
        // "12812345678" fails.
        String str_telRegex = "^1[3456789]\\d{9}$";
        Pattern pattern_tel = Pattern.compile(str_telRegex);
        // Numbers with any other area code are accepted once they are non-empty.
        if (areaCode.equals("86")){
            if (!(pattern_tel.matcher(phone).find())) {
                context.showShortToast(R.string.phone_error_text);
                return false;
            }
        }

        return true;
    }
}
