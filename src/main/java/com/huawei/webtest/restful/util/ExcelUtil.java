/*
 * Opens Excel workbooks from disk and reads sheets and cells as strings. read handles the older
 * binary format through HSSF, and read2007 handles the OOXML format through XSSF; both close their
 * stream and return null instead of throwing when the file cannot be opened or parsed. The XSSF
 * helpers take a null workbook or sheet and give back null or an empty string, so read2007,
 * getSheet, builColNameToCellNum and getCellValue can be chained. builColNameToCellNum maps header
 * texts in row 0 to column indexes, which getCellValue then uses together with a row number.
 */
package com.huawei.webtest.restful.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * excel文件读取:
 * 
 */
public class ExcelUtil {
    
    /**
     * 读取excel文件, 获取excel文件对象
     *   读取文件, 并构建文件流, 然后初始化成可以操作的对象
     * @param filepath 文件名称全路径
     * @return 操作文件工作簿对象
     */
    public static HSSFWorkbook read(String filepath) {
        // Only a directory is rejected up front; a path that does not exist fails in
        // FileInputStream, the trace is printed and null is returned.
        File file = new File(filepath);
        if (file.isDirectory()) {
            return null;
        }
        FileInputStream in = null;
        HSSFWorkbook book = null;
        try {
            in = new FileInputStream(file);
            // The constructor reads the whole stream, so closing it in finally does not affect the
            // returned workbook.
            book = new HSSFWorkbook(in);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return book;
    }
    
    /**
     * 适用于office 2007 的excelop操作对象
     * @param filepath
     * @return
     */
    public static XSSFWorkbook read2007(String filepath) {
        File file = new File(filepath);
        // Unlike read, a missing file is rejected before any stream is opened.
        if (!file.exists() || file.isDirectory()) {
            return null;
        }
        FileInputStream in = null;
        XSSFWorkbook book = null;
        try {
            in = new FileInputStream(file);
            book = new XSSFWorkbook(in);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return book;
    }
    
    /**
     * 操作工作表的方法
     * @param book
     * @param sheetName
     * @return 返回分页, 如果失败则返回null
     */
    public static HSSFSheet getSheet(HSSFWorkbook book, String sheetName) {
        if (book == null) {
            return null;
        }
        // Gives null when no sheet has that name.
        return book.getSheet(sheetName);
    }
    
    public static XSSFSheet getSheet(XSSFWorkbook book, String sheetName) {
        if (book == null) {
            return null;
        }
        return book.getSheet(sheetName);
    }
    
    /**
     * 一次遍历构建<列名  列编号>键值对
     * @param sheet
     * @param names
     */
    public static Map<String, Integer> builColNameToCellNum(XSSFSheet sheet, String[] names) {
        // Null input gives null, not an empty map.
        if (sheet == null || names == null) {
            return null;
        }
        Map<String, Integer> nameToNum = new HashMap<String, Integer>();
        // Row 0 is taken as the header row.
        XSSFRow row = sheet.getRow(0);// 获取第一行
        short len = row.getLastCellNum();
        // getLastCellNum is one past the last cell index, so three header cells give 3 and i runs
        // from 0 to 2.
        for (int i = 0; i < len; i++) {
            XSSFCell cell = row.getCell(i);
            String firstLineStr = cell.getStringCellValue();// 第一行字符串
            for (int j = 0; j < names.length; j++) {
                // Matching is exact and case-sensitive, so a "uri" header does not match "URI";
                // names absent from the header row are absent from the map.
                if (names[j].equals(firstLineStr)) {
                    nameToNum.put(names[j], i);// 设置列名->列编号, 从0开始
                    break;// 找到就开始找下一列
                }
            }
            // Stops early once every name is found; with duplicates in names the size never
            // reaches the length, so every column is scanned.
            if (nameToNum.size() == names.length) {
                break;// 全部匹配, 跳出循环, 提升查询效率
            }
        }
        // For example, the headers NAME, URI and METHOD with defaultColName give {NAME=0, URI=1,
        // METHOD=2}.
        return nameToNum;
    }
    
    /**
     * 根据编号获取单元格的内容
     * @param sheet
     * @param rowNum 行编号, 从0开始
     * @return 单元格字符串
     */
    public static String getCellValue(XSSFSheet sheet, int rowNum, int cellNum) {
        // A null sheet, a missing row and a missing cell all give an empty string, the same as a
        // blank cell.
        if (sheet == null) {
            return "";
        }
        XSSFRow row = sheet.getRow(rowNum);
        if (row == null) {
            return "";
        }
        XSSFCell cell = row.getCell(cellNum);
        if (cell == null) {
            return "";
        }
        return cell.getStringCellValue();
    }
    
    /**
     * Prints the sheet name, then the text of each cell row by row.
     */
    public static void main(String[] args) {
        String filepath =
            "C:\\Users" + "\\user01\\Desktop\\接口协议\\" + "协议接口" + ".xlsx";
        XSSFWorkbook book = read2007(filepath);
        XSSFSheet sheet = getSheet(book, "模板定义");// 获取指定sheet表
        sheet = book.getSheetAt(0); // 默认取得第一个sheet
        System.out.println(sheet.getSheetName());
        // getLastRowNum is the zero-based index of the last row, so the loop uses <=; ten rows
        // give 9, covering rows 0 to 9.
        int rowNum = sheet.getLastRowNum();// 有数据的行编号从0开始编号
        for (int row = 0; row <= rowNum; row++) {
            XSSFRow rowd = sheet.getRow(row);
            short len = rowd.getLastCellNum();
            for (int i = 0; i < len; i++) {
                XSSFCell cellData = rowd.getCell(i);
                System.out.println(cellData.getStringCellValue());
            }
        }
        System.out.println();
    }
    
}
