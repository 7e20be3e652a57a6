package com.norrovel.dating.lib.utils;

import android.content.Context;
import android.content.Intent;

import com.am.utility.cache.ACache;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.payment.PaymentService;

/**
 * 公共方法
 */
public class Utils {

    private static PaymentService paymentService;

    /**
     * 正在运行的支付服务，没有时为 null
     */
    public static PaymentService getPaymentService() {
        return paymentService;
    }

    /**
     * payment 模块启动结算服务时登记，结束时传 null
     */
    public static void setPaymentService(PaymentService service) {
        paymentService = service;
    }

    /**
     * 退出登录：清掉当前用户和保存的密码，关闭所有界面，回到引导页
     */
    public static void logout(Context context) {
        App.saveUser(null);
        ACache.get(App.getInstance()).put("acache_pass_word", "");
        App.appExit();
        CorePageManager.getInstance().openPage(context, "Splash", null,
                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }
}
