/*
 * Holds process-wide static state and helpers shared across modules: a payment service and a
 * message manager that other modules register and read, a flag for an ongoing concern report, and
 * a map of block states per member id. The two logout methods chain: the short form blanks the
 * stored password in ACache, then delegates with the Splash page and no kept username. It also
 * offers a network check and a reflective copy of non-null fields.
 */
package com.norrovel.dating.lib.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.am.utility.cache.ACache;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.http.RestClient;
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
     * 有可用的网络连接
     */
    public static boolean isConnect(Context context) {
        return com.am.utility.utils.NetworkUtil.isNetworkAvaliable(context);
    }

    /**
     * 退出登录：清掉保存的密码，回到引导页
     */
    public static void logout(Context context) {
        // The password entry is overwritten rather than removed, before the shared logout steps
        // run.
        ACache.get(App.getInstance()).put("acache_pass_word", "");
        logout(context, null, "Splash", false);
    }

    /**
     * 退出登录：断开 IM，清掉本地用户，关闭所有界面，打开 pageName
     *
     * @param keepUsername 为 true 时登录页可带上原来的用户名
     */
    public static void logout(Context context, Bundle bundle, String pageName, boolean keepUsername) {
        // A caller-supplied bundle is reused and gains the username key; null gets a fresh Bundle.
        Bundle extras = bundle == null ? new Bundle() : bundle;
        // The username must be read here, before saveUser(null) below clears the stored user.
        if (keepUsername && App.getUser_2() != null) {
            extras.putString("loginUsername", App.getUser_2().getUsername());
        }
        RestClient.closeIMConnection();
        App.saveUser(null);
        App.appExit();
        // NEW_TASK | CLEAR_TASK starts pageName as the root of a new task, so no earlier activity
        // stays in the back stack.
        CorePageManager.getInstance().openPage(context, pageName, extras, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    /**
     * 把 src 中不为 null 的字段复制到 dest（同一个类及其父类的字段）
     */
    public static void copyPropertysWithoutNull(Object dest, Object src) throws IllegalAccessException {
        if (dest == null || src == null) {
            return;
        }
        // Walks from src's runtime class up to, but not including, Object, so inherited private
        // fields are copied too.
        for (Class<?> type = src.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            for (java.lang.reflect.Field field : type.getDeclaredFields()) {
                // A field is skipped when dest is not an instance of its declaring class, so dest
                // may be a superclass of src and only the shared part is copied; static fields
                // belong to no instance and are skipped.
                if (java.lang.reflect.Modifier.isStatic(field.getModifiers()) || !field.getDeclaringClass().isInstance(dest)) {
                    continue;
                }
                field.setAccessible(true);
                Object value = field.get(src);
                // Null values never overwrite dest, so dest keeps its own value there; primitive
                // fields come back boxed and never null, so they are always copied.
                if (value != null) {
                    field.set(dest, value);
                }
            }
        }
    }

    /**
     * 正在举报一条问题反馈时为 true，这时不再打开别的举报页
     */
    public static boolean isReportingConcern = false;

    /** 会员 id 到拉黑状态（1 已拉黑，0 未拉黑） */
    private static final java.util.Map<Integer, Integer> blockStatus = new java.util.HashMap<>();

    /**
     * 记下对某会员的拉黑状态：1 已拉黑，0 已解除
     */
    public static void upBlockStatus(int userId, int status) {
        // Locks on the map itself; a put for the same id replaces the earlier status.
        synchronized (blockStatus) {
            blockStatus.put(userId, status);
        }
    }

    private static com.norrovel.dating.lib.manager.MessageManager messageManager;

    /**
     * 消息模块登记的消息服务，没有时为 null
     */
    public static com.norrovel.dating.lib.manager.MessageManager getMessageManager() {
        return messageManager;
    }

    public static void setMessageManager(com.norrovel.dating.lib.manager.MessageManager manager) {
        messageManager = manager;
    }
}
