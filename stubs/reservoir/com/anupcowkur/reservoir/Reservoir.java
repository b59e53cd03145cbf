// Stand-in for the Reservoir disk cache (com.anupcowkur:reservoir, not served), written from the app's calls: each key is a JSON file written with Gson under the app's cache folder.
package com.anupcowkur.reservoir;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Reservoir {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Gson GSON = new Gson();

    private static File directory;
    private static long maxSize;

    private Reservoir() {
    }

    /** Opens the cache in cacheDir/reservoir; when the files pass maxSize bytes the oldest go first. */
    public static synchronized void init(Context context, long maxSize) throws IOException {
        File dir = new File(context.getCacheDir(), "reservoir");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create the cache folder " + dir);
        }
        Reservoir.directory = dir;
        Reservoir.maxSize = maxSize;
    }

    public static void put(String key, Object object) throws IOException {
        byte[] json = GSON.toJson(object).getBytes(StandardCharsets.UTF_8);
        synchronized (Reservoir.class) {
            File dir = folder();
            if (json.length > maxSize) {
                throw new IOException("Object is bigger than the cache");
            }
            Files.write(fileOf(dir, key).toPath(), json);
            trim(dir);
        }
    }

    public static <T> T get(String key, Class<T> classOfT) throws IOException {
        String json;
        synchronized (Reservoir.class) {
            File file = fileOf(folder(), key);
            if (!file.isFile()) {
                throw new IOException("Key not found: " + key);
            }
            json = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        }
        return GSON.fromJson(json, classOfT);
    }

    public static void putAsync(String key, Object object, ReservoirPutCallback callback) {
        EXECUTOR.execute(() -> {
            try {
                put(key, object);
                MAIN.post(callback::onSuccess);
            } catch (Exception e) {
                MAIN.post(() -> callback.onFailure(e));
            }
        });
    }

    public static <T> void getAsync(String key, Class<T> classOfT, ReservoirGetCallback<? super T> callback) {
        EXECUTOR.execute(() -> {
            try {
                T value = get(key, classOfT);
                MAIN.post(() -> callback.onSuccess(value));
            } catch (Exception e) {
                MAIN.post(() -> callback.onFailure(e));
            }
        });
    }

    public static void clear() throws IOException {
        synchronized (Reservoir.class) {
            File[] files = folder().listFiles();
            if (files != null) {
                for (File file : files) {
                    if (!file.delete()) {
                        throw new IOException("Cannot delete " + file);
                    }
                }
            }
        }
    }

    /** A null callback clears all the same and reports nothing. */
    public static void clearAsync(ReservoirClearCallback callback) {
        EXECUTOR.execute(() -> {
            try {
                clear();
                if (callback != null) {
                    MAIN.post(callback::onSuccess);
                }
            } catch (Exception e) {
                if (callback != null) {
                    MAIN.post(() -> callback.onFailure(e));
                }
            }
        });
    }

    private static File folder() throws IOException {
        if (directory == null) {
            throw new IOException("Reservoir is not initialised: call init first");
        }
        return directory;
    }

    private static File fileOf(File dir, String key) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(key.getBytes(StandardCharsets.UTF_8));
            StringBuilder name = new StringBuilder();
            for (byte b : digest) {
                name.append(String.format("%02x", b));
            }
            return new File(dir, name.toString());
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void trim(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        for (File file : files) {
            total += file.length();
        }
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        for (int i = 0; total > maxSize && i < files.length; i++) {
            total -= files[i].length();
            files[i].delete();
        }
    }
}
