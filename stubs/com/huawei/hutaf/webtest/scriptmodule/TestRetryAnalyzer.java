/*
 * Stand-in for the test framework's TestRetryAnalyzer, which can't be had here. The generated test cases
 * import it; nothing of it is used.
 */
package com.huawei.hutaf.webtest.scriptmodule;

public class TestRetryAnalyzer {
}
