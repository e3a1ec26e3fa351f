/*
 * Reads one sheet of an Excel workbook from the app's assets with jxl and turns each data row into
 * an AtmosBean keyed by its start time as converted by getTimeFromS. getXlsData walks the rows,
 * asks checkIsNull about each group's leading cell to decide whether to build that group's bean,
 * and collects the results in the static atmosBeanMap, which it replaces on every call and also
 * returns.
 */
package com.galrivan.iv.ivcore.atmoslamp.excelParas;

import android.content.Context;
import android.content.res.AssetManager;

import com.galrivan.iv.ivcore.atmoslamp.TimeListUtil;

import org.velreren.basecard.common.utils.StringUtils2;

import java.io.IOException;
import java.util.LinkedHashMap;

import jxl.Sheet;
import jxl.Workbook;
import jxl.read.biff.BiffException;

public class XlsDataUtil {
    /**
     * Replaced with a new map at the start of each getXlsData call, so references to an earlier
     * map keep the earlier data.
     */
    public static LinkedHashMap<String, AtmosBean> atmosBeanMap;

    /**
     * Treats an empty cell, an ASCII slash or a full-width slash as no value; for example '/' and
     * '／' both give true, while 'on' gives false.
     */
    public static boolean checkIsNull(String content) {
        if (StringUtils2.isEmpty(content) || content.equals("／") || content.equals("/")) return true;
        else return false;
    }

    /**
     * @param time 时:分:秒 格式的时间
     */
    public static int getTimeFromS(String time) {
        // Expects at least three colon-separated numeric parts: '01:02:03' passes 1, 2 and 3 to
        // TimeListUtil.timeChange, while fewer parts throw ArrayIndexOutOfBoundsException and a
        // non-numeric part throws NumberFormatException, neither of which getXlsData catches.
        String[] split = time.split(":");
        return TimeListUtil.timeChange(Integer.valueOf(split[0]), Integer.valueOf(split[1]), Integer.valueOf(split[2]));
    }

    public static LinkedHashMap<String, AtmosBean> getXlsData(String fileName, int sheet, Context context) {
        atmosBeanMap = new LinkedHashMap<>();
        AssetManager assets = context.getAssets();
        try {
            Workbook wb = Workbook.getWorkbook(assets.open(fileName));
            Sheet sheet1 = wb.getSheet(sheet);
            wb.getNumberOfSheets();
            int rows = sheet1.getRows();
            sheet1.getColumns();

            // Data starts at row index 2, so rows 0 and 1 are never read, and a row whose first
            // cell is empty is skipped entirely; column 2 is never read.
            for (int i = 2; i < rows; i++) {
                //判断时间是否为空
                if (StringUtils2.isEmpty(sheet1.getCell(0, i).getContents()))
                    continue;
                String startTime = sheet1.getCell(0, i).getContents();
                String endTime = sheet1.getCell(1, i).getContents();

                AtmosBean atmosBean = new AtmosBean(getTimeFromS(endTime) + "");
                String sLampS = sheet1.getCell(3, i).getContents();
                // Each group is built only when its leading cell passes checkIsNull, and the cells
                // after it are copied raw, even if blank; a '/' in column 3 leaves lampBean null.
                if (!checkIsNull(sLampS)) {
                    LampBean lampBean = new LampBean();
                    lampBean.mode = sLampS;
                    //亮度
                    lampBean.bright = sheet1.getCell(4, i).getContents();
                    //颜色
                    lampBean.color = sheet1.getCell(5, i).getContents();
                    //渐变
                    lampBean.fade = sheet1.getCell(6, i).getContents();
                    //间隔
                    lampBean.interval = sheet1.getCell(7, i).getContents();
                    atmosBean.lampBean = lampBean;
                }
                String sAit = sheet1.getCell(8, i).getContents();
                if (!checkIsNull(sAit)) {
                    AirBean airBean = new AirBean();
                    airBean.power = sAit;
                    airBean.mode = sheet1.getCell(9, i).getContents();
                    atmosBean.airBean = airBean;
                }
                String sQuake = sheet1.getCell(10, i).getContents();
                if (!checkIsNull(sQuake)) {
                    QuakeBean quakeBean = new QuakeBean();
                    quakeBean.location = sQuake;
                    quakeBean.mode = sheet1.getCell(11, i).getContents();
                    quakeBean.times = sheet1.getCell(12, i).getContents();
                    quakeBean.area = sheet1.getCell(13, i).getContents();
                    quakeBean.power = sheet1.getCell(14, i).getContents();
                    atmosBean.quakeBean = quakeBean;
                }
                String sMas = sheet1.getCell(15, i).getContents();
                if (!checkIsNull(sMas)) {
                    MasageBean masageBean = new MasageBean();
                    masageBean.location = sMas;
                    masageBean.mode = sheet1.getCell(16, i).getContents();
                    masageBean.power = sheet1.getCell(17, i).getContents();
                    atmosBean.masageBean = masageBean;
                }
                String sAirSeat = sheet1.getCell(18, i).getContents();
                if (!checkIsNull(sAirSeat)) {
                    AirSeatBean airSeatBean = new AirSeatBean();
                    airSeatBean.location = sAirSeat;
                    airSeatBean.cOrH = sheet1.getCell(19, i).getContents();
                    airSeatBean.power = sheet1.getCell(20, i).getContents();
                    atmosBean.airSeatBena = airSeatBean;
                }
                // Keys are start-time strings, so two rows with the same start time leave only the
                // later bean, kept at the position where the key was first inserted.
                atmosBeanMap.put(getTimeFromS(startTime) + "", atmosBean);
            }
            wb.close();
        } catch (IOException | BiffException e) {
            e.printStackTrace();
        }
        return atmosBeanMap;
    }


}
