/*
 * Stand-in for the test framework's execution logger, which can't be had here: it prints to the
 * console.
 */
package com.huawei.hutaf.webtest.loghelper;

public class ExcuteLogger {
    private static final ExcuteLogger INSTANCE = new ExcuteLogger();
    
    public static ExcuteLogger getInstance() {
        return INSTANCE;
    }
    
    public void info(String msg) {
        System.out.println("INFO  " + msg);
    }
    
    public void error(String msg) {
        System.err.println("ERROR " + msg);
    }
}
