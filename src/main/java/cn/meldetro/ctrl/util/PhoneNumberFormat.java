/*
 * Reformats phone numbers for display and works out how far a text cursor should move after that
 * reformatting. formatPhoneNumber returns text of eight characters or fewer, and text starting
 * with "+", unchanged. A number starting with 86, 086 or 0086 gets a leading "+" and a space after
 * the code, and the rest is formatted as a local number. A local number starting with 1 but not 10
 * is split 3-4-4 with dashes, and any other local number goes to areaCodeFormat, which puts a dash
 * after an area code matched by the regex builders. addMoveSize and getFormatStrNum compare the
 * text before and after reformatting so an editor can keep the cursor after the same digit.
 */
package cn.meldetro.ctrl.util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 手机号码，电话号码格式化帮助类
 * 1.手机号码：13312345678-->133-1234-5678
 * 2.以86、086、0086开头的号码：前面补上"+"，国家码后加空格，其余部分按手机或座机号码格式化
 * 3.座机号码：在区号后加"-"，如 1012345678-->10-12345678
 * 以"+"开头的号码不做处理
 */

public class PhoneNumberFormat {
    public static String formatPhoneNumber(String origin) {
        StringBuilder formatText = new StringBuilder(origin);
        // The length check also makes sure the five-character prefix read below exists.
        if (formatText.length() > 8) {
            String originStart5 = formatText.substring(0, 5);
            // Text starting with "+" fails both tests, so it is returned as given.
            if (!originStart5.substring(0, 1).equals("+") || ((originStart5.startsWith("86")
                    || originStart5.startsWith("086") || originStart5.startsWith("0086")) && !originStart5.startsWith("186"))) {
                if ((originStart5.startsWith("86") || originStart5.startsWith("086") ||
                        originStart5.startsWith("0086")) && !originStart5.startsWith("186")) {
                    // sstartNum is where "86" begins: 0 for 86, 1 for 086 and 2 for 0086. The
                    // local part starts two characters later, or three when the text holds a
                    // space, which is taken to follow the code.
                    int sstartNum = originStart5.indexOf("86");
                    StringBuilder phoneNumberFrom86 = new StringBuilder();
                    if (formatText.toString().contains(" ")) {
                        phoneNumberFrom86.append(formatText.substring(sstartNum + 3, formatText.length()));
                    } else {
                        phoneNumberFrom86.append(formatText.substring(sstartNum + 2, formatText.length()));
                    }
                    String sstart = phoneNumberFrom86.substring(0, 1);
                    String sstartTwo = phoneNumberFrom86.substring(1, 2);
                    if (!formatText.toString().contains("+")) {
                        // Once "+" is prepended, "86" sits one place further right, so the space
                        // at sstartNum + 3 lands right after it: 8613312345678 becomes +86
                        // 13312345678.
                        formatText.insert(0, "+");
                        formatText.insert(sstartNum + 3, " ");
                    } else if (!formatText.toString().contains(" ")) {
                        formatText.insert(sstartNum + 2, " ");
                    }
                    if (phoneNumberFrom86.length() > 0) {
                        if (sstart.equals("0")) {
                            phoneNumberFrom86 = areaCodeFormat(phoneNumberFrom86, true);
                        } else if (sstart.equals("1") && !sstartTwo.equals("0")) {
                            // Mobile split: 13312345678 gets a dash at 3, giving 133-12345678,
                            // then one at 8, giving 133-1234-5678. Each insert is skipped when a
                            // dash is already there, so an already formatted number stays the
                            // same.
                            if (!phoneNumberFrom86.substring(3, 4).equals("-")) {
                                phoneNumberFrom86.insert(3, "-");
                            }
                            if (phoneNumberFrom86.length() > 8) {
                                if (!phoneNumberFrom86.substring(8, 9).equals("-")) {
                                    phoneNumberFrom86.insert(8, "-");
                                }
                            }
                        } else {
                            phoneNumberFrom86 = areaCodeFormat(phoneNumberFrom86, false);
                        }
                        // Everything after the first space is replaced, which also drops a second
                        // space: 86 13312345678 becomes +86  13312345678 after the inserts, then
                        // +86 133-1234-5678.
                        formatText.replace(formatText.indexOf(" ") + 1, formatText.length(), phoneNumberFrom86.toString());
                    }
                } else if (originStart5.substring(0, 2).equals("86")) {
                    StringBuilder phoneNumber86 = new StringBuilder();
                    if (formatText.toString().contains(" ")) {
                        phoneNumber86.append(formatText.substring(3, formatText.length()));
                    } else {
                        phoneNumber86.append(formatText.substring(2, formatText.length()));
                    }
                    if (!formatText.toString().contains("+")) {
                        formatText.insert(0, "+");
                        formatText.insert(3, " ");
                    } else if (formatText.toString().contains(" ")) {
                        formatText.insert(2, " ");
                    }
                    if (phoneNumber86.length() > 0) {
                        if (!phoneNumber86.substring(3, 4).equals("-")) {
                            phoneNumber86.insert(3, "-");
                        }
                        if (phoneNumber86.length() > 8) {
                            if (!phoneNumber86.substring(8, 9).equals("-")) {
                                phoneNumber86.insert(8, "-");
                            }
                        }
                        formatText.replace(formatText.indexOf(" ") + 1, formatText.length(), phoneNumber86.toString());
                    }
                } else {
                    // Plain numbers: a leading 0 means area-code formatting with the zero, 1
                    // followed by anything but 0 means the mobile split, and everything else,
                    // including 10..., is area-code formatting without the zero, e.g. 1012345678
                    // becomes 10-12345678.
                    String first = formatText.substring(0, 1);
                    String second = formatText.substring(1, 2);
                    if (first.equals("0")) {
                        formatText = areaCodeFormat(formatText, true);
                    } else if (first.equals("1") && !second.equals("0")) {
                        if (!formatText.substring(3, 4).equals("-")) {
                            formatText.insert(3, "-");
                        }
                        if (formatText.length() > 8) {
                            if (!formatText.substring(8, 9).equals("-")) {
                                formatText.insert(8, "-");
                            }
                        }
                    } else {
                        formatText = areaCodeFormat(formatText, false);
                    }
                }
            }
        }
        return formatText.toString();
    }

