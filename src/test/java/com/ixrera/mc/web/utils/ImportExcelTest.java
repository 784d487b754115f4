/*
 * Tests ImportExcel's readers on workbooks built in memory in both xlsx (XSSF) and xls (HSSF)
 * form. The file helper writes two sheets, each with a header and one mixed row, and the expected
 * lists show how each cell becomes a string: 3.7 reads as 3, a formula as its text, a blank cell
 * as "", a missing cell as null and a boolean as "true". Other tests cover xls uploads from
 * streams without mark support, a gap in the rows ending a sheet, and the reader that keeps
 * headers and skips one named sheet.
 */
package com.ixrera.mc.web.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ImportExcelTest {

    private final ImportExcel importExcel = new ImportExcel();

    /** Two sheets: a header and one row of a string, a number, a formula, a blank, a missing cell and a boolean. */
    private static InputStream file(Workbook wb) throws IOException {
        // Both sheets have the same layout; only cell 0 differs, holding the sheet's own name.
        for (String name : new String[]{"告警", "附加"}) {
            Sheet sheet = wb.createSheet(name);
            Row header = sheet.createRow(0);
            for (int i = 0; i < 6; i++) {
                header.createCell(i).setCellValue("h" + i);
            }
            Row row = sheet.createRow(1);
            row.createCell(0).setCellValue(name);
            row.createCell(1).setCellValue(3.7);
            // The formula refers to B2, the number cell; the readers return the formula text, not
            // its result 4.7.
            row.createCell(2).setCellFormula("B2+1");
            // Created but blank, unlike column 4, which is never created.
            row.createCell(3);
            row.createCell(5).setCellValue(true);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        wb.write(out);
        // A ByteArrayInputStream supports mark and reset, unlike the stream from upload.
        return new ByteArrayInputStream(out.toByteArray());
    }

    private static final List<String> FIRST = Arrays.asList("告警", "3", "B2+1", "", null, "true");
    private static final List<String> SECOND = Arrays.asList("附加", "3", "B2+1", "", null, "true");
    private static final List<String> HEADER = Arrays.asList("h0", "h1", "h2", "h3", "h4", "h5");

    @Test
    void readersSkipTheHeaderOfEverySheet() throws Exception {
        List<List<String>> expected = Arrays.asList(FIRST, SECOND);
        // Each expectation holds for both formats where both are checked;
        // loadExcelToDatabaseDouble and loadExcelToDatabaseContainDatetime are run on xls only.
        assertEquals(expected, importExcel.loadExcelToDatabase(file(new XSSFWorkbook())));
        assertEquals(expected, importExcel.loadExcelToDatabase(file(new HSSFWorkbook())));
        assertEquals(expected, importExcel.loadExcelToDatabase2(file(new XSSFWorkbook())));
        assertEquals(expected, importExcel.loadExcelToDatabase2(file(new HSSFWorkbook())));
        assertEquals(expected, importExcel.loadExcelToDatabaseDouble(file(new HSSFWorkbook())));
        assertEquals(expected, importExcel.loadExcelToDatabaseContainDatetime(file(new HSSFWorkbook())));
    }

    /** An upload as the servlet container hands it on: a file stream, without mark and reset. */
    private static InputStream upload(InputStream in, Path file) throws IOException {
        // Files.copy fails if the target exists, so each call needs its own file name.
        Files.copy(in, file);
        return Files.newInputStream(file);
    }

    @Test
    void xlsUploadsAreReadFromTheStart(@TempDir Path dir) throws Exception {
        assertEquals(Arrays.asList(FIRST, SECOND), importExcel.loadExcelToDatabase(upload(file(new HSSFWorkbook()), dir.resolve("a.xls"))));
        // Skipping the sheet named 告警 leaves only SECOND, preceded by that sheet's header.
        assertEquals(Arrays.asList(HEADER, SECOND),
                importExcel.loadExcelToDataAndHeadersbase(upload(file(new HSSFWorkbook()), dir.resolve("b.xls")), "告警"));
    }

    /** A header, a row, an empty row, then a row that the readers, as the others, do not reach. */
    @Test
    void aMissingRowEndsTheSheet() throws Exception {
        HSSFWorkbook wb = new HSSFWorkbook();
        Sheet sheet = wb.createSheet("s");
        sheet.createRow(0).createCell(0).setCellValue("h0");
        sheet.createRow(1).createCell(0).setCellValue("a");
        // Row 2 is never created, so the readers stop after row 1 and never return b.
        sheet.createRow(3).createCell(0).setCellValue("b");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        wb.write(out);
        List<List<String>> expected = Arrays.asList(Arrays.asList("a"));
        assertEquals(expected, importExcel.loadExcelToDatabaseDouble(new ByteArrayInputStream(out.toByteArray())));
        assertEquals(expected, importExcel.loadExcelToDatabaseContainDatetime(new ByteArrayInputStream(out.toByteArray())));
    }

    @Test
    void headersReaderKeepsHeadersAndSkipsTheNamedSheet() throws Exception {
        // Headers are kept, so the result starts with the second sheet's header row.
        List<List<String>> expected = Arrays.asList(HEADER, SECOND);
        assertEquals(expected, importExcel.loadExcelToDataAndHeadersbase(file(new XSSFWorkbook()), "告警"));
        assertEquals(expected, importExcel.loadExcelToDataAndHeadersbase(file(new HSSFWorkbook()), "告警"));
    }
}
