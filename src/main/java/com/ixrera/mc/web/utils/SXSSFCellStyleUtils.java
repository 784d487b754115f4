/*
 * Builds the cell styles used for exported spreadsheets. dataStyle gives thin black borders on all
 * four sides. titleStyle starts from a fresh dataStyle and adds a bold font, centring and a grey
 * fill. Each call creates a new style and, for titles, a new font in the workbook. Callers should
 * create each style once per workbook and reuse it, because a file can hold only a limited number
 * of styles.
 */
package com.ixrera.mc.web.utils;

import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;

/**
 * 导出 Excel 的单元格样式
 */
public class SXSSFCellStyleUtils {

    /**
     * 表头样式: 粗体、水平居中、灰色背景、细边框(与 ExportExcel 带批注的导出一致)
     */
    public static CellStyle titleStyle(SXSSFWorkbook wb) {
        // Starting from dataStyle keeps header and data borders the same, and editing this new
        // style leaves other data styles unchanged.
        CellStyle style = dataStyle(wb);
        Font titleFont = wb.createFont();
        // The font is named "simsun"; Excel falls back to another font if this one is missing
        // where the file is opened.
        titleFont.setFontName("simsun");
        titleFont.setColor(IndexedColors.BLACK.index);
        titleFont.setBold(true);
        style.setFont(titleFont);
        style.setAlignment(HorizontalAlignment.CENTER);
        style.setVerticalAlignment(VerticalAlignment.TOP);
        style.setFillForegroundColor(IndexedColors.GREY_25_PERCENT.getIndex());
        // SOLID_FOREGROUND is required; without it, the foreground colour set above would not
        // show.
        style.setFillPattern(FillPatternType.SOLID_FOREGROUND);
        return style;
    }

    /**
     * 数据样式: 细边框
     */
    public static CellStyle dataStyle(SXSSFWorkbook wb) {
        CellStyle style = wb.createCellStyle();
        style.setLeftBorderColor(IndexedColors.BLACK.getIndex());
        style.setTopBorderColor(IndexedColors.BLACK.getIndex());
        style.setRightBorderColor(IndexedColors.BLACK.getIndex());
        style.setBottomBorderColor(IndexedColors.BLACK.getIndex());
        style.setBorderTop(BorderStyle.THIN);
        style.setBorderBottom(BorderStyle.THIN);
        style.setBorderLeft(BorderStyle.THIN);
        style.setBorderRight(BorderStyle.THIN);
        return style;
    }
}
