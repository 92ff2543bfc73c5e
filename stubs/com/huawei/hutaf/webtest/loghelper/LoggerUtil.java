/*
 * Stand-in for the test framework's LoggerUtil, which can't be had here. The generated test cases
 * import it; nothing of it is used.
 */
package com.huawei.hutaf.webtest.loghelper;

public class LoggerUtil {
}
