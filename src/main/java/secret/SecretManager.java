/*
 * Serves tunable settings whose definitions come from a JSON asset and whose chosen values live in
 * SharedPreferences. A lazily created singleton checks at construction whether the build is a
 * debug build; only then does it open the preferences and parse the asset into SecretModel
 * entries. Typed getters look a model up by key, read the stored string for it and accept that
 * string only when it matches the model's allowed values, otherwise falling back to the model's
 * default. Outside debug builds the list stays empty and the preferences unopened, so every lookup
 * by key ends in a fixed fallback.
 */
package secret;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.velreren.baselib.utils.StringUtils;

import app.config5.AppEnv;
import app.logging.Logger2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SecretManager {
    private static final String TAG = "QSecret/SecretManager";
    private static SecretManager sSingleton;
    /**
     * Empty unless initialize runs in a debug build; getSecretModel scans it in order and returns
     * the first entry whose key matches.
     */
    private List<SecretModel> mSecretModels = new ArrayList();
    private boolean mApkTest = false;
    /**
     * Stays null outside debug builds, which makes readProp return an empty string and setProp do
     * nothing.
     */
    private SharedPreferences sp = null;

    public int getPropInt(String key) {
        SecretModel model = getSecretModel(key);
        return getPropInt(model);
    }

    public boolean getPropOnOff(String key) {
        // Outside debug builds this returns false before any lookup.
        if (!this.mApkTest) {
            return false;
        }
        SecretModel model = getSecretModel(key);
        return model != null && getPropOnOff(model);
    }

    public String getPropString(String key) {
        SecretModel model = getSecretModel(key);
        return getPropString(model);
    }

    public int getPropInt(SecretModel model) {
        if (model != null) {
            // A non-release model outside test mode uses its default. Otherwise the string from
            // getPropString, already checked against the allowed values, is parsed with -1 passed
            // alongside it. A null model gives -1.
            return StringUtils.parse(!this.mApkTest && !model.isRelease() ? model.getDefaultValue() : getPropString(model), -1);
        }
        return -1;
    }

    public boolean getPropOnOff(SecretModel model) {
        boolean value = false;
        if (model != null) {
            if (this.mApkTest || model.isRelease()) {
                // Trimming lets a stored " 1 " still match an allowed "1".
                String pro = readProp(model.getKey()).trim();
                // True only when the stored text is non-empty and equals the first allowed value:
                // with values ["1","0"], a stored "1" gives true and "0" gives false. The value
                // list must have at least one entry, or get(0) throws.
                if (!(StringUtils.isEmpty(pro) || !model.getValue().get(0).equals(pro))) {
                    value = true;
                }
                return value;
            }
            // Outside test mode, a non-release model takes its default; for a boolean type without
            // one, that is "false".
            return Boolean.parseBoolean(model.getDefaultValue());
        }
        return false;
    }

    public String getPropString(SecretModel model) {
        if (model != null) {
            String s = null;
            if (this.mApkTest || model.isRelease()) {
                s = readProp(model.getKey());
                // A stored string is used only if it appears in the allowed list. An unset key
                // reads as an empty string, which is accepted only if the list contains one.
                if (model.getValue().contains(s)) {
                    return s;
                }
            }
            s = model.getDefaultValue();
            return s;
        } else {
            // A null model yields the same string that SecretModel uses as the default for the
            // string type.
            return "Gala-Release";
        }
    }

    private SecretManager() {
        initialize();
    }

    private void filterData() {
        // Removing through the iterator avoids the ConcurrentModificationException that removing
        // inside a for-each loop would raise.
        Iterator<SecretModel> iterator = this.mSecretModels.iterator();
        while (iterator.hasNext()) {
            if (!iterator.next().isRelease()) {
                iterator.remove();
            }
        }
    }

    public static SecretManager getInstance() {
        // The lock is taken only while no instance exists; the second check inside it stops two
        // threads that both saw null from each building one.
        if (sSingleton == null) {
            synchronized (SecretManager.class) {
                if (sSingleton == null) {
                    sSingleton = new SecretManager();
                }
            }
        }
        return sSingleton;
    }

    private SecretModel getSecretModel(String key) {
        for (SecretModel secretModel : this.mSecretModels) {
            if (secretModel.getKey().equals(key)) {
                return secretModel;
            }
        }
        return null;
    }

    private void initialize() {
        this.mApkTest = AppEnv.isDebugBuild();
        Object[] logArgs = new Object[2];
        logArgs[0] = "initialize: mApkTest is ";
        logArgs[1] = Boolean.valueOf(this.mApkTest);
        Logger2.debug(TAG, logArgs);
        if (this.mApkTest) {
            this.sp = AppEnv.getAppContext().getSharedPreferences("secret", 0);
            // The asset is parsed only once, because the singleton is built once.
            this.mSecretModels = JSON.parseArray(readAssetsFile(AppEnv.getAppContext(), "secret.json"), SecretModel.class);
            if (!this.mApkTest) {
                filterData();
            }
        }
    }

    private String readAssetsFile(Context context, String fileName) {
        StringBuilder stringBuilder = new StringBuilder();
        InputStream inputStream = null;
        BufferedReader reader = null;
        try {
            inputStream = context.getAssets().open(fileName);
            // Lines are appended without separators, so the parser receives the JSON text joined
            // into one line.
            reader = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));
            while (true) {
                String line = reader.readLine();
                if (line != null) {
                    stringBuilder.append(line);
                } else {
                    try {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        } catch (IOException e2) {
            // On an I/O failure the method still returns whatever was read so far, which may be an
            // empty string.
            e2.printStackTrace();
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e3) {
                e3.printStackTrace();
            }
        } catch (Throwable throwable) {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e4) {
                e4.printStackTrace();
            }
            throw throwable;
        }
        return stringBuilder.toString();
    }

    public List<SecretModel> getProperties() {
        // Returns the manager's own list, not a copy, so a caller's changes affect later lookups.
        return this.mSecretModels;
    }

    public String readProp(String key) {
        String str = "";
        // An empty string stands for both "no preferences" and "key never set".
        return this.sp != null ? this.sp.getString(key, str) : str;
    }

    public void setProp(String key, String value) {
        if (this.sp != null) {
            // SharedPreferences.apply writes to disk in the background, but the next readProp
            // already sees the new value.
            this.sp.edit().putString(key, value).apply();
        }
    }
}
