/*
 * Parses uploaded .xls and .xlsx workbooks into rows of strings, with one inner list per
 * spreadsheet row and one entry per header-width column. Each loader opens the workbook in its own
 * way and then runs the same walk: every sheet whose first row exists is read from a start row
 * until the first missing row. Cells are converted by getCellValue or getCellValueDouble. Rows
 * from all sheets are appended to one list, so sheet boundaries are not marked. Errors of the
 * caught kinds are printed, and whatever rows were read so far are returned.
 */
package com.ixrera.mc.web.utils;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

//兼容excel03和excel07版本的详单解析
public class ImportExcel {
    /**
     * Reads every sheet, skipping the header row, into row lists as wide as each sheet's first
     * row reaches; missing cells become null.
     */
    public List<List<String>> loadExcelToDatabase(InputStream in) throws FileNotFoundException,
            IOException {
        List<List<String>> list = new ArrayList<List<String>>();
        try {
//            处理excel07+版本文件
            Workbook hwb = null;
            // A buffered stream supports mark and reset, so XSSF only peeks at the first bytes of
            // a 2003 file and the HSSF fallback reads it from the start.
            in = new BufferedInputStream(in);
            // Any exception from the XSSF parser, not only a wrong format, sends the stream to the
            // .xls parser, which reports its own error if the file is neither format.
            try{//if the file is 2007
                hwb = new XSSFWorkbook(in);
            }catch(Exception ex){//if the file is 2003
                // POIFS reads the OLE2 container that .xls files live in; HSSFWorkbook then reads
                // the workbook from it.
                POIFSFileSystem fs = new POIFSFileSystem(in);
                hwb = new HSSFWorkbook(fs);
            }


            List<String> strs = null;
//            获取sheet总数
            int num = hwb.getNumberOfSheets();
            Sheet sheet = hwb.getSheetAt(0);
            Row row = null;
            for (int i = 0; i < num; i++) {
                sheet = hwb.getSheetAt(i);
//                获取第一行
                Row rows = sheet.getRow(0);
                // A sheet with no row 0 is skipped whole, even if it has data below.
                if (rows != null) {
                    //循环列数--根据第一行列数
                    int number = sheet.getRow(0).getLastCellNum();
                    // The header's getLastCellNum is one past its last cell index, and it fixes
                    // the width: a header in columns A to D gives 4, so columns 0 to 3 are read in
                    // every row and cells further right are dropped. getPhysicalNumberOfRows
                    // counts only rows that exist. With rows 0, 1, 2 and 4 present the count is 4,
                    // so j runs from 1 to 3, and because row 3 is absent the loop stops after row
                    // 2.
                    for (int j = 1; j < sheet.getPhysicalNumberOfRows(); j++) {
                        row = sheet.getRow(j); // 等于空的话，跳出循环
                        if (row == null) {
                            break;
                        }
                        strs = new ArrayList<String>();
                        for (int p = 0; p < number; p++) {
                            String value = null;
                            // A missing cell gives null, while an existing blank cell gives ""
                            // from getCellValue, so callers can tell the two apart.
                            if (row.getCell(p) == null || "".equals(row.getCell(p))) {
                                value = null;
                            } else {
                                value = getCellValue(row.getCell(p));
                            }
                            strs.add(value);
                        }
                        // Each row list goes into the single result, so rows from later sheets
                        // follow those of earlier ones.
                        list.add(strs);
                    }
                }
            }
        } catch (IOException e) {
            // Only these three exception types are caught; other runtime exceptions reach the
            // caller.
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        // After a caught failure the list holds the rows read before it, possibly none.
        return list;
    }

    /**
     * Reads the whole stream into memory first, so each parser gets its own fresh stream from byte
     * 0 and the .xls fallback never depends on what the first attempt consumed. The cost is
     * holding the entire file as bytes. The walk and the result otherwise match
     * loadExcelToDatabase.
     */
    public List<List<String>> loadExcelToDatabase2(InputStream in) throws FileNotFoundException,
            IOException {
        List<List<String>> list = new ArrayList<List<String>>();
        try {
//            处理excel07+版本文件
            Workbook hwb = null;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            // read returns -1 only at the end of the stream, so a short read just loops again.
            while ((len = in.read(buffer)) > -1 ) {
                baos.write(buffer, 0, len);
            }
            baos.flush();
            try{//if the file is 2007
                InputStream in01 = new ByteArrayInputStream(baos.toByteArray());
                hwb = new XSSFWorkbook(in01);
            }catch(Exception ex){//if the file is 2003
                // A second stream over the same bytes, since the failed XSSF attempt may have
                // consumed part of the first one.
                InputStream in02 = new ByteArrayInputStream(baos.toByteArray());
                POIFSFileSystem fs = new POIFSFileSystem(in02);
                hwb = new HSSFWorkbook(fs);
            }


            List<String> strs = null;
//            获取sheet总数
            int num = hwb.getNumberOfSheets();
            Sheet sheet = hwb.getSheetAt(0);
            Row row = null;
            for (int i = 0; i < num; i++) {
                sheet = hwb.getSheetAt(i);
//                获取第一行
                Row rows = sheet.getRow(0);
                if (rows != null) {
                    //循环列数--根据第一行列数
                    int number = sheet.getRow(0).getLastCellNum();
                    // As in the other loaders, the header width and the first missing row bound
                    // what is read; a sheet whose only row is the header adds nothing.
                    for (int j = 1; j < sheet.getPhysicalNumberOfRows(); j++) {
                        row = sheet.getRow(j); // 等于空的话，跳出循环
                        if (row == null) {
                            break;
                        }
                        strs = new ArrayList<String>();
                        for (int p = 0; p < number; p++) {
                            String value = null;
                            if (row.getCell(p) == null || "".equals(row.getCell(p))) {
                                value = null;
                            } else {
                                value = getCellValue(row.getCell(p));
                            }
                            strs.add(value);
                        }
                        list.add(strs);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * .xls only; like the other readers, the first missing row ends the sheet.
     */
    public List<List<String>> loadExcelToDatabaseDouble(InputStream in) throws FileNotFoundException,
            IOException {
        // The POIFS container is opened outside the try, so a stream that is not a readable OLE2
        // file fails here and the exception reaches the caller instead of an empty list being
        // returned.
        List<List<String>> list = new ArrayList<List<String>>();

        //读取excel03版本文件
        POIFSFileSystem fs = new POIFSFileSystem(in);
        try {
            HSSFWorkbook hwb = new HSSFWorkbook(fs);
            List<String> strs = null;
//            获取sheet总数
            int num = hwb.getNumberOfSheets();
            HSSFSheet sheet = hwb.getSheetAt(0);
            HSSFRow row = null;
            for (int i = 0; i < num; i++) {
                sheet = hwb.getSheetAt(i);
//                获取第一行
                HSSFRow rows = sheet.getRow(0);
                if (rows != null) {
                    //循环列数--根据第一行列数
                    int number = sheet.getRow(0).getLastCellNum();
                    for (int j = 1; j < sheet.getPhysicalNumberOfRows(); j++) {
                        row = sheet.getRow(j); // 等于空的话，跳出循环
                        if (row == null) {
                            break;
                        }
                        strs = new ArrayList<String>();
                        for (int p = 0; p < number; p++) {
                            String value = null;

                            if (row.getCell(p) == null || "".equals(row.getCell(p))) {
                                value = null;
                            } else {
                                // getCellValueDouble applies the same conversion as getCellValue,
                                // only typed to HSSF cells.
                                value = getCellValueDouble(row.getCell(p));
                            }
                            strs.add(value);
                        }
                        list.add(strs);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Uses the same .xls-only opening and the same walk as loadExcelToDatabaseDouble, but converts
     * cells with getCellValue; date cells are numeric, so they still come back as whole day serial
     * numbers.
     */
    public List<List<String>> loadExcelToDatabaseContainDatetime(InputStream in) throws FileNotFoundException,
            IOException {
        List<List<String>> list = new ArrayList<List<String>>();

        POIFSFileSystem fs = new POIFSFileSystem(in);
        try {
            HSSFWorkbook hwb = new HSSFWorkbook(fs);
            List<String> strs = null;
//            获取sheet总数
            int num = hwb.getNumberOfSheets();
            HSSFSheet sheet = hwb.getSheetAt(0);
            HSSFRow row = null;
            for (int i = 0; i < num; i++) {
                sheet = hwb.getSheetAt(i);
//                获取第一行
                HSSFRow rows = sheet.getRow(0);
                if (rows != null) {
                    //循环列数--根据第一行列数
                    int number = sheet.getRow(0).getLastCellNum();
                    for (int j = 1; j < sheet.getPhysicalNumberOfRows(); j++) {
                        row = sheet.getRow(j); // 等于空的话，跳出循环
                        if (row == null) {
                            break;
                        }
                        strs = new ArrayList<String>();
                        for (int p = 0; p < number; p++) {
                            String value = null;
                            if (row.getCell(p) == null || "".equals(row.getCell(p))) {
                                value = null;
                            } else {
                                value = getCellValue(row.getCell(p));
                            }
                            strs.add(value);
                        }
                        list.add(strs);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Reads every sheet except the one named shName, and keeps each sheet's header row. shName
     * must not be null, because equals is called on it for every sheet and the resulting
     * NullPointerException is not caught.
     */
    public List<List<String>> loadExcelToDataAndHeadersbase(InputStream in,String shName) throws FileNotFoundException,
            IOException {
        List<List<String>> list = new ArrayList<List<String>>();
        try {
            //            处理excel07+版本文件
            Workbook hwb = null;
            in = new BufferedInputStream(in);
            try{//if the file is 2007
                hwb = new XSSFWorkbook(in);

            }catch(Exception ex){//if the file is 2003
                POIFSFileSystem fs = new POIFSFileSystem(in);
                hwb = new HSSFWorkbook(fs);
            }


            List<String> strs = null;
//            获取sheet总数
            int num = hwb.getNumberOfSheets();
            Sheet sheet = hwb.getSheetAt(0);
            Row row = null;
            for (int i = 0; i < num; i++) {
                sheet = hwb.getSheetAt(i);
                String  sheetName = sheet.getSheetName();
                // Sheet names are compared exactly, including case.
                if (!shName.equals(sheetName)){
//                获取第一行
                    Row rows = sheet.getRow(0);
                    if (rows != null) {
                        //循环列数--根据第一行列数
                        int number = sheet.getRow(0).getLastCellNum();
                        // Starting at 0 keeps the header row as the first list of each sheet, so
                        // with rows 0 to 5 present, six lists are added.
                        for (int j = 0; j < sheet.getPhysicalNumberOfRows(); j++) {
                            row = sheet.getRow(j); // 等于空的话，跳出循环
                            if (row == null) {
                                break;
                            }
                            strs = new ArrayList<String>();
                            for (int p = 0; p < number; p++) {
                                String value = null;
                                if (row.getCell(p) == null || "".equals(row.getCell(p))) {
                                    value = null;
                                } else {
                                    value = getCellValue(row.getCell(p));
                                }
                                strs.add(value);
                            }
                            list.add(strs);
                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Converts one cell to text by its stored type. Numeric values are cast to long, which drops
     * the fraction toward zero: 3.7 gives "3", -2.5 gives "-2", and a date gives its whole day
     * serial number. A formula cell gives its formula text, such as "SUM(A1:A3)", not its result;
     * an error cell gives its numeric error code; a blank cell gives "".
     */
    private static String getCellValue(Cell cell) {

        String value = null;

        switch (cell.getCellType()) {

            case Cell.CELL_TYPE_NUMERIC: // 数字
                long  dd = (long) cell.getNumericCellValue();
                value = dd + "";
                break;
            case Cell.CELL_TYPE_STRING: // 字符串
                value = cell.getRichStringCellValue().getString();
                break;
            case Cell.CELL_TYPE_FORMULA: //公式
                value = String.valueOf(cell.getCellFormula());
                break;
            case Cell.CELL_TYPE_BLANK: // 空值
                value = "";
                break;
            case Cell.CELL_TYPE_BOOLEAN: // 布尔
                value = String.valueOf(cell.getBooleanCellValue());
                break;
            case Cell.CELL_TYPE_ERROR: // 故障
                value = String.valueOf(cell.getErrorCellValue());
                break;
            // Any other type leaves value null.
            default:
                break;
        }
        return value;

    }
    /**
     * Converts cells case for case like getCellValue, including cutting numeric values to long,
     * but accepts only HSSF cells.
     */
    private static String getCellValueDouble(HSSFCell cell) {
        String value = null;

        switch (cell.getCellType()) {

            case Cell.CELL_TYPE_NUMERIC: // 数字
                long  dd = (long) cell.getNumericCellValue();
                value = dd + "";
                break;
            case Cell.CELL_TYPE_STRING: // 字符串
                value = cell.getRichStringCellValue().getString();
                break;
            case Cell.CELL_TYPE_FORMULA: //公式
                value = String.valueOf(cell.getCellFormula());
                break;
            case Cell.CELL_TYPE_BLANK: // 空值
                value = "";
                break;
            case Cell.CELL_TYPE_BOOLEAN: // 布尔
                value = String.valueOf(cell.getBooleanCellValue());
                break;
            case Cell.CELL_TYPE_ERROR: // 故障
                value = String.valueOf(cell.getErrorCellValue());
                break;
            default:
                break;
        }
        return value;
    }

}
