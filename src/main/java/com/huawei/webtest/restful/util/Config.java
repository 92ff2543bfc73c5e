/*
 * Loads a UTF-8 properties file into one static Properties table that all callers share, and
 * answers key lookups from it. init clears the table first, so each call replaces the earlier
 * content; a missing file leaves the table empty, and errors while loading or closing are logged
 * instead of thrown. getVarPrefix caches its answer on the first call, so init should run before
 * it, and a later init does not change the cached prefix.
 */
package com.huawei.webtest.restful.util;

import com.huawei.hutaf.webtest.loghelper.ExcuteLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * 配置文件读取类:
 * 
 */
public class Config {
    /**
     * Cached variable prefix, where empty means not yet resolved; once set it is never reset.
     */
    private static String prefixVar = "";
    
    /**
     * 定义Properties变量
     */
    private static Properties prop = new Properties();
    
    /**
     * 初始化配置文件, 
     *   读入配置文件的内容
     * @param path
     */
    public static void init(String path) {
        // Clearing first keeps keys from an earlier file from surviving a reload.
        prop.clear();
        File file = new File(path);
        if (file.exists()) {
            FileInputStream in = null;
            try {
                in = new FileInputStream(file);
                // Reading through a UTF-8 reader, rather than load(InputStream), which uses
                // ISO-8859-1, keeps non-Latin values as written.
                prop.load(new InputStreamReader(in, "utf-8"));
            } catch (Exception e) {
                ExcuteLogger.getInstance().error("load file failed. error is: " + e.getMessage());
            } finally {
                try {
                    if (in != null)
                        in.close();
                } catch (Exception e) {
                    ExcuteLogger.getInstance().error(e.getMessage());
                }
            }
        }
    }
    
    /**
     * 获取指定key值的value
     * @param key
     * @return 指定key所对应的值
     */
    public static String getValue(String key) {
        // Gives null when the key is absent, or when init has not loaded any file.
        return prop.getProperty(key);
    }
    
    /**
     * 获取变量的前缀, 这个属性来自config配置文件
     * @return 变量前缀
     */
    public static String getVarPrefix() {
        // With no var_prefix key configured, the prefix becomes "@", so a variable named ip is
        // stored as "@ip".
        if (prefixVar.isEmpty()) {
            // 先从配置文件读取, 如果没有配置则默认为@
            prefixVar = prop.getProperty(Contents.VAR_PREFIX);
            if (prefixVar == null || prefixVar.isEmpty()) {
                Log.info("can not read var prefix from config file.");
                prefixVar = "@";
            }
        }
        return prefixVar;
    }
    
    /**
     * 获取配置文件config_rest.properties路径
     * @param proPath
     * @return 配置文件路径全名
     */
    public static String getConfigFilePath(String proPath) {
        // For example, "/work/proj" gives
        // "/work/proj/src/formdata/restdata/config_rest.properties"; the separators here are
        // always forward slashes.
        String configFilepath = proPath + "/src/formdata/restdata/config_rest.properties";
        Log.info("rest config path: " + configFilepath);
        return configFilepath;
    }
}
