package com.evvetra.system.utils.config;

/**
 * 应用程序配置: a key/value store that is loaded once before use.
 */
public interface IConfig {

    /** 加载配置 */
    void loadConfig();

    /** 是否已加载配置 */
    boolean isLoadConfig();

    String getString(String key, String defaultValue);

    void setString(String key, String value);

    /** 删除该键保存的值 */
    void removeEscapeKey(String key);
}
