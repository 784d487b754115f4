/*
 * Stamps a faint, tilted, three-line text watermark onto every sheet of a streaming xlsx workbook.
 * createWaterMarkImage draws the text into a 400×300 transparent PNG. The public method stores
 * that PNG once in the workbook and links it from each sheet as a background picture. Sheets are
 * read when the method runs, so sheets created afterwards get no watermark.
 */
package com.ixrera.mc.web.utils;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.imageio.ImageIO;

import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.apache.poi.xssf.usermodel.XSSFPictureData;
import org.apache.poi.xssf.usermodel.XSSFRelation;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Excel 水印: 把文字画成透明背景的图片, 设为每个 sheet 的背景图
 */
public class ExcelWaterMarkUtil {

    /**
     * 以红色文字(系统名称、用户名、时间)给 xlsx 的每个 sheet 加背景水印
     */
    public static void insertRedSystemWaterMarkTextToXlsx(SXSSFWorkbook wb, String systemName, String userName, Date date) throws IOException {
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
        // The three lines are drawn top to bottom in the order system name, user name, time.
        byte[] png = createWaterMarkImage(new String[]{systemName, userName, time}, Color.RED);

        // Work goes through the XSSF workbook that backs the streaming one, because pictures and
        // sheet relations exist only at that level.
        XSSFWorkbook xssfWorkbook = wb.getXSSFWorkbook();
        int pictureIndex = xssfWorkbook.addPicture(png, Workbook.PICTURE_TYPE_PNG);
        // addPicture returns the index of the new picture in getAllPictures, so the same bytes are
        // stored once and shared by all sheets.
        XSSFPictureData pictureData = xssfWorkbook.getAllPictures().get(pictureIndex);
        for (int i = 0; i < xssfWorkbook.getNumberOfSheets(); i++) {
            XSSFSheet sheet = xssfWorkbook.getSheetAt(i);
            // Each sheet needs its own relationship to the shared picture; the relationship id it
            // returns is what the sheet's picture element must point to.
            String relationId = sheet.addRelation(null, XSSFRelation.IMAGES, pictureData).getRelationship().getId();
            // Setting the worksheet picture element to that id makes the image the sheet's
            // background.
            sheet.getCTWorksheet().addNewPicture().setId(relationId);
        }
    }

    /**
     * 生成透明背景、倾斜文字的 PNG 图片
     */
    private static byte[] createWaterMarkImage(String[] lines, Color color) throws IOException {
        int width = 400;
        int height = 300;
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        try {
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            // An alpha of 80 out of 255 makes the text about 31% opaque, so the cell contents stay
            // readable.
            g.setColor(new Color(color.getRed(), color.getGreen(), color.getBlue(), 80));
            g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 20));
            // The image is rotated 20 degrees about its centre (200, 150), and the text is then
            // drawn in the rotated space.
            g.rotate(Math.toRadians(-20), width / 2.0, height / 2.0);
            // The baselines start at y = 120 and step by 30, so three lines sit at 120, 150 and
            // 180.
            int y = height / 2 - 30;
            for (String line : lines) {
                // A null line is skipped, but y still advances, so the other lines keep their
                // places.
                if (line != null) {
                    g.drawString(line, 60, y);
                }
                y += 30;
            }
        } finally {
            // Releases the graphics context even if drawing throws; the image data is read only
            // after this.
            g.dispose();
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
