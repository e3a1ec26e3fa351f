/*
 * Looks up Android resource ids by name for the context's package. It uses either
 * Resources.getIdentifier or reflection on static fields of the package's generated R inner
 * classes. Styleable ids and arrays always use reflection. A null context leaves every field null,
 * so lookups return -1, 0 or null instead of throwing.
 */
package org.velreren.basecard.common.utils;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import java.lang.reflect.Field;

class ResourceFinder {
    /**
     * Never set to true here, so the drawable, id and layout lookups below take the getIdentifier
     * path.
     */
    private boolean useReflection = false;

    String packageName;
    Resources resources;
    ClassLoader classLoader;

    public ResourceFinder(Context context) {
        if (context != null) {
            this.packageName = context.getPackageName();
            this.resources = context.getResources();
            this.classLoader = context.getClassLoader();
        }
    }

    private int getIdentifier(String resourceName, String resourceType) {
        // -1 marks a missing Resources or an empty name. getIdentifier itself returns 0 for a name
        // it cannot find, so callers can see two different not-found values.
        return (resources != null && !TextUtils.isEmpty(resourceName)) ? resources.getIdentifier(resourceName, resourceType, packageName) : -1;
    }

    private int getRFieldValue(String resourceName, String resourceType) {
        int value = 0;
        // An empty name, type or package gives 0 without any reflection.
        if (TextUtils.isEmpty(resourceName) || TextUtils.isEmpty(resourceType) || TextUtils.isEmpty(packageName)) {
            CardLogger.logInfo("ResourcesTool", "optValue resourceName: %s, resourceType : %s, mPackageName : %s , just return 0!", resourceName, resourceType, packageName);
            return value;
        }
        try {
            Class r;
            if (this.classLoader != null) {
                // The nested class name is the package plus .R$ plus the type, for example
                // R$styleable. The context's class loader is used when it supplied one, and the
                // class is initialized.
                r = Class.forName(packageName + ".R$" + resourceType, true, this.classLoader);
            } else {
                r = Class.forName(packageName + ".R$" + resourceType);
            }
            Field field = r.getDeclaredField(resourceName);
            if (field != null) {
                field.setAccessible(true);
                // getInt on a static field ignores its object argument. A missing class or field,
                // or a field that is not an int, is printed and leaves 0.
                value = field.getInt(r);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return value;
    }

    private int[] getRFieldArray(String resourceName, String resourceType) {
        int[] value = null;
        if (TextUtils.isEmpty(resourceName) || TextUtils.isEmpty(resourceType) || TextUtils.isEmpty(packageName)) {
            CardLogger.logInfo("ResourcesTool", "optValueArray resourceName: %s, resourceType : %s, mPackageName : %s , just return 0!", resourceName, resourceType, packageName);
            return value;
        }
        try {
            Class r;
            if (this.classLoader != null) {
                r = Class.forName(packageName + ".R$" + resourceType, true, this.classLoader);
            } else {
                r = Class.forName(packageName + ".R$" + resourceType);
            }
            Field field = r.getDeclaredField(resourceName);
            if (field != null) {
                field.setAccessible(true);
                Object objValue = field.get(r);
                if (objValue != null && objValue.getClass().isArray()) {
                    // Only an array value is kept, so a styleable field holding a single int gives
                    // null. An array of another element type fails the cast, is caught, and also
                    // gives null.
                    value = (int[]) objValue;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return value;
    }

    public int getStyleableId(String resourceName) {
        int res = getRFieldValue(resourceName, "styleable");
        return res;
    }

    public int[] getStyleableArray(String resourceName) {
        int[] res = getRFieldArray(resourceName, "styleable");
        return res;
    }

    public int getDrawableId(String resourceName) {
        if (TextUtils.isEmpty(resourceName)) {
            // An empty or null name falls back to a fixed transparent placeholder name, which
            // resolves only if the package defines that drawable.
            resourceName = "default_empty_drawable_transparent";
        }
        int res = useReflection ? getRFieldValue(resourceName, "drawable") : getIdentifier(resourceName, "drawable");
        return res;
    }

    public int getViewId(String resourceName) {
        int res = useReflection ? getRFieldValue(resourceName, "id") : getIdentifier(resourceName, "id");
        return res;
    }

    public int getLayoutId(String resourceName) {
        return useReflection ? getRFieldValue(resourceName, "layout") : getIdentifier(resourceName, "layout");
    }
}
