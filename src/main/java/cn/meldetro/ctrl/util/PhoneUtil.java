package cn.meldetro.ctrl.util;

public class PhoneUtil {
    public static String formatPhoneNum(String phone){
        // The prefix check uses the text with spaces removed, but trimNum strips from the
        // original, so a spaced input only loses its prefix when it starts with that exact text.
        String res = phone.replace(" ","").trim();
        // Longer prefixes are tried first, so "+0086" is not stripped as "0086" and leave a "+"
        // behind.
        if(res.contains("+0086")) {
            res = trimNum("+0086", phone);
        } else if(res.contains("+086")){
            res = trimNum("+086", phone);
        } else if(res.contains("+86")){
            res = trimNum("+86", phone);
        } else if(res.contains("0086")){
            res = trimNum("0086", phone);
        } else if(res.contains("086")){
            res = trimNum("086", phone);
        } else if(res.contains("86")){
            res = trimNum("86", phone);
        }
        return res.trim();
    }

    private static String trimNum(String head, String phone){
        if(head.length() > 0) {
            // The head is removed only when it is at the start; if it occurs anywhere else the
            // phone comes back unchanged.
            if (phone.startsWith(head)) {
                return phone.substring(head.length());
            }
        }
        return phone;

    }
    public static  boolean isChinaMainlandPhone(String phone){
        return phone.length() == 11 && phone.startsWith("1");
    }
}
