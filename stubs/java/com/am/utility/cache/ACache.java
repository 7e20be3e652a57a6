// Stand-in for am.utility's ACache (not served by any registry): a file-backed key/value cache with optional expiry,
// one directory per cache name under the app's cache dir, one file per key.
package com.am.utility.cache;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Each entry is a file named after the URL-encoded key: an 8-byte expiry time in epoch
 * milliseconds (0 = never) followed by the value's bytes (UTF-8 text or a serialized object).
 */
public class ACache {

    public static final String DEFAULT_NAME = "ACache";

    private static final Map<String, ACache> INSTANCES = new HashMap<>();

    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
    }

    public static ACache get(Context context) {
        return get(context, DEFAULT_NAME);
    }

    /** One cache per directory {@code getCacheDir()/cacheName}; the same name gives the same instance. */
    public static ACache get(Context context, String cacheName) {
        File dir = new File(context.getCacheDir(), String.valueOf(cacheName));
        synchronized (INSTANCES) {
            String path = dir.getAbsolutePath();
            ACache cache = INSTANCES.get(path);
            if (cache == null) {
                cache = new ACache(dir);
                INSTANCES.put(path, cache);
            }
            return cache;
        }
    }

    public void put(String key, String value) {
        put(key, value, -1);
    }

    /** Keeps the value for saveTimeSeconds; a value of 0 or less means no expiry. A null value removes the key. */
    public void put(String key, String value, int saveTimeSeconds) {
        if (value == null) {
            remove(key);
            return;
        }
        write(key, value.getBytes(StandardCharsets.UTF_8), saveTimeSeconds);
    }

    /** Stores a serialized copy of value with no expiry; a null value removes the key. */
    public void put(String key, Serializable value) {
        if (value == null) {
            remove(key);
            return;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            out.close();
            write(key, bytes.toByteArray(), -1);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** The stored text, or null when the key is missing or expired (an expired entry is deleted). */
    public String getAsString(String key) {
        byte[] data = read(key);
        return data == null ? null : new String(data, StandardCharsets.UTF_8);
    }

    /** The stored object, or null when the key is missing, expired or not readable as an object. */
    public Object getAsObject(String key) {
        byte[] data = read(key);
        if (data == null) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
            try {
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }

    public synchronized boolean remove(String key) {
        return file(key).delete();
    }

    /** Deletes every entry of this cache. */
    public synchronized void clear() {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    private synchronized void write(String key, byte[] data, int saveTimeSeconds) {
        dir.mkdirs();
        long expireAt = saveTimeSeconds > 0 ? System.currentTimeMillis() + saveTimeSeconds * 1000L : 0L;
        try {
            DataOutputStream out = new DataOutputStream(new FileOutputStream(file(key)));
            try {
                out.writeLong(expireAt);
                out.write(data);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private synchronized byte[] read(String key) {
        File f = file(key);
        if (!f.isFile()) {
            return null;
        }
        try {
            DataInputStream in = new DataInputStream(new FileInputStream(f));
            long expireAt;
            byte[] data;
            try {
                expireAt = in.readLong();
                data = new byte[(int) f.length() - 8];
                in.readFully(data);
            } finally {
                in.close();
            }
            if (expireAt > 0 && System.currentTimeMillis() > expireAt) {
                f.delete();
                return null;
            }
            return data;
        } catch (IOException e) {
            return null;
        }
    }

    private File file(String key) {
        try {
            return new File(dir, URLEncoder.encode(String.valueOf(key), "UTF-8"));
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
