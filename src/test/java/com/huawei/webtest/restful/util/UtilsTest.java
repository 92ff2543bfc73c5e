/*
 * Exercises Utils and GlobalVar through their shared static variable table: placeholder
 * replacement in URLs and messages, copying parts of a JSON answer into variables, and loading
 * variables from an xlsx workbook found under the working folder.
 */
package com.huawei.webtest.restful.util;

import static org.testng.Assert.assertEquals;

import com.huawei.webtest.restful.bean.OutBean;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.testng.annotations.Test;

public class UtilsTest {
    @Test
    public void placeholdersAfterAShorterValueAreReplaced() {
        // The value "ann" is shorter than the placeholder it replaces, so the text shrinks and the
        // later "{v}" must still be found.
        GlobalVar.setVar("@longUserName", "ann");
        GlobalVar.setVar("@v", "7");
        // URLs name a variable as {name}, while messages use the variable's own "@name" form.
        assertEquals(Utils.replaceUrl("/rest/{longUserName}/{v}", 0), "/rest/ann/7");
        assertEquals(Utils.replaceMsg("{\"a\":\"@longUserName\",\"b\":\"@v\"}", 0), "{\"a\":\"ann\",\"b\":\"7\"}");
    }
    
    @Test
    public void everyOutputEntryReadsTheWholeAnswer() {
        String answer = "{\"code\":\"0\",\"data\":{\"items\":[{\"id\":\"a1\"}]}}";
        // An empty path stores the whole answer, "/data/items/id" reaches through the one-element
        // items array to "a1", and "code" reads a top-level field.
        Utils.outToVar(answer, Arrays.asList(new OutBean("", "@whole"), new OutBean("/data/items/id", "@deep"),
            new OutBean("code", "@code")));
        assertEquals(GlobalVar.getVar("@whole"), answer);
        assertEquals(GlobalVar.getVar("@deep"), "a1");
        assertEquals(GlobalVar.getVar("@code"), "0");
    }
    
    @Test
    public void aNameWithoutValueAndAnEmptyRowDoNotStopTheLoading() throws Exception {
        Path project = Files.createTempDirectory("project");
        Path data = Files.createDirectories(project.resolve("src/formdata/restdata"));
        XSSFWorkbook book = new XSSFWorkbook();
        XSSFSheet sheet = book.createSheet("vars");
        sheet.createRow(0).createCell(0).setCellValue("name");
        // Names and values sit side by side in this row, so "lonely" is a name with no value cell,
        // and row 2 is never created.
        XSSFRow row = sheet.createRow(1);
        row.createCell(0).setCellValue("host");
        row.createCell(1).setCellValue("h1");
        row.createCell(2).setCellValue("lonely");
        row = sheet.createRow(3);
        row.createCell(0).setCellValue("after");
        row.createCell(1).setCellValue("gap");
        try (OutputStream out = new FileOutputStream(data.resolve("rest_parameter.xlsx").toFile())) {
            book.write(out);
        }
        String workingFolder = System.getProperty("user.dir");
        // initVar finds src/formdata/restdata/rest_parameter.xlsx relative to user.dir, so it is
        // pointed at the temp project only for that call.
        System.setProperty("user.dir", project.toString());
        try {
            GlobalVar.initVar();
        } finally {
            System.setProperty("user.dir", workingFolder);
        }
        // A missing value cell gives an empty string, and loading continues past the gap to row 3.
        assertEquals(GlobalVar.getVar("@lonely"), "");
        assertEquals(GlobalVar.getVar("@after"), "gap");
    }
}
