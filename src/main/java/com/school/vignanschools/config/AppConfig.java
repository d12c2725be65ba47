package com.school.vignanschools.config;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;

import com.school.vignanschools.R;

/** The app's own settings (not the "Users" preferences, which a logout clears). */
public class AppConfig {
    private static Context applicationContext;
    private final Context context;

    /** May be built with an activity that is not attached yet (a field initialiser): it is read lazily. */
    public AppConfig(Context context) {
        this.context = context;
    }

    private Context appContext() {
        boolean attached = !(context instanceof ContextWrapper) || ((ContextWrapper) context).getBaseContext() != null;
        if (attached) applicationContext = context.getApplicationContext();
        return applicationContext;
    }

    private SharedPreferences preferences() {
        return appContext().getSharedPreferences("AppConfig", Context.MODE_PRIVATE);
    }

    public String getBaseUrl() {
        return appContext().getString(R.string.base_url);
    }

    public String getGcmId() {
        return getValue("gcm_id");
    }

    public String getAudioUrl() {
        return getValue("audio_url");
    }

    public String getValue(String key) {
        return preferences().getString(key, "");
    }

    public void putValue(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }
}
