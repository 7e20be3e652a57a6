package com.norrovel.dating;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.norrovel.dating.lib.constant.HttpConstant;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * The backend stand-in for tests: one server per test JVM on a free loopback port, the app's base URL
 * pointed at it.
 */
public class Backend {

    private static BackendServer server;

    public static synchronized BackendServer get() {
        if (server == null) {
            try {
                server = BackendServer.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("mason.base_url", server.url());
        }
        HttpConstant.BASE_URL = server.url();
        HttpConstant.BASE_PAY_URL = server.url().substring(0, server.url().length() - 1);
        return server;
    }

    /** Runs the main looper until the condition holds (the replies arrive on the main thread). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
