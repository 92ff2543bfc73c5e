/*
 * Stand-in for the test framework's base class of test cases, which can't be had here. The
 * generated test cases extend it; it adds nothing.
 */
package com.huawei.hutaf.webtest.scriptmodule;

public class AbstractTestCaseScript {
}
