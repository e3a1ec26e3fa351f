/*
 * In debug builds, walks a data model's fields by reflection to find a View, Activity or Fragment
 * held directly or up to three objects deep, and reports the first path found in a dialog and the
 * log. check is the entry point and scans each top-level model class once per process, recording
 * the outcome in a static map. checkImpl reads that same map to reuse earlier results and to stop
 * when the walk leads back to a class still being scanned.
 */
package org.velreren.basecard.v3.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import java.lang.reflect.Field;
import java.util.HashMap;

import android.app.AlertDialog;

import org.velreren.basecard.common.utils.CardLogger;

public class DebugViewModelLeak {

    // 调试模式下检查数据模型是否持有 View、Activity 或 Fragment
    private static HashMap<String, Integer> mAlreadyCheckSet;

    public static void check(Context context, Object model) {
        if (!CardLogger.isDebug()) {
            return;
        }

        if (mAlreadyCheckSet == null) {
            mAlreadyCheckSet = new HashMap<>();
        }

        String viewModelPath = model.getClass().getName();
        if (mAlreadyCheckSet.containsKey(viewModelPath)) {
            return;
        }
        // The map holds 0 while the class is scanned, then 1 if a holding path was found or -1 if
        // not; marking 0 first lets checkImpl stop on a cycle back to this class.
        mAlreadyCheckSet.put(viewModelPath, 0);
        String retMessage = checkImpl(0, model);
        mAlreadyCheckSet.put(viewModelPath, retMessage != null? 1: -1);

        if (retMessage != null) {
            // The message lists each class on the path, then the field and its declared type, e.g.
            // A holding b of type B holding v of type View gives A, ####==>B, ####==>v#class
            // android.view.View on separate lines.
            retMessage = retMessage +
                    "\n数据持有view 或者 context，数据缓存到PageCache中，从而会有内存泄漏风险!!!";

            // The dialog needs an Activity context; for any other context only the log line is
            // written.
            if (context instanceof Activity) {
                new AlertDialog.Builder((Activity) context)
                        .setMessage(retMessage)
                        .setPositiveButton("知道了", null)
                        .create()
                        .show();
            }

            CardLogger.logDetail("MemoryLeakChecker", retMessage);
        }
    }

    //这里是递归深度为3
    private static String checkImpl(int deep, Object model) {

        String modelType = model.getClass().getName();
        if (modelType.equals("java.lang.Object")) {
            return null;
        }

        // Only classes entered through check are in the map; a class still marked 0 is skipped
        // below the top level so cycles end.
        if (mAlreadyCheckSet.containsKey(modelType)) {
            Integer count = mAlreadyCheckSet.get(modelType);
            if (count == -1) {
                return null;
            } else if (count == 1) {
                return modelType;
            }

            if (deep != 0) {
                return null;
            }
        }

        Field fields[] = model.getClass().getDeclaredFields(); // 获取实体类的所有属性，返回Field数组
        for (Field field : fields) {
            if (field.isEnumConstant()) {
                continue;
            }
            String className = field.getType().getName();
            if (className.startsWith("java.lang") ||
                    className.startsWith("android.graphics") ||
                    className.startsWith("android.os") ||
                    className.equals("int") ||
                    className.equals("long") ||
                    className.equals("double") ||
                    className.equals("float") ||
                    className.equals("boolean")) {
                continue;
            }

            Object vocabulary = null;
            try {
                field.setAccessible(true); // 将属性设置为可获取
                // A failed read leaves the value null, so the field is then judged only by its
                // declared type below.
                vocabulary = field.get(model);
            } catch (Exception e) {
            }

            if (vocabulary instanceof View || vocabulary instanceof Activity || vocabulary instanceof Fragment) {
                return modelType + "\n####==>" + field.getName() + "#" + field.getType();
            }


            // A field declared as one of these widget types is reported even when its value is
            // null.
            if (className.startsWith("android.widget") ||
                    className.equals("androidx.constraintlayout.widget.ConstraintLayout") ||
                    className.equals("androidx.recyclerview.widget.RecyclerView") ||
                    className.equals("androidx.viewpager.widget.ViewPager") ||
                    className.equals("androidx.viewpager2.widget.ViewPager2") ||
                    className.equals("android.view.View") ||
                    className.equals("android.view.ViewGroup")) {
                return modelType + "\n####==>" + field.getName() + "#" + field.getType();
            }

            if (vocabulary == null) {
                continue;
            }

            // Depth starts at 0, so the model plus three nested levels of objects are examined.
            if (deep < 3) {
                String msg = checkImpl(deep + 1, vocabulary);
                if (msg != null) {
                    return modelType + "\n####==>" + msg;
                }
            }
        }
        return null;
    }
}
