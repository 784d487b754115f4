/*
 * Builds Excel workbooks with Apache POI from a header array and a list of string rows, writes
 * them to streams or files, can password-encrypt the output, builds drop-down validations and
 * prunes old per-user error files. The paged exportExcel overloads fill a sheet the caller owns.
 * Page 0 also writes the header row, and each page's rows start at pageNo*pageNum+1, so callers
 * pass pages in order with one page size and write the workbook themselves. exportExcelMltiSheet
 * and ExportErrorDataExcels drive the SXSSF paged fill and then do the writing. Rows are read by
 * header index, so every inner list needs at least headers.length entries.
 */
package com.ixrera.mc.web.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import jodd.io.FileUtil;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFClientAnchor;
import org.apache.poi.hssf.usermodel.HSSFComment;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFPatriarch;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Comment;
import org.apache.poi.ss.usermodel.DataFormat;
import org.apache.poi.ss.usermodel.DataValidation;
import org.apache.poi.ss.usermodel.DataValidationConstraint;
import org.apache.poi.ss.usermodel.DataValidationHelper;
import org.apache.poi.ss.usermodel.Drawing;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Name;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.ss.util.CellRangeAddressList;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.apache.poi.xssf.usermodel.XSSFClientAnchor;
import org.apache.poi.xssf.usermodel.XSSFRichTextString;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;

/**
 * Excel 导出工具
 * <p/>
 */
public class ExportExcel<T> {
    private static final Logger log = LoggerFactory.getLogger(ExportExcel.class);

	public static final int LINE_EXPORT = 5000;

