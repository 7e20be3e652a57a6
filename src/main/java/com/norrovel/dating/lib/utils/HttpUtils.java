package com.norrovel.dating.lib.utils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 网页请求的公共部分
 */
public class HttpUtils {

    /**
     * 加载网页时带的请求头：界面语言
     */
    public static Map<String, String> makeHead(String url) {
        Map<String, String> head = new HashMap<>();
        head.put("Accept-Language", Locale.getDefault().toLanguageTag());
        return head;
    }
}
