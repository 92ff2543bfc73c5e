package com.huawei.webtest.restful.util;

import com.huawei.hutaf.webtest.loghelper.ExcuteLogger;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * 全局变量类:
 * 
 */
public class GlobalVar {
    
    /**
     * 用于保存全局变量
     */
    private static Map<String, String> mVars = new HashMap<String, String>();
    
    /**
     * 添加全局变量. 如果变量名已存在, 则覆写.
     * @param varName 变量名
     * @param varValue 变量值
     */
    public static void setVar(String varName, String varValue) {
        // Last write wins for a repeated name.
        mVars.put(varName, varValue);
    }
    
    /**
     * 通过全局变量名获取全局变量值
     * @param varName 全局变量名
     * @return 全局变量值(若变量不存在返回null)
     */
    public static String getVar(String varName) {
        return mVars.get(varName);
    }
    
    /**
     * 初始化变量
     */
    public static void initVar() {
        // 初始化config配置信息
        Config.init(Config.getConfigFilePath(ProjectPath.getPath()));
        
        // 构建变量excel文件名称
        String filepath = getVarFilePath();
        // Config.init above must run first so the key prefix below comes from
        // config_rest.properties.
        XSSFWorkbook book = ExcelUtil.read2007(filepath);
        if (book == null) {
            Log.info("init rest global var faild.");
            return;
        }
        XSSFSheet sheet = ExcelUtil.getSheet(book, "全局变量定义");
        
        // Falls back to the first sheet when no sheet has that name.
        if (sheet == null) {
            sheet = book.getSheetAt(0);
        }
        int maxRow = sheet.getLastRowNum();// 如340行, 索引是0-339,
        
        for (int row = 1; row <= maxRow; row++) {// 注意第一行是titile, 从第二行开始
            // A row never written comes back null and holds no variables.
            XSSFRow rowd = sheet.getRow(row);
            if (rowd == null) {
                continue;
            }
            
            short cellNum = rowd.getLastCellNum();
            // 全局变量成对出现. 变量名-变量值
            short num = 0;// 列号
            // Cells are read in pairs, columns 0/1, 2/3 and so on; lastCellNum 5 gives names at 0,
            // 2 and 4.
            for (num = 0; num < cellNum; num += 2) {
                XSSFCell cellVarName = rowd.getCell(num);// 取变量名
                // A missing value cell reads as a blank one, so the variable gets an empty value.
                XSSFCell cellVarValue = rowd.getCell(num + 1, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK);// 取变量值
                if (cellVarName == null) {
                    continue;
                }
                // 获取变量名和值
                String vname = cellVarName.getStringCellValue();
                String value = "";
                // 常见类型判断, 避免暴出异常: getStringCellValue
                int valueType = cellVarValue.getCellType();
                // Numeric and formula cells give the raw stored text, so 3 stays "3" rather than
                // "3.0", and a formula gives its cached result.
                if (valueType == Cell.CELL_TYPE_NUMERIC || valueType == Cell.CELL_TYPE_FORMULA) {
                    value = cellVarValue.getCTCell().getV();// 直接取出单元格的值
                } else if (valueType == Cell.CELL_TYPE_STRING) {
                    value = cellVarValue.getStringCellValue();
                } else if (valueType == Cell.CELL_TYPE_BOOLEAN) {
                    value = String.valueOf(cellVarValue.getBooleanCellValue());
                } else if (valueType == Cell.CELL_TYPE_ERROR) {
                    value = cellVarValue.getErrorCellString();
                } else {
                    value = cellVarValue.getStringCellValue();
                }
                // 如果变量名是空, 则跳过此变量
                if (vname.trim().isEmpty()) {// 去空格
                    continue;
                }
                // The stored key is prefix plus the untrimmed name, e.g. "@ip"; a name " ip"
                // becomes "@ ip".
                GlobalVar.setVar(Config.getVarPrefix() + vname, value);
            }
        }
    }
    
    /**
     * 获取变量文件路径
     * @return 变量文件全路径
     */
    private static String getVarFilePath() {
        String proPath = ProjectPath.getPath();
        String configurationPath = proPath + File.separator
            + "src/formdata/restdata" + File.separator
            + "rest_parameter.xlsx";
        ExcuteLogger.getInstance().info("rest data configurationPath: " + configurationPath);
        Log.info("rest data configurationPath: " + configurationPath);
        return configurationPath;
    }
    
    public static void main(String[] args) {
        initVar();
        System.out.println(2);
        System.out.println(0 & 1);
        System.out.println(0 | 1);
        System.out.println(0 ^ 5);
        System.out.println(0 | 3);
        
        // These lookups assume the default "@" prefix.
        System.out.println(getVar("@ip"));
        System.out.println(getVar("@port"));
        System.out.println(getVar("@var_3"));
        System.out.println(getVar("@var_4"));
        System.out.println(getVar("@var_5"));
        System.out.println(getVar("@var_6"));
    }
}
