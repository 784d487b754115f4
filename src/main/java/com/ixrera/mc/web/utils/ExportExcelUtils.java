/*
 * Builds .xlsx downloads with streaming POI workbooks and writes them straight to the servlet
 * response. downloadReportForms fills one sheet per name from "-"-split titles and row lists,
 * autosizes the columns and writes the file unencrypted. downloadDetail fills a single fixed-width
 * sheet, caps the rows at the format limit, adds a watermark and hands off to encryptExportExcel.
 * encryptExportExcel either writes the workbook as it is or wraps it in a password-protected
 * container. In both download paths the headers, including result-msg, are set and the response is
 * committed before any workbook bytes go out, because headers can no longer change once the body
 * is being written.
 */
package com.ixrera.mc.web.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.apache.poi.openxml4j.opc.OPCPackage;
import org.apache.poi.poifs.crypt.EncryptionInfo;
import org.apache.poi.poifs.crypt.EncryptionMode;
import org.apache.poi.poifs.crypt.Encryptor;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.streaming.SXSSFRow;
import org.apache.poi.xssf.streaming.SXSSFSheet;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.springframework.util.StringUtils;

public class ExportExcelUtils {

    //获取项目路径
    private static  String DOWNLOAD_PATH= System.getProperty("user.dir") + "/data/excel/";

    /**
     * 报表
     * 下载Excel数据
     * @param response
     * @param excelName   导出文件名
     * @param sheetNames  工作簿页List<String>
     * @param titles      表格头List<String>，每项以"-"分隔
     * @param sheetData   数据List<List<List<String>>>
     * @param resultVO    返回结果
     */
    public static void downloadReportForms(HttpServletResponse response, String excelName, List<String> sheetNames,
                                           List<String> titles, List<List<List<String>>> sheetData, Map<String, Object> resultVO) {
        // The three lists are read by the same index, so titles and sheetData need at least as
        // many entries as sheetNames; otherwise get throws IndexOutOfBoundsException, which this
        // catch does not handle.
        try {
            // 设置文件名  头信息 兼容中文设置
            response.setContentType("application/vnd.ms-excel");
            // URL-encodes the name so non-ASCII characters survive in the header; URLEncoder turns
            // spaces into '+', so such names arrive with plus signs.
            response.setHeader("Content-disposition", "attachment;filename="+ URLEncoder.encode(excelName+".xlsx", "utf-8"));
            // Without this expose header, cross-origin browser script cannot read the result-msg
            // header set later.
            response.setHeader("Access-Control-Expose-Headers","result-msg");
            // 创建工作簿
            SXSSFWorkbook wb = new SXSSFWorkbook();

            // The styles are created once and shared by all cells; creating them per cell would
            // add a new style entry to the workbook for each cell.
            CellStyle style = SXSSFCellStyleUtils.titleStyle(wb);
            CellStyle dataStyle = SXSSFCellStyleUtils.dataStyle(wb);
            // 循环sheet
            for (int index = 0; index < sheetNames.size(); index++) {
                List<List<String>> lists = sheetData.get(index);
                // 创建sheet
                SXSSFSheet sheet = wb.createSheet();
                // Sheets are created in order, so the sheet just made sits at position index and
                // takes that name.
                wb.setSheetName(index, sheetNames.get(index));
                // 创建表头:index：行索引(从0开始)
                SXSSFRow row = sheet.createRow(0);

                // The column count comes from the title string: "Name-Age-City" gives three header
                // cells, and a title containing a literal '-' splits into extra columns.
                String[] titleArr = titles.get(index).split("-");

                for (int i = 0; i < titleArr.length; i++) {
                    Cell cell = row.createCell(i);
                    cell.setCellStyle(style);
                    cell.setCellValue(titleArr[i]);
                }
                // 表格主体数据
                for (int i = 0; i < lists.size(); i++) {
                    // Data rows start at 1 because row 0 holds the header, so list entry i lands
                    // on sheet row i + 1.
                    SXSSFRow row1 = sheet.createRow(i + 1);
                    List<String> dataList = lists.get(i);

                    // Rows may be wider or narrower than the header; cells are created only for
                    // the values present.
                    for (int cellIndex = 0; cellIndex < dataList.size(); cellIndex++) {
                        Cell cell = row1.createCell(cellIndex);
                        cell.setCellStyle(dataStyle);
                        cell.setCellValue(dataList.get(cellIndex));
                        // 列自适应宽度,依次获取每个cell,动态调整宽度
                        sheet.trackAllColumnsForAutoSizing();
                        // SXSSF can only autosize columns it is tracking, so tracking is switched
                        // on before measuring; this column's width is then recomputed after each
                        // cell is written.
                        sheet.autoSizeColumn(cellIndex);
                    }
                }
                // 合并最后一行单元格(除最后一列外至少两列时)
                if (titleArr.length > 2) {
                    // The merge spans the final data row (index lists.size()) from the first
                    // column to the second-to-last. With four titles and three data rows it merges
                    // row 3, columns 0 to 2, and leaves column 3 separate. With no data rows it
                    // merges part of the header row itself.
                    sheet.addMergedRegion(new CellRangeAddress(lists.size(), lists.size(), 0, titleArr.length - 2));
                }
            }
            // 响应头返回结果信息
            response.setHeader("result-msg", URLEncoder.encode("下载成功","UTF-8"));
            // 获取浏览器提供的输出流
            response.flushBuffer();
            // flushBuffer above commits the headers, so the workbook bytes follow them; dispose
            // then deletes the temporary files SXSSF keeps for flushed rows.
            wb.write(response.getOutputStream());
            // 释放资源
            wb.dispose();
            // resultVO reports the outcome only to the Java caller; the client sees the result-msg
            // header instead.
            resultVO.put("code", 200);
            resultVO.put("message", "下载成功");
        } catch (IOException e) {
            // On an IOException the response may already be partly written; only resultVO records
            // the failure.
            e.printStackTrace();
            resultVO.put("code", -1);
            resultVO.put("message", "下载失败");
        }
    }


