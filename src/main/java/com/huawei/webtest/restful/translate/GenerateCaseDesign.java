/*
 * Generates one case-design .aw file per spreadsheet row from an .xlsx interface sheet. generate
 * loads the configuration first, because getSheetName and getColName read the sheet name and
 * column titles from it; the header row then maps those titles to cell numbers. Each data row
 * becomes a services document with a single service (name, uri, method), a config with empty ip
 * and port, a request built from the header, query and JSON body cells, and the response text. The
 * document is saved as <name>.aw in outFolder.
 */
package com.huawei.webtest.restful.translate;

import com.huawei.webtest.restful.util.Config;
import com.huawei.webtest.restful.util.Contents;
import com.huawei.webtest.restful.util.ExcelUtil;
import com.huawei.webtest.restful.util.XmlUtil;

import java.util.HashMap;
import java.util.Map;

import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.tree.BaseElement;

public class GenerateCaseDesign {
public static void main(String[] args) {
	// Uses the working directory as output folder and an empty configuration path.
	System.out.println(System.getProperty("user.dir"));
	generate("C:\\Users\\tester\\Desktop\\接口协议\\协议接口.xlsx",System.getProperty("user.dir"),"");
}
/**
 * 
 * @param excelFile excel文件路径
 * @param outFolder 生成的用例路径
 * @param proPath 配置文件路径
 */
	public static void generate(String excelFile, String outFolder, String proPath) {
		XSSFWorkbook workbook = ExcelUtil.read2007(excelFile);
		// Must run before getSheetName and getColName, which read the "sheet" and "colName" keys.
		Config.init(Config.getConfigFilePath(proPath));
		String sheetName = getSheetName();
		XSSFSheet sheet = ExcelUtil.getSheet(workbook, sheetName);
		// When the configured sheet is not found, the first sheet is used.
		if (sheet == null) {
			sheet = workbook.getSheetAt(0);
		}
		String[] cols = getColName();
		// cols is read by fixed position below (0 name, 1 uri, 2 method, 3 header, 4 query, 5
		// body, 6 response), so Contents.alisColName must list at least seven aliases in that
		// order.
		Map<String, Integer> colNameToCellNum = ExcelUtil.builColNameToCellNum(sheet, cols);
		int maxRow = sheet.getLastRowNum();
		// Row 0 holds the column titles, so data starts at row 1, and a row with both name and uri
		// empty is skipped.
		for (int rowIndex = 1; rowIndex <= maxRow; rowIndex++) {
			String name = ExcelUtil.getCellValue(sheet, rowIndex, colNameToCellNum.get(cols[0]));
			String uri = ExcelUtil.getCellValue(sheet, rowIndex, colNameToCellNum.get(cols[1]));
			String method = ExcelUtil.getCellValue(sheet, rowIndex, colNameToCellNum.get(cols[2]));
			String header = ExcelUtil.getCellValue(sheet, rowIndex, colNameToCellNum.get(cols[3]));
			String query = ExcelUtil.getCellValue(sheet, rowIndex, colNameToCellNum.get(cols[4]));
			String request = ExcelUtil.getCellValue(sheet, rowIndex, colNameToCellNum.get(cols[5]));
			String response = ExcelUtil.getCellValue(sheet, rowIndex, colNameToCellNum.get(cols[6]));

			if (name.isEmpty() && uri.isEmpty())
				continue;

			Document doc= DocumentHelper.createDocument();
			Element root = new BaseElement("services");
			doc.setRootElement(root);

			Element service = new BaseElement("service");
			service.addAttribute("name", name);
			service.addAttribute("uri", uri);
			service.addAttribute("method", method);

			Element config = new BaseElement("config");
			config.addAttribute("ip", "");
			config.addAttribute("port", "");
			service.add(config);

			Element eRequest = new BaseElement("request");
			if (checkValid(header)) {
				Element eHeader = new BaseElement("header");
				// Lines are split on "\n" only, so a carriage return from a "\r\n" cell stays at
				// the end of the value; empty lines are skipped.
				String[] headers = header.split("\n");
				for (int i = 0; i < headers.length; i++) {
					if (headers[i].isEmpty())
						continue;
					// Each line is "key=value": the value is all the text after the first "=", and a
					// line without "=" gives an empty value.
					String[] hd = headers[i].split("\\=", 2);
					Element param = new BaseElement("para");
					param.addAttribute("name", hd[0]);
					param.setText(hd.length > 1 ? hd[1] : "");
					eHeader.add(param);
				}
				eRequest.add(eHeader);
			}
			if (checkValid(query)) {
				Element eQuery = new BaseElement("query");
				String[] querys = query.split("\n");
				for (int i = 0; i < querys.length; i++) {
					if (querys[i].isEmpty())
						continue;
					// Uses the same key=value rule as the header lines.
					String[] qy = querys[i].split("\\=", 2);
					Element param = new BaseElement("para");
					param.addAttribute("name", qy[0]);
					param.setText(qy.length > 1 ? qy[1] : "");
					eQuery.add(param);
				}
				eRequest.add(eQuery);
			}

			if (checkValid(request)) {
				Element entity = new BaseElement("entity");
				entity.addAttribute("type", "json");
				entity.addAttribute("mimeType", "");
				entity.addAttribute("charset", "");
				// The body cell is stored verbatim as the entity text; CaseDesignToXml later
				// parses it as a JSON object.
				entity.setText(request);
				eRequest.add(entity);
			}
			Element eResponse = new BaseElement("response");	
			// Unlike header, query and body, the response cell is stored even when it is empty.
			eResponse.setText(response);
			service.add(eRequest);
			service.add(eResponse);
			root.add(service);

			String ret = XmlUtil.translateDoc(doc);
			XmlUtil.saveNewDocFile(ret, outFolder, name+".aw");
		}
	}

	private static boolean checkValid(String value) {
		// Empty text, "无" and "NA" all count as a cell without content.
		if (!"".equals(value) && !"无".equals(value) && !"NA".equals(value))
			return true;
		return false;
	}

	public static String[] getColName() {
		Map<String, String> colMap = new HashMap<String, String>();
		String value = Config.getValue("colName");
		if (value == null || value.isEmpty()) {
			// The value holds alias:column-title pairs separated by "|"; pairs without ":" are
			// ignored.
			value = "name:NAME|uri:URI|method:METHOD|header:HEADER PARAMETER|query:QUERY PARAMETER|body:JSON REQUEST|response:JSON RESPONSE";
		}
		String[] split = value.split("\\|");
		for (int i = 0; i < split.length; i++) {
			String[] col = split[i].split(":");
			if (col.length > 1)
				colMap.put(col[0], col[1]);
		}
		String[] tmp = new String[Contents.alisColName.length];
		// For each alias in Contents.alisColName, a configured title is used, and
		// Contents.defaultColName at the same index fills any gap, so the result follows alias
		// order, not config order.
		for (int i = 0; i < Contents.alisColName.length; i++) {
			String colName = colMap.get(Contents.alisColName[i]);
			if (colName == null || colName.isEmpty()) {
				colName = Contents.defaultColName[i];
			}
			tmp[i] = colName;
		}
		return tmp;
	}

	public static String getSheetName() {
		String value = Config.getValue("sheet");
		// A missing key becomes empty text rather than null.
		if (value == null)
			value = "";
		return value;
	}

	public static String getVarPrefix() {
		String value = Config.getValue("var_prefix");
		// Falls back to "@" when the key is missing or empty.
		if (value == null || value.isEmpty())
			value = "@";
		return value;
	}
}
