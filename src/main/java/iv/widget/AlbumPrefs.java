/*
 * Stores and reads a list of objects as one JSON string in a named private SharedPreferences file,
 * using Gson in both directions.
 */
package iv.widget;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class AlbumPrefs {
      private SharedPreferences prefs;
      /**
       * One editor is created up front and reused by every save.
       */
      private SharedPreferences.Editor editor;

      public AlbumPrefs(Context context, String fileName) {
          prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
          editor = prefs.edit();
      }

    // 保存列表数据
    public <T> void saveList(String key, List<T> list) {
        // A null or empty list writes nothing, so the list saved earlier stays in place.
        if (list != null && list.size() > 0) {
            Gson gson = new Gson();
            // 将列表数据转换为 JSON 字符串
            String jsonList = gson.toJson(list);
            // 保存 JSON 字符串到 SharedPreferences 中
            editor.clear();
            // The clear before the put drops every other key in the file, so after a save the file
            // holds only this key.
            editor.putString(key, jsonList);
            editor.commit();
        }
    }

    // 读取列表数据
    public <T> List<T> loadList(String key, Class<T> type) {
        List<T> list = new ArrayList<>();
        // 从 SharedPreferences 中获取 JSON 字符串
        String jsonList = prefs.getString(key, null);
        if (jsonList == null) {
            return list;
        }
        try {
            Gson gson = new Gson();
            JsonParser parser = new JsonParser();
            // Elements are converted one at a time with the given class. If parsing fails partway,
            // the error is printed and the elements added before the failure are still returned.
            JsonArray jsonArray = parser.parse(jsonList).getAsJsonArray();
            // 将 JSON 数组中的每个元素转换为对应的对象，并添加到列表中
            for (JsonElement element : jsonArray) {
                T object = gson.fromJson(element, type);
                list.add(object);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
}