    /**
     * Trims the number, tries the three-character area-code pattern and then the four-character
     * one, each followed by exactly 7 or 8 digits, and inserts a dash after the code. With the
     * leading zero the dash goes at 3 or 4, without it at 2 or 3. So 01012345678 becomes
     * 010-12345678, while 0101234 matches neither pattern and the original builder is returned
     * untouched.
     */
    private static StringBuilder areaCodeFormat(StringBuilder phoneNumber, boolean hasLeadingZero) {
        StringBuilder phone = new StringBuilder();
        String originSuffix = "";
        if (phoneNumber.toString().contains("*")) {

            // Only the text before the first "*" is matched, and the segment right after it is
            // appended back as suffix. Text with a lone trailing "*" splits into one segment, so
            // the whole text, "*" included, is tried and does not match.
            String[] splits = phoneNumber.toString().split("\\*");
            if (splits.length > 1) {
                phone.append(splits[0].trim());
                originSuffix = splits[1];
            } else {
                phone.append(phoneNumber.toString().trim());
            }
        } else {
            phone.append(phoneNumber.toString().trim());
        }
        // The alternation sits in a group so ^ and the digit count apply to every alternative, not
        // only the first and last.
        Pattern pattern = Pattern.compile("^(" + regexAreaCodeThreeDigit(hasLeadingZero) + ")\\d{7,8}$");
        Matcher matcher = pattern.matcher(phone);
        if (matcher.matches()) {
            if (hasLeadingZero) {
                phone.insert(3, "-");
            } else {
                phone.insert(2, "-");
            }
            if (phoneNumber.toString().contains("*")) {
                phone.append("*" + originSuffix);
            }
            return phone;
        }

        pattern = Pattern.compile("^(" + regexAreaCodeFourDigit(hasLeadingZero) + ")\\d{7,8}$");
        matcher = pattern.matcher(phone);
        if (matcher.matches()) {
            if (hasLeadingZero) {
                phone.insert(4, "-");
            } else {
                phone.insert(3, "-");
            }
            if (phoneNumber.toString().contains("*")) {
                phone.append("*" + originSuffix);
            }
            return phone;
        }
        return phoneNumber;
    }

    /**
     * Alternatives are exactly three characters with the leading zero, or the same codes as two
     * characters without it.
     */
    private static String regexAreaCodeThreeDigit(boolean hasLeadingZero) {
        if (hasLeadingZero) {
            return "010|02[0-57-9]";
        } else {
            return "10|2[0-57-9]";
        }
    }

