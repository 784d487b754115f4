/*
 * Tests the static downloads of ExportExcelUtils, which write an xlsx into an HTTP response, and
 * provides row, which ExportExcelTest also uses. Each test reads the response body back with POI.
 * Report forms are checked for one sheet per name, headers split into columns, a bold header font
 * and one merged region. Detail downloads are checked with and without a password, including the
 * PNG picture placed on the sheet as the watermark.
 */
package com.ixrera.mc.web.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.poifs.crypt.Decryptor;
import org.apache.poi.poifs.crypt.EncryptionInfo;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFPictureData;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletResponse;

class ExportExcelUtilsTest {

    /**
     * Reads cells 0 up to getLastCellNum - 1 as strings; a missing cell or a non-text cell throws,
     * so it suits only rows of text cells.
     */
    static List<String> row(Sheet sheet, int index) {
        Row row = sheet.getRow(index);
        String[] values = new String[row.getLastCellNum()];
        for (int i = 0; i < values.length; i++) {
            values[i] = row.getCell(i).getStringCellValue();
        }
        return Arrays.asList(values);
    }

    @Test
    void reportFormsHaveASheetPerName() throws Exception {
        MockHttpServletResponse response = new MockHttpServletResponse();
        Map<String, Object> result = new HashMap<>();
        // Each name in the second list becomes a sheet, each header spec is split on '-' into
        // columns, and the third list gives each sheet's rows.
        ExportExcelUtils.downloadReportForms(response, "报表", Arrays.asList("地市", "专业"),
                Arrays.asList("名称-数量-合计", "专业-告警-工单-合计"),
                Arrays.asList(Arrays.asList(Arrays.asList("郑州", "1", "2"), Arrays.asList("合计", "", "2")),
                        Collections.singletonList(Arrays.asList("传输", "3", "4", "7"))),
                result);

        // The result map gets code 200; the file name in Content-disposition and the result-msg
        // header are both URL-encoded with UTF-8.
        assertEquals(200, result.get("code"));
        assertEquals("attachment;filename=" + java.net.URLEncoder.encode("报表.xlsx", "utf-8"), response.getHeader("Content-disposition"));
        assertEquals("下载成功", URLDecoder.decode(response.getHeader("result-msg"), "UTF-8"));
        try (XSSFWorkbook wb = new XSSFWorkbook(new ByteArrayInputStream(response.getContentAsByteArray()))) {
            assertEquals(2, wb.getNumberOfSheets());
            assertEquals("地市", wb.getSheetName(0));
            assertEquals(Arrays.asList("名称", "数量", "合计"), row(wb.getSheetAt(0), 0));
            // The three-column sheet's total row stays at row 2 and keeps its empty middle cell.
            assertEquals(Arrays.asList("合计", "", "2"), row(wb.getSheetAt(0), 2));
            assertEquals(Arrays.asList("专业", "告警", "工单", "合计"), row(wb.getSheetAt(1), 0));
            assertEquals(Arrays.asList("传输", "3", "4", "7"), row(wb.getSheetAt(1), 1));
            assertTrue(wb.getSheetAt(0).getRow(0).getCell(0).getCellStyle().getFont().getBold());
            assertEquals(1, wb.getSheetAt(0).getNumMergedRegions());
        }

        MockHttpServletResponse twoColumns = new MockHttpServletResponse();
        // A two-column report with only a total row puts that row at row 1, right below the
        // header.
        ExportExcelUtils.downloadReportForms(twoColumns, "报表", Collections.singletonList("地市"), Collections.singletonList("名称-数量"),
                Collections.singletonList(Collections.singletonList(Arrays.asList("合计", "2"))), result);
        try (XSSFWorkbook wb = new XSSFWorkbook(new ByteArrayInputStream(twoColumns.getContentAsByteArray()))) {
            assertEquals(Arrays.asList("合计", "2"), row(wb.getSheetAt(0), 1));
        }
    }

    @Test
    void detailWithPasswordOpensOnlyWithItAndCarriesTheWatermark() throws Exception {
        MockHttpServletResponse response = new MockHttpServletResponse();
        // This overload ends with a Date; the next test uses the one without it.
        ExportExcelUtils.downloadDetail(response, "详单", "告警", Arrays.asList("编号", "名称"),
                Collections.singletonList(Arrays.asList("1", "断站")), "pw", "告警系统", "zhangsan", new Date());

        assertEquals("下载成功", URLDecoder.decode(response.getHeader("result-msg"), "UTF-8"));
        POIFSFileSystem fs = new POIFSFileSystem(new ByteArrayInputStream(response.getContentAsByteArray()));
        Decryptor decryptor = Decryptor.getInstance(new EncryptionInfo(fs));
        assertFalse(decryptor.verifyPassword("wrong"));
        assertTrue(decryptor.verifyPassword("pw"));
        try (InputStream in = decryptor.getDataStream(fs); XSSFWorkbook wb = new XSSFWorkbook(in)) {
            XSSFSheet sheet = wb.getSheetAt(0);
            assertEquals("告警", sheet.getSheetName());
            assertEquals(Arrays.asList("编号", "名称"), row(sheet, 0));
            assertEquals(Arrays.asList("1", "断站"), row(sheet, 1));
            // The sheet's picture element points by relationship id to the image part, which must
            // be a PNG.
            String pictureId = sheet.getCTWorksheet().getPicture().getId();
            XSSFPictureData picture = (XSSFPictureData) sheet.getRelationById(pictureId);
            assertEquals("png", picture.suggestFileExtension());
        }
    }

    @Test
    void detailWithoutPasswordIsAPlainWorkbook() throws Exception {
        MockHttpServletResponse response = new MockHttpServletResponse();
        // With a null password the body is a plain xlsx, and an ASCII file name appears in
        // Content-disposition without encoding.
        ExportExcelUtils.downloadDetail(response, "detail", "s", Collections.singletonList("编号"),
                Arrays.asList(Collections.singletonList("1"), Collections.singletonList("2")), null, "sys", "u");

        assertEquals("attachment;filename=detail.xlsx", response.getHeader("Content-disposition"));
        try (XSSFWorkbook wb = new XSSFWorkbook(new ByteArrayInputStream(response.getContentAsByteArray()))) {
            // The header and two rows make three physical rows, and the picture is set even
            // without a password.
            assertEquals(3, wb.getSheetAt(0).getPhysicalNumberOfRows());
            assertTrue(wb.getSheetAt(0).getCTWorksheet().isSetPicture());
        }
    }
}
