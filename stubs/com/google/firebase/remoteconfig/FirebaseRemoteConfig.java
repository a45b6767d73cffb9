// Stand-in for Firebase Remote Config: fetchAndActivate reads a flat JSON object of string values
// from the file named by the system property slideshow.remoteconfig.file; unset or unreadable
// fails the task (as offline) and keeps the last activated values.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();
    private volatile Map<String, String> values = new HashMap<>();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
    }

    public Task<Boolean> fetchAndActivate() {
        TaskCompletionSource<Boolean> source = new TaskCompletionSource<>();
        new Thread(() -> {
            String file = System.getProperty("slideshow.remoteconfig.file");
            if (file == null) {
                source.setException(new IOException("offline: slideshow.remoteconfig.file is not set"));
                return;
            }
            try (Reader r = new FileReader(file)) {
                Map<String, String> read = new Gson().fromJson(r, new TypeToken<Map<String, String>>() {}.getType());
                values = read == null ? new HashMap<>() : read;
                // Always true here. The SDK gives false when the fetched values were already
                // active.
                source.setResult(true);
            } catch (IOException | RuntimeException e) {
                source.setException(e);
            }
        }).start();
        return source.getTask();
    }

    public String getString(String key) {
        String v = values.get(key);
        return v == null ? "" : v;
    }
}
