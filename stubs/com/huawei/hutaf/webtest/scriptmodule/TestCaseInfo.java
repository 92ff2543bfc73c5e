/*
 * Stand-in for the test framework's test case annotation, which can't be had here: the case's
 * name and number.
 */
package com.huawei.hutaf.webtest.scriptmodule;

public @interface TestCaseInfo {
    String name();
    
    String number();
}