    /**
     * Same scheme for four-character codes, or three without the zero; each branch serves one
     * value of hasLeadingZero, so the two must list the same codes.
     */
    private static String regexAreaCodeFourDigit(boolean hasLeadingZero) {
        if (hasLeadingZero) {
            return "03([157]\\d|35|49|9[1-68])"
                    + "|" + "04([17]\\d|2[179]|[3,5][1-9]|4[08]|6[4789]|8[23])"
                    + "|" + "05([1357]\\d|2[37]|4[36]|6[1-6]|80|9[1-9])"
                    + "|" + "06(3[1-5]|6[0238]|9[12])"
                    + "|" + "07(01|[13579]\\d|2[248]|4[3-6]|6[023689])"
                    + "|" + "08(1[23678]|2[567]|[37]\\d|5[1-9]|8[3678]|9[1-8])"
                    + "|" + "09(0[123689]|[17][0-79]|[39]\\d|4[13]|5[1-5])";
        } else {
            return "3([157]\\d|35|49|9[1-68])"
                    + "|" + "4([17]\\d|2[179]|[3,5][1-9]|4[08]|6[4789]|8[23])"
                    + "|" + "5([1357]\\d|2[37]|4[36]|6[1-6]|80|9[1-9])"
                    + "|" + "6(3[1-5]|6[0238]|9[12])"
                    + "|" + "7(01|[13579]\\d|2[248]|4[3-6]|6[023689])"
                    + "|" + "8(1[23678]|2[567]|[37]\\d|5[1-9]|8[3678]|9[1-8])"
                    + "|" + "9(0[123689]|[17][0-79]|[39]\\d|4[13]|5[1-5])";
        }
    }

    /**
     * 处理光标移动的位置
     *
     */
    public static int addMoveSize(String beforeText, String afterText, int cursorPostion) {
        // add counts the separators the new text places before the cursor's digits. Before
        // "1331234" with the cursor at 7 and after "133-1234": num is 0, the segments are 133 and
        // 1234, and one boundary lies within the 7 digits, so 1 is returned and the cursor moves
        // to 8.
        int add = 0;
        try {

            // 首先获取到之前text前cursor的number格式特殊字符的个数n
            int num = getFormatStrNum(beforeText, cursorPostion);
            // 获取到移除n个特殊字符之外字符的个数
            int beforeSize = cursorPostion - num;
            // 下面对字符串按照格式切割存入集合
            List<String> stringList = new ArrayList<>();
            String subString = afterText;
            // A "+" marks a country code, and the text between "+" and the first space becomes the
            // first segment. With no space, substring throws and the catch returns 0.
            if (afterText.contains("+")) {
                int index = afterText.indexOf(" ");
                String part = afterText.substring(1, index);
                stringList.add(part);
                subString = afterText.substring(index + 1, afterText.length());
            }
            while (subString.contains("-")) {
                int first = subString.indexOf("-");
                String part = subString.substring(0, first);
                subString = subString.substring(first + 1, subString.length());
                stringList.add(part);
            }
            if (subString.length() > 0) {
                stringList.add(subString);
            }
            String tempSub = "";
            for (int i = 0; i < stringList.size(); i++) {
                tempSub += stringList.get(i);
                // A boundary counts once all digits of the segments so far lie before the cursor.
                // No separator follows the last segment, hence the size check.
                if (beforeSize >= tempSub.length() && i < stringList.size() - 1) {
                    // 多出+86，其余时候-
                    if (i == 0 && afterText.contains("+") && !beforeText.contains("+")) {
                        add += 2;
                    } else {
                        add++;
                    }
                }
            }
            // Separators already before the cursor in beforeText are taken off, leaving only the
            // new ones. If fewer were counted than existed, add is returned without that
            // deduction.
            if (add >= num) {
                add -= num;
            }
            return add;
        } catch (Exception e) {
            // Any exception, such as a cursor past the end of beforeText, returns the count
            // reached so far.
            return add;
        }
    }

    /**
     * 获取text前 offset 位置的特殊字符的个数
     *
     */
    public static int getFormatStrNum(String text, int offset) {
        // offset must lie between 0 and the text length, or substring throws; only spaces and
        // dashes count as format characters.
        char[] textSub = text.substring(0, offset).toCharArray();
        int num = 0;
        for (int i = 0; i < textSub.length; i++) {
            if (' ' == textSub[i]
                    || '-' == textSub[i]) {
                num++;
            }
        }
        return num;
    }
}
