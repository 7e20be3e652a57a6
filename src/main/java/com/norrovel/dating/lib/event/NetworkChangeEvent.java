/*
 * Carries the new availability as a single public flag set at construction.
 */
package com.norrovel.dating.lib.event;

/**
 * 网络可用状态变化
 */
public class NetworkChangeEvent {

    public boolean networkAvailable;

    public NetworkChangeEvent(boolean networkAvailable) {
        this.networkAvailable = networkAvailable;
    }
}
