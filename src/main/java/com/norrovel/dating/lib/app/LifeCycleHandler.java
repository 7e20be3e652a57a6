/*
 * Holds a single global static flag, true at start, that other code reads and flips directly.
 */
package com.norrovel.dating.lib.app;

/**
 * 回到前台时是否显示手势锁页；打开相册或相机前关掉，回来再打开
 */
public class LifeCycleHandler {

    public static boolean allowShowLockPage = true;
}
