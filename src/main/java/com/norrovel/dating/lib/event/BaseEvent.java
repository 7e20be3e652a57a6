package com.norrovel.dating.lib.event;

/**
 * EventBus 事件基类
 */
public class BaseEvent {
}
