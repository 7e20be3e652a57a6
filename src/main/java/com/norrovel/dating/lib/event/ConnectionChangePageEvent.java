package com.norrovel.dating.lib.event;

/**
 * Connection 页切到第 position 个 Tab
 */
public class ConnectionChangePageEvent {

    public int position;

    public ConnectionChangePageEvent(int position) {
        this.position = position;
    }
}
