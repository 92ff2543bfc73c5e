/*
 * Resolves the project root path. If startup.properties exists as a regular file in the runtime
 * directory, the run is treated as a release and environment.path is read from that file;
 * otherwise the project path comes from ExcuteCurrentPublicPath. The result is logged and
 * returned, and it is null when the file cannot be read or lacks the key.
 */
package com.huawei.webtest.restful.util;

import com.huawei.hutaf.webtest.loghelper.ExcuteLogger;
import com.huawei.hutaf.webtest.util.ExcuteCurrentPublicPath;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

public class ProjectPath {
    
    /*
     * 获取工程路径下的startup.properties中的environment.path
     */
    public static String getPath() {
        // 正式发布执行
        String environmentPath = null;
        
        // Release mode holds only when startup.properties is a regular file in the runtime
        // directory.
        if (!isDevMode()) {
            String runtimePath = ExcuteCurrentPublicPath.getRuntimePath();
            ExcuteLogger.getInstance().info("(getPropValue) runtimePath: " + runtimePath);
            
            File file = new File(runtimePath, "startup.properties");
            
            // The file is checked again here; if it has gone since isDevMode ran, environmentPath
            // stays null.
            if (file.exists()) {
                
                FileInputStream fis = null;
                
                Properties pops = new Properties();
                
                try {
                    
                    fis = new FileInputStream(file);
                    
                    // Properties.load with a byte stream reads ISO-8859-1, so non-Latin characters
                    // in the path need escapes in the file.
                    pops.load(fis);
                }
                catch (Exception e) {
                    
                    // The error is only logged, so pops may be empty and getProperty below gives
                    // null.
                    ExcuteLogger.getInstance().error(
                        "load file failed. error is: " + e.getMessage());
                }
                
                finally {
                    try {
                        
                        if (fis != null)
                            fis.close();
                    }
                    catch (Exception e) {
                        
                        ExcuteLogger.getInstance().error(e.getMessage());
                    }
                    
                }
                // Read after the stream is closed, since Properties keeps the loaded values in
                // memory.
                environmentPath = pops.getProperty("environment.path");
            }
        }
        else {
            // 开发环境下执行
            environmentPath = ExcuteCurrentPublicPath.getProjectPath();
        }
        
        Log.info("project path: " + environmentPath);
        return environmentPath;
    }
    
    /**
     * 判断环境
     */
    private static boolean isDevMode() {
        boolean isDev = true;
        
        // 通过读取startup.properties, 判断开发还是发布环境
        File file = new File(ExcuteCurrentPublicPath.getRuntimePath(), "startup.properties");
        
        // A directory named startup.properties does not count, so the run stays in development
        // mode.
        if (file.exists() && file.isFile()) {
            isDev = false;
        }
        return isDev;
    }
    
}
