package com.norrovel.dating.lib.payment;

/**
 * 支付服务（payment 模块实现）
 */
public interface PaymentService {

    /**
     * 有还没处理完的购买
     */
    boolean isUnhandPayment();

    /**
     * 重新连接结算服务，处理未完成的购买
     */
    void startSetup();
}