    /**
     * 详单
     * 下载Excel数据
     * @param response
     * @param excelName   导出指定文件名
     * @param sheetName   指定sheet页名
     * @param titles      表头数据
     * @param data        内容数据
     * @param systemName  系统名称（水印）
     * @param userName    用户登录名（水印）
     */
    public static void downloadDetail(HttpServletResponse response, String excelName,
                                                String sheetName, List<String> titles, List<List<String>> data,String exportPswd,String systemName,String userName) {
        // Stamps the watermark with the current time.
        downloadDetail(response,excelName,sheetName,titles,data,exportPswd,systemName,userName,new Date());
    }

    /**
     * 详单
     * 下载Excel数据
     * @param response
     * @param excelName   导出指定文件名
     * @param sheetName   指定sheet页名
     * @param titles      表头数据
     * @param data        内容数据
     * @param systemName  系统名称（水印）
     * @param userName    用户登录名（水印）
     * @param date        水印时间
     */
    public static void downloadDetail(HttpServletResponse response, String excelName,
                                      String sheetName, List<String> titles, List<List<String>> data,String exportPswd,String systemName,String userName,Date date) {
        // Every exception, including a failure during encryption, is printed and swallowed, so
        // callers get no signal that the download failed.
        try {
            // 设置文件名  头信息 兼容中文设置
            response.setContentType("application/force-download");
            // Exposes both Content-Disposition and result-msg so cross-origin script can read the
            // file name and the status.
            response.setHeader("Access-Control-Expose-Headers"," Content-Disposition,result-msg");
            // The UTF-8 bytes of the name are re-read as ISO-8859-1, so each byte passes into the
            // header unchanged; clients that decode the header as UTF-8 recover the original name.
            response.setHeader("Content-disposition","attachment;filename="+ new String((excelName+".xlsx").getBytes("utf-8"), "ISO-8859-1"));

            // newData is what gets written; the caller's data list is never modified.
            List<List<String>> newData = new ArrayList<>();
            // resMsg becomes the truncation notice only when rows were cut, and reaches the client
            // through result-msg.
            String resMsg = "下载成功";
            // 判断数据是否超过1048575条
            if (data.size() > 1048575){
                // 重新赋值为长度为1048575的数据
                resMsg = "受Excel版本最大行数限制，单个sheet页数据最大支持导出1048575条";
                // 1048576 is the .xlsx row limit and the header takes row 0, so 1048575 data rows
                // fill rows 1 to 1048575, the last valid index.
                newData.addAll(data.subList(0,1048575));
            } else {
                // 直接赋值
                newData.addAll(data);
            }

            // 创建工作簿
            SXSSFWorkbook wb = new SXSSFWorkbook();
            //创建sheet
            Sheet sheet = wb.createSheet();

            wb.setSheetName(0,sheetName);

            CellStyle titleStyle = SXSSFCellStyleUtils.titleStyle(wb);

            // 创建表头:index：行索引(从0开始)
            Row titleRow = sheet.createRow(0);
            titleRow.setHeightInPoints(30);// 行高30磅
            for (int i = 0; i < titles.size(); i++) {
                Cell cell = titleRow.createCell(i);
                cell.setCellValue(titles.get(i));
                cell.setCellStyle(titleStyle);
                // Column width is measured in 1/256ths of a character, so 6000 gives each header
                // column about 23 characters; columns beyond the header keep the default width.
                sheet.setColumnWidth(i, 6000);
            }

            // 创建主体数据
            CellStyle dataStyle = SXSSFCellStyleUtils.dataStyle(wb);

            // Each data row is 25 points high, and entry i of newData becomes sheet row i + 1,
            // below the 30-point header.
            for (int i = 0; i < newData.size(); i++) {
                Row dataRow = sheet.createRow(i + 1);
                dataRow.setHeightInPoints(25);
                List<String> dataList = newData.get(i);
                for (int cellIndex = 0; cellIndex < dataList.size(); cellIndex++) {
                    Cell cell = dataRow.createCell(cellIndex);
                    cell.setCellValue(dataList.get(cellIndex));
                    cell.setCellStyle(dataStyle);
                }
            }
            // 响应头返回结果信息
            response.setHeader("result-msg", URLEncoder.encode(resMsg,"UTF-8"));
            // 获取浏览器提供的输出流
            response.flushBuffer();

            // 水印
            ExcelWaterMarkUtil.insertRedSystemWaterMarkTextToXlsx(wb, systemName, userName, date);
            // The watermark is drawn first so that it is part of the bytes that get encrypted;
            // encryptExportExcel then closes the response stream and disposes the workbook itself.
            ExportExcelUtils.encryptExportExcel(response, wb,exportPswd,response.getOutputStream());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 加密,写到指定输出流里
     *
     * @param response
     * @param workbook
     * @param exportPswd 导出的文件的密码
     * @param outstream  目标输出流
     * @throws Exception
     */

    public static void encryptExportExcel(HttpServletResponse response, SXSSFWorkbook workbook, String exportPswd, OutputStream outstream) throws Exception {
        // A null workbook writes nothing and leaves the stream open.
        if (workbook != null) {
            //定义一个新的输出流对象
            ByteArrayOutputStream bout = null;
            //定义一个new的输入流对象
            ByteArrayInputStream workbookinput = null;
            //根据二进制流创建个新的OPCPackage对象
            OPCPackage opc = null;
            //加密数据的输出流
            OutputStream os = null;
            // An empty or null password means a plain .xlsx is written directly to the target
            // stream.
            if (StringUtils.isEmpty(exportPswd)) { //直接下载
                os = outstream;

                try {

                    workbook.write(os);

                    os.flush();
                } finally {
                    if (os != null) {
                        os.close();
                    }

                    // close followed by dispose releases the workbook and deletes the SXSSF
                    // temporary files, even when writing fails.
                    workbook.close();
                    workbook.dispose();
                }

            } else {//加密下载
                try {
                    //输出到二进制流
                    bout = new ByteArrayOutputStream();

                    // Encryption works on a finished package, so the workbook is first serialized
                    // to memory. The whole file is held as bytes, and toByteArray makes a second
                    // copy.
                    workbook.write(bout);
                    bout.flush();
                    //创建个新的输入流
                    workbookinput = new ByteArrayInputStream(bout.toByteArray());
                    //创建POIFS文件系统实例，加密信息是输出给它的。
                    POIFSFileSystem fs = new POIFSFileSystem();

                    //创建一个新的加密信息对象

                    EncryptionInfo info = new EncryptionInfo(EncryptionMode.agile);
                    //获得加密器，加密Excel文件
                    Encryptor enc = info.getEncryptor();
                    //设置加密密码
                    enc.confirmPassword(exportPswd);
                    //根据二进制流创建个新的OPCPackage对象
                    opc = OPCPackage.open(workbookinput);
                    // Agile mode with the given password yields an encrypting stream inside the
                    // POIFS container; the saved package becomes the encrypted payload, and the
                    // container, not a plain .xlsx, is what reaches the client.
                    os = enc.getDataStream(fs);
                    //将工作簿保存到加密输出流
                    opc.save(os);
                    opc.close();
                    //把加密后的文件系统写到目标输出流
                    fs.writeFilesystem(outstream);
                } finally {


                    // The cleanup runs whatever happened above. outstream is closed here too, so
                    // the response stream cannot be written to after this call.
                    if (workbook != null) {
                        workbook.close();
                        workbook.dispose();
                    }


                    if (bout != null) {
                        bout.close();
                    }

                    if (workbookinput != null) {
                        workbookinput.close();
                    }

                    if (outstream != null) {
                        outstream.close();
                    }

                    if (opc != null) {
                        opc.close();
                    }
                    if (os != null) {
                        os.close();
                    }
                }
            }

        }
    }
}
