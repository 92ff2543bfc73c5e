/*
 * Builds an Excel workbook and a project config, then checks that GenerateCaseDesign.generate
 * writes one .aw design per named row of the configured sheet. Columns are read by their titles in
 * the first row.
 */
package com.huawei.webtest.restful.translate;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertFalse;
import static org.testng.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.testng.annotations.Test;

public class GenerateCaseDesignTest {
    @Test
    public void generateWritesOneDesignPerCaseFromTheConfiguredSheetAndTitles() throws Exception {
        Path project = Files.createTempDirectory("project");
        // The config is read from src/formdata/restdata below the project folder passed as the
        // third argument.
        Path config = project.resolve("src/formdata/restdata/config_rest.properties");
        Files.createDirectories(config.getParent());
        // sheet picks the interfaces sheet, and colName pairs body with the BODY title.
        Files.write(config, "sheet=interfaces\ncolName=body:BODY\n".getBytes(StandardCharsets.UTF_8));
        
        XSSFWorkbook book = new XSSFWorkbook();
        // A first sheet with other content, so the sheet must be found by name rather than by
        // position.
        book.createSheet("notes").createRow(0).createCell(0).setCellValue("not the interfaces");
        XSSFSheet sheet = book.createSheet("interfaces");
        // Row 2 has no uri or name and yields no design; row 3 holds values that count as empty,
        // since getUser.aw ends up with no header, query or entity.
        String[][] rows = {
            {"URI", "NAME", "METHOD", "HEADER PARAMETER", "QUERY PARAMETER", "BODY", "JSON RESPONSE"},
            {"/rest/users", "createUser", "POST", "Accept=application/json\nTrace=t1\nAuth=k=v\nNoValue", "page=1\nq=a=b", "{\"name\":\"tom\"}", "ok"},
            {"", "", "GET", "", "", "", ""},
            {"/rest/users/1", "getUser", "GET", "NA", "", "无", ""}};
        for (int r = 0; r < rows.length; r++) {
            XSSFRow row = sheet.createRow(r);
            for (int c = 0; c < rows[r].length; c++) {
                row.createCell(c).setCellValue(rows[r][c]);
            }
        }
        File excel = project.resolve("interfaces.xlsx").toFile();
        try (OutputStream out = new FileOutputStream(excel)) {
            book.write(out);
        }
        Path out = project.resolve("designs");
        
        GenerateCaseDesign.generate(excel.getPath(), out.toString(), project.toString());
        
        String[] designs = out.toFile().list();
        Arrays.sort(designs);
        assertEquals(designs, new String[] {"createUser.aw", "getUser.aw"});
        String create = XmlToTestCaseTest.read(out.resolve("createUser.aw"));
        assertTrue(create.contains("<service name=\"createUser\" uri=\"/rest/users\" method=\"POST\">"), create);
        assertTrue(create.contains("<para name=\"Accept\">application/json</para>"), create);
        assertTrue(create.contains("<para name=\"Trace\">t1</para>"), create);
        assertTrue(create.contains("<para name=\"page\">1</para>"), create);
        // Each line is split at its first =, so Auth=k=v gives Auth with k=v, and NoValue gives an
        // empty value.
        assertTrue(create.contains("<para name=\"Auth\">k=v</para>") && create.contains("<para name=\"NoValue\"></para>")
            && create.contains("<para name=\"q\">a=b</para>"), create);
        // The BODY column becomes a json entity with empty mimeType and charset.
        assertTrue(create.replaceAll("\\s", "").contains("<entitytype=\"json\"mimeType=\"\"charset=\"\">{\"name\":\"tom\"}</entity>"), create);
        // The JSON RESPONSE column is kept as the response element.
        assertTrue(create.contains("<response>ok</response>"), create);
        String get = XmlToTestCaseTest.read(out.resolve("getUser.aw"));
        assertFalse(get.contains("<header") || get.contains("<query") || get.contains("<entity"), get);
    }
}
