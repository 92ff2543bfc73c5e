/*
 * Checks that ProjectPath.getPath follows the working folder as its runtime path, and that a
 * startup.properties file there redirects it to the file's environment.path value.
 */
package com.huawei.webtest.restful.util;

import static org.testng.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.testng.annotations.Test;

public class ProjectPathTest {
    @Test
    public void startupPropertiesInTheRuntimePathSwitchesToItsEnvironmentPath() throws Exception {
        String workingFolder = System.getProperty("user.dir");
        Path runtime = Files.createTempDirectory("runtime");
        System.setProperty("user.dir", runtime.toString());
        try {
            // With no startup.properties yet in the fresh temp folder, the path is that folder
            // itself.
            assertEquals(ProjectPath.getPath(), runtime.toString());
            Files.write(runtime.resolve("startup.properties"),
                "environment.path=/opt/project\n".getBytes(StandardCharsets.UTF_8));
            assertEquals(ProjectPath.getPath(), "/opt/project");
        } finally {
            // user.dir is JVM-wide, so it is restored even when an assertion fails, keeping later
            // tests on the real working folder.
            System.setProperty("user.dir", workingFolder);
        }
    }
}
