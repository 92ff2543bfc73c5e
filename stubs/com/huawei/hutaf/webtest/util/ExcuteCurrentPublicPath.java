/*
 * Stand-in for the test framework's path helper, which can't be had here: the runtime path and
 * the project path are both the working folder.
 */
package com.huawei.hutaf.webtest.util;

public class ExcuteCurrentPublicPath {
    public static String getRuntimePath() {
        return System.getProperty("user.dir");
    }
    
    public static String getProjectPath() {
        return System.getProperty("user.dir");
    }
}
