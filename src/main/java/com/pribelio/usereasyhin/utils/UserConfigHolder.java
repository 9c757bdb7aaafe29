/*
 * Keeps a UserConfig cached in memory and persisted as JSON in shared preferences, under a key
 * built from the user's uin. getConfig lazily creates the holder, which reads the stored config
 * once. setConfig replaces the config in memory and writes it back. clear drops the holder, so the
 * next getConfig recomputes the key from the current personal info.
 */
package com.pribelio.usereasyhin.utils;

import com.pribelio.common.protocol.GetPersonalInfoRequest;
import com.pribelio.common.utils.SharePreferenceUtil;
import com.pribelio.usereasyhin.EHApp;
import com.pribelio.usereasyhin.entity.UserConfig;
import com.pribelio.usereasyhin.manager.UserManager;

public class UserConfigHolder {

    private static UserConfigHolder instance;

    private UserConfig config;
    private String cacheKey="";

    private UserConfigHolder() {
        // The key is computed once per holder: uin 42 gives "42_user_config", and no personal info
        // gives "user_config".
        cacheKey = buildCacheKey();
        config = loadConfig(cacheKey);
    }

    public static void init() {
        instance = new UserConfigHolder();
    }

    public static void clear() {
        instance = null;
    }

    public static UserConfig getConfig() {
        if (instance == null) {
            init();
        }
        return instance.config;
    }

    /**
     * Does nothing until getConfig or init has created the holder; a null config is also ignored.
     */
    public static void setConfig(UserConfig config) {
        if (instance != null) {
            instance.updateConfig(config);
        }
    }

    private String buildCacheKey() {
        GetPersonalInfoRequest.PersonalInfoEntity personalInfo = UserManager.getPersonalInfo();
        if (personalInfo != null) {
            return personalInfo.getUin() + "_user_config";
        }
        return "user_config";
    }

    private UserConfig loadConfig(String cacheKey) {
        UserConfig cfg;
        try {
            // Any failure while reading or parsing the stored JSON falls back to a fresh
            // UserConfig.
            cfg = UserConfig.initFromJson(SharePreferenceUtil.getString(EHApp.getInstance(), cacheKey));
        } catch (Exception e) {
            e.printStackTrace();
            cfg = new UserConfig();
        }
        return cfg;
    }

    private void updateConfig(UserConfig config) {
        if (config != null) {
            this.config = config;
            saveConfig();
        }
    }

    private void saveConfig() {
        try {
            // Serialisation and write errors are only printed, so the in-memory config stays
            // updated even when it was not persisted.
            String cfg = JsonUtils.toJson(config);
            SharePreferenceUtil.putString(EHApp.getInstance(), cacheKey, cfg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
