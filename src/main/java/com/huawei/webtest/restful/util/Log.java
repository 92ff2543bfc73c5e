/*
 * Static pass-throughs send debug, info and error messages, the last optionally with a throwable,
 * to one shared log4j logger named "restful", so no caller holds a logger of its own.
 */
package com.huawei.webtest.restful.util;

import org.apache.log4j.Logger;

/**
 * The library's log, on log4j (configured by log4j.properties).
 */
public class Log {
    private static Logger logger = Logger.getLogger("restful");
    
    public static void debug(Object msg) {
        logger.debug(msg);
    }
    
    public static void info(Object msg) {
        logger.info(msg);
    }
    
    public static void error(Object msg) {
        logger.error(msg);
    }
    
    public static void error(Object msg, Throwable t) {
        logger.error(msg, t);
    }
}
