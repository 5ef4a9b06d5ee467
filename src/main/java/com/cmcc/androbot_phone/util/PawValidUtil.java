/*
 * Checks password format through paw_valid, which returns a map whose "ret" is 99 with a reason in
 * "Msg" at the first failed rule, or 1 with a success message. Length is checked before the
 * character-class regex, so a too-short password reports its length even if it is also too simple.
 * The other public helpers each run one whole-string regex and return 1 or 0, or a boolean, for
 * whether a kind of character is present.
 */
package com.cmcc.androbot_phone.util;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PawValidUtil {
    /**
     * Each negative lookahead rejects text made only of uppercase letters, only lowercase, only
     * digits, or only symbols and underscores, and \S{8,16} forbids whitespace, so at least two of
     * those four kinds are needed.
     */
    private static String regex_valid = "^(?![A-Z]+$)(?![a-z]+$)(?!\\d+$)(?![\\W_]+$)\\S{8,16}$";
    private static String mobile_valid = "^((1[0-9]{2})+\\d{8})$";
    private static String lh_valid = "0123456789_9876543210_abcdefghijklmnopqrstuvwxyz_ABCDEFGHIJKLMNOPQRSTUVWXYZ_zyxwvutsrqponmlkjihgfedcba_ZYXWVUTSRQPONMLKJIHGFEDCBA";

    private static boolean checkpas2(String mm, String mobile_s) {
        String mm_s[] = mm.split("");
        String mobile[] = mobile_s.split("");
        for (int i = 3; i < mobile.length; i++) {
            String m1 = mobile[i];
            for (int j = 3; j < mm_s.length; j++) {
                String x1 = mm_s[j];
                if (x1.equals(m1)) {
                    String m2 = mobile[i - 1];
                    String x2 = mm_s[j - 1];
                    if (x2.equals(m2)) {
                        String m3 = mobile[i - 2];
                        String x3 = mm_s[j - 2];
                        if (x3.equals(m3)) {
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }


    /**
     * 检测密码是否含有三个连续相同的字符
     */
    private static boolean checkpas(String mm) {
        String mm_s[] = mm.split("");
        for (int i = 3; i < mm_s.length - 1; i++) {
            String m1 = mm_s[i - 1];
            String m0 = mm_s[i];
            if (m1.equals(m0)) {
                String m1_1 = mm_s[i - 2];
                if (m1_1.equals(m0)) {
                    return false;
                } else {
                    continue;
                }
            } else {
                continue;
            }

        }
        return true;
    }

    public static Map<String, Object> paw_valid(String username, String mobile, String new_password) {
        Map<String, Object> map = new HashMap<>();
        // Lengths 8 to 15 pass these checks; e.g. "asdfg123" has 8 characters, mixes lowercase and
        // digits, and returns ret 1.
        if (new_password.length() < 8) {
            map.put("ret", 99);
            map.put("Msg", "密码长度至少 8位字符");
            return map;
        }
        if (new_password.length() > 15) {
            map.put("ret", 99);
            map.put("Msg", "密码长度最多 15位字符");
            return map;
        }

        if (!new_password.matches(regex_valid)) { //大小写字母、数字、特殊字符四个类别,至少两个
            map.put("ret", 99);
            map.put("Msg", "密码复杂性要求至少包含以下4种类别中的2种：大写字母、小写字母、数字、特殊符号");
            return map;
        }

        map.put("ret", 1);
        map.put("Msg", "密码格式合法");
        return map;
    }


    /**
     * 是否包含数字
     */
    public static int isNumeric(String str) {
        // matches() must cover the whole string, so the surrounding .* turn this into a
        // contains-a-digit test: "abc1" gives 1, "abc" gives 0.
        Pattern pattern = Pattern.compile(".*[0-9]+.*");
        Matcher isNum = pattern.matcher(str);
        if (!isNum.matches()) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * 是否包含字母
     */
    public static int word(String str) {
        Pattern pattern = Pattern.compile(".*[a-zA-Z]+.*");
        Matcher isNum = pattern.matcher(str);
        if (!isNum.matches()) {
            return 0;
        } else {
            return 1;
        }
    }

    public static int upWord(String str) {
        Pattern pattern = Pattern.compile(".*[A-Z]+.*");
        Matcher isNum = pattern.matcher(str);
        if (!isNum.matches()) {
            return 0;
        } else {
            return 1;
        }
    }

    public static int lowWord(String str) {
        Pattern pattern = Pattern.compile(".*[a-z]+.*");
        Matcher isNum = pattern.matcher(str);
        if (!isNum.matches()) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * 特殊字符验证
     */
    public static int spchar(String str) {
        // Returns 1 when any listed punctuation appears; the hyphen is escaped so it is a literal,
        // not a range.
        Pattern pattern = Pattern.compile(".*[,!.@#$%^&*?:*';_~\\-()]+.*");
        Matcher isNum = pattern.matcher(str);
        if (!isNum.matches()) {
            return 0;
        } else {
            return 1;
        }
    }

    public static boolean hasSpecialChar(String ssid) {
        // True for anything other than 1 to 41 ASCII letters and digits, so an empty string, an
        // underscore or a 42-character name all count.
        return !ssid.matches("^[a-zA-Z0-9]{1,41}$");
    }

    public static void main(String[] args) {
        Map<String, Object> map = paw_valid("13900001111", "13900001111", "asdfg123");
        System.out.println("s==========" + map.get("Msg"));
    }

}
