package cn.meldetro.ctrl.util;

public class PhoneUtil {
    public static String formatPhoneNum(String phone){
        // The prefix check and trimNum both use the text with spaces removed, so a spaced input
        // keeps its spaces stripped whether or not a prefix is removed.
        String res = phone.replace(" ","").trim();
        // Longer prefixes are tried first, so "+0086" is not stripped as "0086" and leave a "+"
        // behind.
        if(res.contains("+0086")) {
            res = trimNum("+0086", res);
        } else if(res.contains("+086")){
            res = trimNum("+086", res);
        } else if(res.contains("+86")){
            res = trimNum("+86", res);
        } else if(res.contains("0086")){
            res = trimNum("0086", res);
        } else if(res.contains("086")){
            res = trimNum("086", res);
        } else if(res.contains("86")){
            res = trimNum("86", res);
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
