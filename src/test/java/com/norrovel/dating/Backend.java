package com.norrovel.dating;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.norrovel.dating.lib.constant.HttpConstant;
import com.norrovel.dating.lib.http.RestClient;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

/**
 * The backend stand-in for tests: one server per test JVM on a free loopback port, the app's base URL
 * pointed at it.
 */
public class Backend {

    private static BackendServer server;
    /**
     * Calls whose path ends with a key do not reach the stand-in: "" breaks the connection, any other
     * value is the reply's JSON. Cleared at each test's start.
     */
    public static final Map<String, String> faults = new ConcurrentHashMap<>();
    /** the app's HTTP client, so that a test can wait for the calls that an earlier test left running */
    private static final OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
        String path = chain.request().url().encodedPath();
        for (Map.Entry<String, String> fault : faults.entrySet()) {
            if (path.endsWith(fault.getKey())) {
                if (fault.getValue().isEmpty()) {
                    throw new IOException("no network for " + path);
                }
                return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                        .body(ResponseBody.create(MediaType.get("application/json"), fault.getValue())).build();
            }
        }
        return chain.proceed(chain.request());
    }).build();

    public static synchronized BackendServer get() {
        if (server == null) {
            try {
                server = BackendServer.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("mason.base_url", server.url());
            RestClient.builder.client(client);
        }
        // an earlier test's late replies are handled now, before this test signs in
        settle();
        faults.clear();
        resetEventBusMainPoster();
        HttpConstant.BASE_URL = server.url();
        HttpConstant.BASE_PAY_URL = server.url().substring(0, server.url().length() - 1);
        return server;
    }

    /** Waits until the app's calls are answered and their replies handled on the main thread. */
    public static void settle() {
        await(() -> client.dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Robolectric drops the main looper's messages between tests; a message that EventBus's main-thread
     * poster had sent is lost with them and the poster, still marked active, would never send another.
     */
    private static void resetEventBusMainPoster() {
        try {
            Field poster = EventBus.class.getDeclaredField("mainThreadPoster");
            poster.setAccessible(true);
            Object handlerPoster = poster.get(EventBus.getDefault());
            if (handlerPoster != null) {
                Field active = handlerPoster.getClass().getDeclaredField("handlerActive");
                active.setAccessible(true);
                active.setBoolean(handlerPoster, false);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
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
