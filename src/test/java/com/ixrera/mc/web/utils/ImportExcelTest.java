package com.ixrera.mc.web.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;

class ImportExcelTest {

    private final ImportExcel importExcel = new ImportExcel();

    /** Two sheets: a header and one row of a string, a number, a formula, a blank, a missing cell and a boolean. */
    private static InputStream file(Workbook wb) throws IOException {
        for (String name : new String[]{"告警", "附加"}) {
            Sheet sheet = wb.createSheet(name);
            Row header = sheet.createRow(0);
            for (int i = 0; i < 6; i++) {
                header.createCell(i).setCellValue("h" + i);
            }
            Row row = sheet.createRow(1);
            row.createCell(0).setCellValue(name);
            row.createCell(1).setCellValue(3.7);
            row.createCell(2).setCellFormula("B2+1");
            row.createCell(3);
            row.createCell(5).setCellValue(true);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        wb.write(out);
        return new ByteArrayInputStream(out.toByteArray());
    }

    private static final List<String> FIRST = Arrays.asList("告警", "3", "B2+1", "", null, "true");
    private static final List<String> SECOND = Arrays.asList("附加", "3", "B2+1", "", null, "true");
    private static final List<String> HEADER = Arrays.asList("h0", "h1", "h2", "h3", "h4", "h5");

    @Test
    void readersSkipTheHeaderOfEverySheet() throws Exception {
        List<List<String>> expected = Arrays.asList(FIRST, SECOND);
        assertEquals(expected, importExcel.loadExcelToDatabase(file(new XSSFWorkbook())));
        assertEquals(expected, importExcel.loadExcelToDatabase(file(new HSSFWorkbook())));
        assertEquals(expected, importExcel.loadExcelToDatabase2(file(new XSSFWorkbook())));
        assertEquals(expected, importExcel.loadExcelToDatabase2(file(new HSSFWorkbook())));
        assertEquals(expected, importExcel.loadExcelToDatabaseDouble(file(new HSSFWorkbook())));
        assertEquals(expected, importExcel.loadExcelToDatabaseContainDatetime(file(new HSSFWorkbook())));
    }

    @Test
    void headersReaderKeepsHeadersAndSkipsTheNamedSheet() throws Exception {
        List<List<String>> expected = Arrays.asList(HEADER, SECOND);
        assertEquals(expected, importExcel.loadExcelToDataAndHeadersbase(file(new XSSFWorkbook()), "告警"));
        assertEquals(expected, importExcel.loadExcelToDataAndHeadersbase(file(new HSSFWorkbook()), "告警"));
    }
}
