/*
 * Supplies headers for web page loads and checks whether the active network goes through a VPN.
 */
package com.norrovel.dating.lib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import com.norrovel.dating.lib.app.App;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 网页请求的公共部分、网络状态
 */
public class HttpUtils {

    /**
     * 加载网页时带的请求头：界面语言
     */
    public static Map<String, String> makeHead(String url) {
        Map<String, String> head = new HashMap<>();
        // Sends the device's default locale as a language tag such as "en-US", so the page can
        // answer in the interface language.
        head.put("Accept-Language", Locale.getDefault().toLanguageTag());
        return head;
    }

    /**
     * 当前网络是否经过 VPN
     */
    public static boolean isVpnConnected() {
        ConnectivityManager cm = (ConnectivityManager) App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service counts as no VPN.
        if (cm == null) {
            return false;
        }
        Network network = cm.getActiveNetwork();
        // With no active network, or no readable capabilities, the answer is false.
        NetworkCapabilities caps = network == null ? null : cm.getNetworkCapabilities(network);
        return caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
    }
}
