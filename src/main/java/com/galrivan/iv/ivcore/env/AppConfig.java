/*
 * Keeps a lazily created singleton that reports the app environment, TEST or PRODUCTION, read from
 * SpeakerPreferences; setEnv only writes the preference, so the cached value changes on the next
 * getCurrentEnv2 call.
 */
package com.galrivan.iv.ivcore.env;

import android.util.Log;

import org.velreren.context.QyContext;
import org.velreren.speaker.SpeakerPreferences;

public class AppConfig {

    private static AppConfig instance;

    private AppConfig() {

    }

    public static AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    private static Environment currentEnv = Environment.PRODUCTION;

    public Environment getCurrentEnv2() {
        String appEnvironment = SpeakerPreferences.getAppEnvironment(QyContext.getAppContext());
        Log.i("AppConfig", "getCurrentEnv() appEnvironment: " + appEnvironment);

        // A stored value matching neither enum name leaves currentEnv as it was, which starts as
        // PRODUCTION.
        if (appEnvironment.equals(Environment.PRODUCTION.name())) {
            currentEnv = Environment.PRODUCTION;
        } else if (appEnvironment.equals(Environment.TEST.name())) {
            currentEnv = Environment.TEST;
        }
        return currentEnv;
    }

    public void setEnv(Environment env) {
        SpeakerPreferences.setAppEnvironment(QyContext.getAppContext(), env.toString());
    }

    public enum Environment {
        TEST, PRODUCTION;
    }
}
