package com.norrovel.dating.lib.utils;

import android.text.TextUtils;

public class StringUtils {

    /**
     * 非空且全是数字
     */
    public static boolean isNumeric(String str) {
        return !TextUtils.isEmpty(str) && TextUtils.isDigitsOnly(str);
    }

    /**
     * 去掉所有空格
     */
    public static String StringFilterNameSpace(String str) {
        return str == null ? "" : str.replace(" ", "");
    }

    /**
     * 只留下字母和数字
     */
    public static String StringFilterNumAndChar(String str) {
        return str == null ? "" : str.replaceAll("[^a-zA-Z0-9]", "");
    }

    /**
     * 连续多个换行（中间只有空白）合成一个，并去掉首尾空白
     */
    public static String deleteUselessEnter(String str) {
        if (str == null) {
            return "";
        }
        return str.replaceAll("(\\s*\\n){2,}", "\n").trim();
    }

    public static boolean emailFormat(String email) {
        return email != null && email.matches("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
    }

    /**
     * 用户名只能是字母、数字和下划线
     */
    public static boolean usernameFormat(String username) {
        return username != null && username.matches("^[A-Za-z0-9_]+$");
    }

    /**
     * 密码 6 到 30 位，不能有空白字符
     */
    public static boolean passwordFormat(String password) {
        return password != null && password.matches("^\\S{6,30}$");
    }

    public static int toInt(Integer value) {
        return value == null ? 0 : value;
    }

    /**
     * null 或空字符串
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * 地区文字：城市、州、国家中不为空的部分，以 ", " 连接；都为空时为 ""
     */
    public static String getAddressString(String country, String state, String city) {
        StringBuilder sb = new StringBuilder();
        for (String part : new String[]{city, state, country}) {
            if (!TextUtils.isEmpty(part)) {
                if (sb.length() > 0) {
                    sb.append(", ");
                }
                sb.append(part);
            }
        }
        return sb.toString();
    }
}