	/**
	 * Writes a one-sheet streaming .xlsx with the headers in row 0, using a violet 12-point font
	 * style, and data.get(i) in row i+1 as plain string cells. An empty data list still yields the
	 * header row.
	 */
	public void exportExcel(String title, String[] headers, List<List<String>> data, java.io.OutputStream out, String pattern){
				
        // 声明一个工作簿
        SXSSFWorkbook wb = new SXSSFWorkbook();
        // 生成一个表格
        Sheet sheet = wb.createSheet(title);
        // 设置表格默认列宽度为15个字节
        sheet.setDefaultColumnWidth(15);
        // 生成一个样式
        CellStyle style = wb.createCellStyle();
        // 设置这些样式
        style.setFillForegroundColor(HSSFColor.SKY_BLUE.index);
        // 生成一个字体
        Font font = wb.createFont();
        font.setColor(HSSFColor.VIOLET.index);
        font.setFontHeightInPoints((short) 12);
        // 把字体应用到当前的样式
        style.setFont(font);	 
        // 生成并设置另一个样式
        CellStyle style2 = wb.createCellStyle();  
        Font font2 = wb.createFont();
        style2.setFont(font2);
        
        //声明一个画图的顶级管理器
        Drawing patriarch = sheet.createDrawingPatriarch();
        //定义一个注释的格式
        Comment comment = patriarch.createCellComment(new XSSFClientAnchor(0, 0, 0,0, (short)0, 4, (short) 2, 6));
        //设置注释内容
        comment.setString(new XSSFRichTextString("可以在POI中添加注释！"));
        //设置注释的作者
        comment.setAuthor("demo_user");
        
        //产生表格标题行
        Row row = sheet.createRow(0);
        for (short i = 0; i < headers.length; i++) {
            Cell cell = row.createCell(i);
            cell.setCellStyle(style);
            XSSFRichTextString text = new XSSFRichTextString(headers[i]);
            cell.setCellValue(text);
        }
		// Inner lists longer than headers.length are cut to that width; shorter ones throw
		// IndexOutOfBoundsException.
		for (int i = 0; i < data.size(); i++) {
            //创建数据行,第一行为表头
            row = sheet.createRow(i+1);

            //遍历每个对象的属性值
            for (int j = 0; j < headers.length; j++) {
				Cell cell1 = row.createCell(j);
				cell1.setCellValue(data.get(i).get(j));
            }
        }
        try {
			// IOException is only printed, and out is left open for the caller.
			wb.write(out);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// 删除 SXSSF 的临时文件
		wb.dispose();
    }

	/**
	 * HSSF (.xls) form of the paged fill; it only fills the sheet and never writes to out. With
	 * pageNum 100, page 2's first row lands at row 201. The .xls format ends at 65536 rows, so POI
	 * rejects a row index above 65535.
	 */
	public void exportExcel(HSSFWorkbook wb, HSSFSheet sheet, String[] headers, List<List<String>> data,
                            java.io.OutputStream out, String pattern, int pageNo, int pageNum) {

		HSSFRow row = null;
		if (pageNo == 0){
	        // 设置表格默认列宽度为15个字节
	        sheet.setDefaultColumnWidth(15);
	        // 生成一个样式
	        HSSFCellStyle style = wb.createCellStyle();
	        style.setFillForegroundColor(HSSFColor.SKY_BLUE.index);
	        // 生成一个字体
	        HSSFFont font = wb.createFont();
	        font.setColor(HSSFColor.VIOLET.index);
	        font.setFontHeightInPoints((short) 12);
	        // 把字体应用到当前的样式
	        style.setFont(font);
	        // 生成并设置另一个样式
	        HSSFCellStyle style2 = wb.createCellStyle();
	        HSSFFont font2 = wb.createFont();
	        style2.setFont(font2);

	        //声明一个画图的顶级管理器
	        HSSFPatriarch patriarch = sheet.createDrawingPatriarch();
	        //定义一个注释的格式
	        HSSFComment comment = patriarch.createComment(new HSSFClientAnchor(0, 0, 0, 0, (short) 4, 2, (short) 6, 5));
	        //设置注释内容
	        comment.setString(new HSSFRichTextString("可以在POI中添加注释！"));
	        //设置注释的作者
	        comment.setAuthor("demo_user");

	        //产生表格标题行
	        row = sheet.createRow(0);
			for (short i = 0; i < headers.length; i++) {
				HSSFCell cell = row.createCell(i);
				cell.setCellStyle(style);
				HSSFRichTextString text = new HSSFRichTextString(headers[i]);
				cell.setCellValue(text);
			}
		}

        //产生数据行
		for (int i = 0; i < data.size(); i++) {
            //创建数据行,第一行为表头
            row = sheet.createRow(pageNo*pageNum+(i + 1));
            //遍历每个对象的属性值
            for (int j = 0; j < headers.length; j++) {
				HSSFCell cell1 = row.createCell(j);
				cell1.setCellValue(data.get(i).get(j));
            }
        }
	}

	/**
	 * Paged SXSSF fill used by the multi-sheet and error-file exports. Page 0 writes row 0 at 30
	 * points with the shared title style and sets each header column to 6000 units of 1/256
	 * character, about 23 characters. Later pages add data only.
	 */
	public void exportExcel(SXSSFWorkbook wb, Sheet sheet, String[] headers, List<List<String>> data,
                            java.io.OutputStream out, String pattern, int pageNo, int pageNum) {

		Row row = null;
		if (pageNo == 0){

	        //设置表头样式
			CellStyle titleStyle = SXSSFCellStyleUtils.titleStyle(wb);
	      	row = sheet.createRow(0);
	      	row.setHeightInPoints(30);
			for (short i = 0; i < headers.length; i++) {
				Cell cell = row.createCell(i);
				cell.setCellStyle(titleStyle);
				XSSFRichTextString text = new XSSFRichTextString(headers[i]);
				cell.setCellValue(text);
		        sheet.setColumnWidth(i, 6000);
			}
		}
		
        //产生数据行
		CellStyle dataStyle = SXSSFCellStyleUtils.dataStyle(wb);
		// A new data style is built on each call and shared by every cell of this page; rows are
		// 25 points high. Because SXSSF flushes older rows to disk, pages must go forward, since a
		// row already flushed cannot be created again.
		for (int i = 0; i < data.size(); i++) {
            //创建数据行,第一行为表头
            row = sheet.createRow(pageNo*pageNum+(i + 1));
            row.setHeightInPoints(25);
            //遍历每个对象的属性值
            for (int j = 0; j < headers.length; j++) {
				Cell cell1 = row.createCell(j);
				cell1.setCellValue(data.get(i).get(j));
				cell1.setCellStyle(dataStyle);
            }
        }
		
		
	}

	/**
	 * 导出excel文件并可以在多个sheet页中显示
	 *
	 * @param title  表格title
	 * @param headers  表头数据
	 * @param data 数据
	 * @param out  输出流
	 * @param lines 每个sheet页显示的数据量
	 * @param pattern
	 * @throws IOException
	 */
	public void exportExcelMltiSheet(String title, String[] headers, List<List<String>> data, OutputStream out,int lines,
			String pattern) throws IOException {
		// Below lines rows the one-sheet export writes and disposes everything itself. A list of
		// exactly lines rows takes the else branch and yields a single sheet named title1.
		if (data.size() < lines) {
			exportExcel(title, headers, data, out, pattern);
		} else {
			int count = data.size() % lines == 0 ? data.size() / lines : (data.size() / lines)+1;
			// One workbook holds a sheet per chunk and is written once.
			SXSSFWorkbook wb = new SXSSFWorkbook();
			for (int i = 1; i<= count; i++) {
				Sheet sheet = wb.createSheet(title + (i));
				// Each chunk is a subList view from (i-1)*lines up to the smaller of i*lines and
				// the size, so the example gives rows 0-4999, 5000-9999 and 10000-11999. pageNo is
				// always 0, so every sheet gets its own header row and data from row 1.
				exportExcel(wb, sheet, headers, data.subList((i-1) * lines, (i * lines < data.size() ? i * lines : data.size())), out, pattern, 0, lines);
			}
			// out is flushed but left open for the caller; dispose then removes the SXSSF
			// temporary files.
			wb.write(out);
			out.flush();
			wb.dispose();
		}
	}

	/**
	 * 导出处理加密excel文件
	 *
	 * @param response
	 * @param wb
	 * @param exportPswd 加密密码
	 * @param outstream
	 * @throws Exception
	 */
	public void encryptExportExcel(javax.servlet.http.HttpServletResponse response,
			SXSSFWorkbook wb, String exportPswd, java.io.OutputStream outstream) throws Exception{
		
		// A null workbook writes nothing and leaves outstream untouched. In both branches the
		// finally blocks close the workbook and outstream, even on failure, so callers must not
		// reuse either.
		if (wb != null) {
			OutputStream os = null;

			// 未填写加密密码时直接输出
			if (StringUtils.isEmpty(exportPswd)) {
				try {
					wb.write(outstream);
					outstream.flush();
				} finally {
					if (outstream != null) {
						outstream.close();
					}
					
					wb.close();
				}
			} else {
				java.io.ByteArrayOutputStream bout = null;
				java.io.ByteArrayInputStream workbookinput = null;
				org.apache.poi.openxml4j.opc.OPCPackage opc = null;
				try {
					bout = new java.io.ByteArrayOutputStream();
					// The whole workbook is first serialized into memory so it can be reopened as
					// an OPC package for the encryptor.
					wb.write(bout);
					bout.flush();
					workbookinput = new java.io.ByteArrayInputStream(bout.toByteArray());
					org.apache.poi.poifs.filesystem.POIFSFileSystem fs = new org.apache.poi.poifs.filesystem.POIFSFileSystem();
					// Agile mode is the ECMA-376 scheme for password-protected .xlsx files.
					org.apache.poi.poifs.crypt.EncryptionInfo info = new org.apache.poi.poifs.crypt.EncryptionInfo(
							org.apache.poi.poifs.crypt.EncryptionMode.agile);
					org.apache.poi.poifs.crypt.Encryptor enc = info.getEncryptor();
					
		            // confirmPassword derives the key from the password and has to run before
		            // getDataStream.
		            enc.confirmPassword(exportPswd);
					opc = org.apache.poi.openxml4j.opc.OPCPackage.open(workbookinput);
					// getDataStream returns a stream into the encrypted package entry of fs, so
					// saving the package into it stores the encrypted bytes there.
					os = enc.getDataStream(fs);
					opc.save(os);
					opc.close();

					// The output is an OLE2 compound file, not a zip, holding the encryption info
					// and the encrypted package, and Excel asks for the password when opening it.
					fs.writeFilesystem(outstream);		
				} finally {
					if (wb != null) {
						wb.close();
					}

					if ( bout != null ) {
						bout.close();
					}

					if ( workbookinput != null ) {
						workbookinput.close();
					}

					if( outstream != null ) {
						outstream.close();
					}
					
					if ( opc != null ) {
						opc.close();
					}
					
					if ( os != null ) {
						os.close();
					}
				}
			}
		}
	}

	/**
	 * 导出excel函数
	 *
	 * @param wb
	 * @param sheet
	 * @param headers
	 * @param data
	 * @param out
	 * @param pattern
	 * @param pageNo
	 * @param pageNum
	 * @param indexList
	 */
	public void exportExcel(SXSSFWorkbook wb, Sheet sheet, String[] headers, List<List<String>> data,
							java.io.OutputStream out, String pattern, int pageNo, int pageNum, List<Integer[]> indexList) {
		// Paged fill that stores every data cell as text. On page 0 it also builds a bold,
		// centred, grey, thin-bordered header style and adds cell comments from indexList. Other
		// pages only add data at row pageNo*pageNum+i+1.
		Row row = null;
		if (pageNo == 0){
			sheet.setDefaultColumnWidth(15);
			// 生成一个样式
			CellStyle style = wb.createCellStyle();
			// 标题样式
			Font titleFont = wb.createFont();//创建字体样式
	        titleFont.setFontName("simsun");//字体类型
	        titleFont.setColor(IndexedColors.BLACK.index);
	        titleFont.setBold(true);//粗体显示
	        style.setAlignment(HorizontalAlignment.CENTER);
	        style.setVerticalAlignment(VerticalAlignment.TOP);
	        style.setFillForegroundColor(IndexedColors.GREY_25_PERCENT.getIndex());// 设置背景色
	        style.setFillPattern(FillPatternType.SOLID_FOREGROUND);
			style.setFont(titleFont); // 样式引用字体样式

			//表格样式
	        style.setLeftBorderColor(IndexedColors.BLACK.getIndex());
	        style.setTopBorderColor(IndexedColors.BLACK.getIndex());
	        style.setRightBorderColor(IndexedColors.BLACK.getIndex());
	        style.setBottomBorderColor(IndexedColors.BLACK.getIndex());
	        style.setBorderTop(BorderStyle.THIN);
	        style.setBorderBottom(BorderStyle.THIN);
	        style.setBorderLeft(BorderStyle.THIN);
	        style.setBorderRight(BorderStyle.THIN);
			
			//声明一个画图的顶级管理器
	        Drawing patriarch = sheet.createDrawingPatriarch();
	        //定义一个注释的格式
			if (StringUtils.isEmpty(indexList)) {
		        // Spring's StringUtils.isEmpty matches only null here, because a list never equals
		        // the empty string. So only a null indexList gets this single default comment, and
		        // an empty list takes the else branch and adds none.
		        Comment comment = patriarch.createCellComment(new XSSFClientAnchor(0, 0, 0,0, (short)0, 4, (short) 2, 6));		        
		        //设置注释内容
		        comment.setString(new XSSFRichTextString("可以在POI中添加注释！"));
		        //设置注释的作者
		        comment.setAuthor("demo_user");
			} else {
				
				// One rich-text object is shared by every comment created in the loop.
				XSSFRichTextString xssfRichTextString = new XSSFRichTextString("该字段值不能为空！");
				for (Integer[] index : indexList) {
					// Each Integer[] is read by position as dx1, dy1, dx2, dy2, col1, row1, col2,
					// row2 of the anchor. Missing trailing entries stay 0 and entries past index 7
					// are ignored. For {0,0,0,0,3,1,5,4} the box is anchored from column 3, row 1
					// to column 5, row 4.
					Integer dx1 = 0, dy1 = 0, dx2 = 0, dy2 = 0, col1 = 0, row1 = 0, col2 =0, row2 = 0;
					for (int i = 0; i < index.length; i++) {
						switch (i) {
						case 0:
							dx1 = index[i];
							break;
						case 1:
							dy1 = index[i];
							break;
						case 2:
							dx2 = index[i];
							break;
						case 3:
							dy2 = index[i];
							break;
						case 4:
							col1 = index[i];
							break;
						case 5:
							row1 = index[i];
							break;
						case 6:
							col2 = index[i];
							break;
						case 7:
							row2 = index[i];
							break;

						default:
							break;
						}
					}
					
					Comment comment = patriarch.createCellComment(new XSSFClientAnchor(dx1, dy1, dx2, dy2,col1,row1,col2,row2));
					comment.setString(xssfRichTextString);
					comment.setAuthor("demo_user");					
				}
				
			}
			//产生表格标题行
			row = sheet.createRow(0);
			for (short i = 0; i < headers.length; i++) {
				Cell cell = row.createCell(i);
				cell.setCellStyle(style);
				XSSFRichTextString text = new XSSFRichTextString(headers[i]);
				cell.setCellValue(text);
			}
		}

		// The "@" format marks cells as Text in Excel. Together with the string cell type below,
		// values that look like numbers stay strings, and edits made in Excel are also kept as
		// text. A new style and format are created on each call.
		CellStyle style1 = wb.createCellStyle();
		DataFormat format = wb.createDataFormat();
		style1.setDataFormat(format.getFormat("@"));
		
		for (int i = 0; i < data.size(); i++) {
			//创建数据行,第一行为表头
			row = sheet.createRow(pageNo*pageNum+(i + 1));

			//遍历每个对象的属性值
			for (int j = 0; j < headers.length; j++) {
				Cell cell = row.createCell(j);
				cell.setCellStyle(style1);
				cell.setCellValue(data.get(i).get(j));
				// 1 为字符串类型
				cell.setCellType(Cell.CELL_TYPE_STRING);
			}
		}
	}
	
	/**
	 * Builds an explicit-list validation over the rows firsRow to last and columns firstCol to
	 * last2, all inclusive and zero-based. remove goes to setSuppressDropDownArrow and show goes
	 * to setShowErrorBox. The validation is not attached here, so the caller must add it to a
	 * sheet.
	 */
	private DataValidation dataValidation(DataValidationHelper dvHelper,
			String[] data, Integer firsRow, Integer last, Integer firstCol, Integer last2, Boolean remove, Boolean show) {
		DataValidation dataValidation = null;
		
		// 加载下拉列表内容
        // 设置数据有效性加载在哪个单元格上,四个参数分别是：起始行、终止行、起始列、终止列
        CellRangeAddressList regions = new CellRangeAddressList(firsRow, last, firstCol, last2);
        // 数据有效性对象
        DataValidationConstraint constraint = dvHelper.createExplicitListConstraint(data);
        dataValidation = dvHelper.createValidation(constraint, regions);
        dataValidation.setSuppressDropDownArrow(remove);
        dataValidation.setShowErrorBox(show);
        
		return dataValidation;
	}

	/**
	 * 下拉框加载（显示号码可输入（可选取））
	 * 
	 * @param dvHelper
	 * @param data
	 * @param firsRow
	 * @param last
	 * @param firstCol
	 * @param last2
	 * @return DataValidation
	 */
	public DataValidation setDataValidationInput(DataValidationHelper dvHelper,
			String[] data, Integer firsRow, Integer last, Integer firstCol, Integer last2) {
		DataValidation dataValidation = null;
		
		// Both flags are false, so the error box is off and values outside the list are accepted.
		dataValidation = dataValidation(dvHelper, data, firsRow, last, firstCol, last2, false, false);
        
		return dataValidation;
	}
	
	/**
	 * 下拉框加载(显示号码不可输入（只可选取）)
	 * 
	 * @param dvHelper
	 * @param data
	 * @param firsRow
	 * @param last
	 * @param firstCol
	 * @param last2
	 * @return DataValidation
	 */
	public DataValidation setDataValidation(DataValidationHelper dvHelper,
			String[] data, Integer firsRow, Integer last, Integer firstCol, Integer last2) {
		DataValidation dataValidation = null;
		
		// Both flags are true, so the error box is on and Excel rejects values outside the list.
		dataValidation = dataValidation(dvHelper, data, firsRow, last, firstCol, last2, true, true);
        
		return dataValidation;
	}

	/**
	 * 下拉框加载
	 * 
	 * @param wb
	 * @param dvHelper
	 * @param colValue 下拉选项
	 * @param rows 向下联动行数
	 * @param i 第i列sheet关联
	 * @param colToIndex 联动列下标
	 * @param remove
	 * @param show
	 * @return
	 */
	private DataValidation moreDataValidation(SXSSFWorkbook wb, DataValidationHelper dvHelper,
			String[] colValue, int rows, int i, int colToIndex,
			Boolean remove,Boolean show) {
		// Formula-list variant whose options live on a helper sheet. A null or empty colValue
		// creates nothing and returns null, so callers must check the result before adding it to a
		// sheet.
		DataValidation dataValidation = null;
		
		if(null != colValue && colValue.length > 0){
		    // The sheet name and the defined name are both hidden followed by i, so each i can be
		    // used only once per workbook; a repeat makes createSheet throw on the duplicate name.
		    Sheet hssfSheetData = wb.createSheet("hidden" + i);  
	        Row row = null;  
		    
	        for(int j=0; j<colValue.length; j++){

                row = hssfSheetData.createRow(j);  
                Cell cell = row.createCell(0); // 写入下拉选项  
                cell.setCellValue(colValue[j]);  
			}

            Name namedCell = wb.createName();  
            namedCell.setNameName("hidden" + i);  
            // Options fill column A from row 0, so three options with i 2 give the formula
            // hidden2!$A$1:$A$3.
            namedCell.setRefersToFormula("hidden"+i+"!$A$1:$A$" + colValue.length);  
            
	    	DataValidationConstraint constraint = dvHelper.createFormulaListConstraint("hidden"+i);  
	        // 四个参数分别是：起始行、终止行、起始列、终止列  
	    	CellRangeAddressList regions = new CellRangeAddressList(1,rows,colToIndex,colToIndex);  
	    	// The validation covers rows 1 to rows inclusive in column colToIndex, leaving header
	    	// row 0 free.
	    	dataValidation = dvHelper.createValidation(constraint, regions);
	    	dataValidation.setSuppressDropDownArrow(remove);// 设置数据有效性属性  
	    	dataValidation.setShowErrorBox(show);            
	    	//将sheet设置为hidden   
	        int sheetNum = wb.getNumberOfSheets();  
	        // Hides every sheet after index 0, not just the one created here, so any other sheet
	        // the caller added is hidden too. The visible data sheet must therefore be first.
	        for(int n=1; n<sheetNum; n++){  
	        	wb.setSheetHidden(n, true);  
	        }
		}
			
		return dataValidation;
    }


	/**
	 * 动态联动下拉框(显示号码不可输入（只可选取）)
	 * 
	 * @param wb
	 * @param dvHelper
	 * @param colValue 需要联动的值
	 * @param rows 向下联动行数
	 * @param i 第i列sheet关联
	 * @param colToIndex 联动列下标
	 * @return
	 */
	 public DataValidation setMoreDataValidation(SXSSFWorkbook wb, DataValidationHelper dvHelper,  
    		 String[] colValue, int rows, int i, int colToIndex){  
		 DataValidation dataValidation = null;
		 
		 // Both flags are true, so only listed options are accepted.
		 dataValidation = moreDataValidation(wb, dvHelper, colValue, rows, i, colToIndex, true, true);

		 return dataValidation;
    }  

	/**
	 * 动态联动下拉框(显示号码可输入（可选取）)
	 * 
	 * @param wb
	 * @param dvHelper
	 * @param colValue 需要联动的值
	 * @param rows 向下联动行数
	 * @param i 第i列sheet关联
	 * @param colToIndex 联动列下标
	 * @return
	 */

	 public DataValidation setMoreDataValidationInput(SXSSFWorkbook wb, DataValidationHelper dvHelper,  
    		 String[] colValue, int rows, int i, int colToIndex){  
		 DataValidation dataValidation = null;
		 
		 // Both flags are false, so typed values outside the list are kept.
		 dataValidation = moreDataValidation(wb, dvHelper, colValue, rows, i, colToIndex, false, false);

		 return dataValidation;
   } 
	/**
	 * 错误文件创建
	 *
	 * @param list
	 * @param headers
	 * @param fileName
	 * @param title
	 */
	public void  ExportErrorDataExcels(List<List<String>> list, String[] headers, String fileName,String title) {
		// Writes list as a single-sheet .xlsx at fileName, creating missing parent folders. Any
		// exception, including the NullPointerException from a fileName with no parent folder, is
		// caught and printed, so callers get no signal of failure.
		ExportExcel exportExcel = new ExportExcel();
		OutputStream out = null;
		try {
			File file = new File(fileName);
			//判断上级目录是否存在，不存在则新建
			if(!file.getParentFile().exists()){
				// Backslashes become forward slashes before jodd creates the folders.
				FileUtil.mkdirs(file.getParent().replace("\\","/")+"/");
			}
			out = new FileOutputStream(file);
			// Keeps 200 rows in memory; older rows are flushed to temporary files.
			SXSSFWorkbook wb = new SXSSFWorkbook(200);
			Sheet sheet = wb.createSheet(title);// 表名
			// pageNo 0 writes the header and puts the list rows at rows 1 to size; pageNum only
			// matters on later pages.
			exportExcel.exportExcel(wb, sheet, headers, list, out,"", 0, list.size());
			wb.write(out);
			out.flush();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 拼接错误文件路径
	 *
	 * @param request
	 * @param fileName
	 * @param path
	 * @return
	 */
	public String getErrorFileName(HttpServletRequest request, String fileName,String path) {
		// Joins the parts with the platform separator and no normalization, so a path that already
		// ends in a separator gets a doubled one.
		return path+ File.separator +fileName;
	}

	/**
	 * 判断功能模块的错误excel,并且各功能模块只保留最新的7个错误excel,多余的删除
	 *
	 * @param mailFilePath
	 * @param loginName
	 */
	public static List<String> deleteErrorExcel(String mailFilePath,String loginName) throws Exception {
		// Keeps at most the seven newest error files of one user in mailFilePath, deletes the rest
		// from disk and returns the kept names, newest first.
		List<String> list1 = new ArrayList<String>();
		File file = new File(mailFilePath);
		//如果不存在则创建目录
		if (!file.exists()) {
			file.mkdirs();
		}
		// listFiles returns null when the path is not a readable directory, which leads to an
		// empty result.
		File[] subFile = file.listFiles();
		List<Map<String, String>> fileName = new ArrayList<Map<String, String>>();
		if (subFile != null) {
			for (int i = 0; i < subFile.length; i++) {
				Map<String, String>  map = new HashMap<String, String>();
				//得到每一个文件
				String filename = subFile[i].getName();
				// Fixed template files in the folder are never counted or deleted.
				if(filename.equals("自动转单规则模板.xlsx")||
						filename.equals("newPon_model.xlsx")||
						filename.equals("listFilterRules") ||
						filename.equals("bigcust_model.xlsx")||
						filename.equals("alert_model.xlsx")||
						filename.equals("onu_model.xlsx")||
						filename.equals("olt_model.xlsx")||
						filename.equals("bas_model.xlsx")||
						filename.equals("cir_model.xlsx")
				    ){
					continue;
				}
				// The check below is a substring match, so a loginName contained in another user's
				// name also selects that user's files.
				map.put("data",filename);
				// 存在目录中
				if (filename.contains(loginName)) {
					fileName.add(map);
				}
			}
		}
		// 将文件名包含loginName的文件放入到list中
		for(Map temp : fileName) {
			list1.add(temp.get("data").toString());
		}

		// 遍历list ，按时间从大到小排序
		for (int i=0; i<list1.size()-1; i++) {
			// Bubble sort, newest first, keyed on the 14 characters before the last 5, that is a
			// 14-digit stamp ahead of a five-character extension such as .xlsx. Names shorter than
			// 19 characters, or with non-digits in that span, throw an exception that leaves the
			// method.
			for (int j=0; j<list1.size()-1-i; j++) {
				long val1 = Long.parseLong(list1.get(j).substring(list1.get(j).length()-19, list1.get(j).length()-5));
				long val2 = Long.parseLong(list1.get(j+1).substring(list1.get(j+1).length()-19, list1.get(j+1).length()-5));
				if (val1 < val2) {
					String min = list1.get(j);
					String max = list1.get(j+1);
					
					list1.set(j+1, min);
					list1.set(j, max);
				}
			}
		}
		
		// The loop walks from the end down to index 7, so removing an entry never shifts the
		// entries still to be visited. With 10 files, indexes 9, 8 and 7 are deleted and 7 names
		// are returned.
		if(list1.size() > 7) {
			log.info("[…………错误文件个数多于7，删除…………]");
			// 将超过7个的错误文件删除
			for (int i = list1.size() - 1; i > 6; i--) {
				File file1 = new File(mailFilePath + "/" + list1.get(i));
				if(file1.exists()){
					file1.delete();
				}
				list1.remove(i);
			}	
		}
		return list1;
	}
}
