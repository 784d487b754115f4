/*
 * Tests ExportExcel by writing workbooks to byte streams or a temporary directory and reading them
 * back with POI's XSSFWorkbook. The tests cover a single-sheet export with title, header and rows,
 * a split over several sheets, dropdown validations including one backed by a hidden sheet,
 * password encryption, and the error-file export together with the cleanup that keeps the newest
 * files of one model. Row contents are compared through row from ExportExcelUtilsTest.
 */
package com.ixrera.mc.web.utils;

import static com.ixrera.mc.web.utils.ExportExcelUtilsTest.row;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.poi.poifs.crypt.Decryptor;
import org.apache.poi.poifs.crypt.EncryptionInfo;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.ss.usermodel.DataValidationHelper;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.apache.poi.xssf.usermodel.XSSFDataValidation;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.mock.web.MockHttpServletResponse;

class ExportExcelTest {

    private final ExportExcel<Object> exportExcel = new ExportExcel<>();
    private final String[] headers = {"编号", "名称"};

    /**
     * Builds count rows of an index and "name" plus that index; rows(2) gives [0, name0] and [1,
     * name1].
     */
    private static List<List<String>> rows(int count) {
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            rows.add(Arrays.asList(String.valueOf(i), "name" + i));
        }
        return rows;
    }

    @Test
    void exportExcelWritesTitleHeadersAndRows() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        exportExcel.exportExcel("告警", headers, rows(2), out, null);
        try (XSSFWorkbook wb = new XSSFWorkbook(new ByteArrayInputStream(out.toByteArray()))) {
            // The sheet takes the title as its name.
            assertEquals("告警", wb.getSheetName(0));
            assertEquals(Arrays.asList(headers), row(wb.getSheetAt(0), 0));
            // The header sits at row 0, so data row 0 is at row 1 and data row 1 at row 2.
            assertEquals(Arrays.asList("1", "name1"), row(wb.getSheetAt(0), 2));
        }
    }

    @Test
    void multiSheetSpreadsRowsOverSheetsOfLines() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // With 12 rows and 5 per sheet, the sheets hold 5, 5 and 2 rows, so there are three sheets
        // named after the title with a 1-based number; each repeats the header, which gives sheet
        // 0 six physical rows.
        exportExcel.exportExcelMltiSheet("告警", headers, rows(12), out, 5, null);
        try (XSSFWorkbook wb = new XSSFWorkbook(new ByteArrayInputStream(out.toByteArray()))) {
            assertEquals(3, wb.getNumberOfSheets());
            assertEquals("告警3", wb.getSheetName(2));
            assertEquals(6, wb.getSheetAt(0).getPhysicalNumberOfRows());
            assertEquals(Arrays.asList(headers), row(wb.getSheetAt(1), 0));
            assertEquals(Arrays.asList("5", "name5"), row(wb.getSheetAt(1), 1));
            // Sheet 2 holds rows 10 and 11, at rows 1 and 2 below its header.
            assertEquals(Arrays.asList("11", "name11"), row(wb.getSheetAt(2), 2));
        }
    }

    @Test
    void dropdownValidationsLandOnTheSheet() throws Exception {
        SXSSFWorkbook wb = new SXSSFWorkbook();
        Sheet sheet = wb.createSheet("data");
        DataValidationHelper helper = sheet.getDataValidationHelper();
        // The two-item list is added through setDataValidation with the arguments as passed.
        sheet.addValidationData(exportExcel.setDataValidation(helper, new String[]{"a", "b"}, 1, 10, 0, 0));
        // The three-item list goes to a hidden sheet hidden1 that has a workbook name over A1:A3,
        // and the validation's formula is that name; the asserts below expect its region to start
        // at column 2.
        sheet.addValidationData(exportExcel.setMoreDataValidation(wb, helper, new String[]{"x", "y", "z"}, 10, 1, 2));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        wb.write(out);
        // dispose removes the temporary files that SXSSF uses for streamed rows.
        wb.dispose();

        try (XSSFWorkbook read = new XSSFWorkbook(new ByteArrayInputStream(out.toByteArray()))) {
            List<XSSFDataValidation> validations = read.getSheetAt(0).getDataValidations();
            assertEquals(2, validations.size());
            // The short list is kept inline as explicit values, with the error box shown.
            assertArrayEquals(new String[]{"a", "b"}, validations.get(0).getValidationConstraint().getExplicitListValues());
            assertTrue(validations.get(0).getShowErrorBox());
            assertEquals("hidden1", validations.get(1).getValidationConstraint().getFormula1());
            assertEquals(2, validations.get(1).getRegions().getCellRangeAddress(0).getFirstColumn());
            assertTrue(read.isSheetHidden(1));
            assertEquals("hidden1!$A$1:$A$3", read.getName("hidden1").getRefersToFormula());
            assertEquals("z", read.getSheet("hidden1").getRow(2).getCell(0).getStringCellValue());
        }
    }

    @Test
    void encryptExportExcelNeedsThePassword() throws Exception {
        SXSSFWorkbook wb = new SXSSFWorkbook();
        wb.createSheet("s").createRow(0).createCell(0).setCellValue("secret");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The mock response is only passed through; the encrypted file goes to out as an OLE2
        // container, which POIFSFileSystem then opens.
        exportExcel.encryptExportExcel(new MockHttpServletResponse(), wb, "pw", out);

        POIFSFileSystem fs = new POIFSFileSystem(new ByteArrayInputStream(out.toByteArray()));
        Decryptor decryptor = Decryptor.getInstance(new EncryptionInfo(fs));
        // Only the right password verifies, and only then does the data stream yield the original
        // workbook.
        assertFalse(decryptor.verifyPassword("other"));
        assertTrue(decryptor.verifyPassword("pw"));
        try (XSSFWorkbook read = new XSSFWorkbook(decryptor.getDataStream(fs))) {
            assertEquals("secret", read.getSheetAt(0).getRow(0).getCell(0).getStringCellValue());
        }
    }

    @Test
    void errorFilesAreWrittenAndOnlyTheNewestSevenKept(@TempDir Path dir) throws Exception {
        // The error file is derived from the model file name and placed in dir, and it is then
        // written with one sheet named by the last argument.
        String errorFile = exportExcel.getErrorFileName(null, "model_20240101000000.xlsx", dir.toString());
        exportExcel.ExportErrorDataExcels(rows(2), headers, errorFile, "错误数据");
        try (XSSFWorkbook wb = new XSSFWorkbook(new FileInputStream(errorFile))) {
            assertEquals("错误数据", wb.getSheetName(0));
            assertEquals(Arrays.asList("1", "name1"), row(wb.getSheetAt(0), 2));
        }
        // Eight more files of the same model with ascending numbers; together with the error file
        // that makes nine.
        for (int i = 1; i <= 8; i++) {
            Files.createFile(dir.resolve("model_2024010100000" + i + ".xlsx"));
        }
        // Files that do not start with the model name and an underscore, one only containing the
        // model name and one with another prefix, must survive the cleanup.
        Files.createFile(dir.resolve("newPon_model.xlsx"));
        Files.createFile(dir.resolve("lisi_20230101000000.xlsx"));

        // Kept names come back newest first, from number 8 to number 2. Number 1 and the error
        // file are the two oldest of the nine and are deleted.
        List<String> kept = ExportExcel.deleteErrorExcel(dir.toString(), "model");
        assertEquals(7, kept.size());
        assertEquals("model_20240101000008.xlsx", kept.get(0));
        assertEquals("model_20240101000002.xlsx", kept.get(6));
        assertFalse(new File(dir.toFile(), "model_20240101000001.xlsx").exists());
        assertFalse(new File(errorFile).exists());
        assertTrue(new File(dir.toFile(), "newPon_model.xlsx").exists());
        assertTrue(new File(dir.toFile(), "lisi_20230101000000.xlsx").exists());
    }
}
