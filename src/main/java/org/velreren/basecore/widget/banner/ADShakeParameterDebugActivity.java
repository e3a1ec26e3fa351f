/*
 * Debug screen for choosing and editing shake-detection parameter presets, all stored in shared
 * preferences. The activity wires a forced-toast toggle, a close button, and a reset button that,
 * after confirmation, clears the stored presets and the selection. A nested adapter shows four
 * presets and loads each one from a stored JSON string or a built-in default. It writes edits back
 * on every text change and records which preset is selected. Activity launches pass through
 * ActivityStartHook, which may swap the intent before the superclass launch runs.
 */
package org.velreren.basecore.widget.banner;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.dialog.DialogBuilderHelper;
import app.core.compat.ActivityStartHook;
import app.resources2.LayoutIds;
import app.resources2.StringIds;
import app.resources2.ViewIds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.basecore.widget.ToastUtils;
import org.velreren.context.QyContext;

import app.logging.Logger2;

public class ADShakeParameterDebugActivity extends Activity
{
    private ListView listView;
    private ShakeOptionAdapter adapter;

    /**
     * Clears the stored presets and the selection in the adapter, then redraws the list so every
     * row reloads its built-in defaults.
     */
    protected void resetParameters()
    {
        Logger2.log("ADShake", "reset parameters");
        adapter.resetOptions();
        adapter.notifyDataSetChanged();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.debugActivity);

        listView = (ListView)findViewById(ViewIds.optionList);
        adapter = new ShakeOptionAdapter(this);

        listView.setAdapter(adapter);

        TextView switchDebugBtn = (TextView)findViewById(ViewIds.forceToastSwitch);
        switchDebugBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The flag is stored as the string "1" or "0". Any value other than "1", including
                // the default, counts as off, so a click turns it on.
                String forceDebug = SharedPreferencesFactory.get(QyContext.getAppContext(), "adShakeDebugForceToast", "0");
                if(forceDebug.equals("1"))
                {
                    SharedPreferencesFactory.set(QyContext.getAppContext(), "adShakeDebugForceToast", "0");
                    ToastUtils.makeText(QyContext.getAppContext(), StringIds.forceToastOff, Toast.LENGTH_SHORT).show();
                }
                else
                {
                    SharedPreferencesFactory.set(QyContext.getAppContext(), "adShakeDebugForceToast", "1");
                    ToastUtils.makeText(QyContext.getAppContext(), StringIds.forceToastOn, Toast.LENGTH_SHORT).show();
                }
            }
        });

        Button closeBtn = (Button)findViewById(ViewIds.closeButton);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();

            }
        });

        Button helpBtn = (Button)findViewById(ViewIds.helpButton);
        helpBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
            }
        });

        Button resetBtn = (Button)findViewById(ViewIds.resetButton);
        resetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {

                // The reset runs only from the positive button, after the dialog is dismissed;
                // cancelling leaves the stored presets untouched.
                new DialogBuilderHelper.DialogBuilder(ADShakeParameterDebugActivity.this)
                        .setMessage(StringIds.resetConfirmMessage)
                        .setPositiveButton(StringIds.confirm, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                if(dialog != null)
                                {
                                    dialog.dismiss();
                                    resetParameters();
                                }
                            }
                        })
                        .setNegativeButton(StringIds.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                if(dialog != null)
                                    dialog.dismiss();
                            }
                        }).show();

            }
        });


    }

    /**
     * These wrappers let the nested helper reach the superclass launch. Calling
     * context.startActivity instead would re-enter the override below and recurse without end.
     */
    private void superStartActivity(Intent intent, Bundle options)
    {
        super.startActivity(intent, options);
    }

    private void superStartActivityForResult(Intent intent, int requestCode)
    {
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void startActivity(Intent intent, Bundle options)
    {
        // Overridden so each launch through this method is first passed to the hook.
        ActivityLaunchHelper.routeStartActivity(this, intent, options);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode)
    {
        ActivityLaunchHelper.routeStartActivityForResult(this, intent, requestCode);
    }

    //static class
    public static class ActivityLaunchHelper
    {
        // the hook may replace the intent, or return null to cancel the launch
        static void routeStartActivity(ADShakeParameterDebugActivity context, Intent intent, Bundle options)
        {
            intent = ActivityStartHook.hookIntent(intent, null, options, context);

            if(intent == null){
                return;
            }

            context.superStartActivity(intent, options);
        }

        static void routeStartActivityForResult(ADShakeParameterDebugActivity context, Intent intent, int requestCode)
        {
            // The result variant passes the request code and no options, the mirror of the plain
            // launch above, which passes options and no request code.
            intent = ActivityStartHook.hookIntent(intent, requestCode, null, context);

            if(intent == null){
                return;
            }

            context.superStartActivityForResult(intent, requestCode);
        }

    }


    // adapter
    class ShakeOptionAdapter extends BaseAdapter
    {
        public Context context;
        /**
         * The four preset ids in display order, with off first; row positions and item ids index
         * into this list.
         */
        public List<String> options = new ArrayList<>(Arrays.asList(new String[]{"off", "low", "medium", "high"}));
        /**
         * The selected preset id, persisted under adShakeDebugCurrentSelection.
         */
        public String currentOption;

        public ShakeOptionAdapter(Context context) {
            this.context = context;
            loadCurrentOption();
        }

        private void loadCurrentOption()
        {
            // An unset or cleared selection reads back as empty and is treated as off.
            currentOption = SharedPreferencesFactory.get(QyContext.getAppContext(), "adShakeDebugCurrentSelection", "");

            if(currentOption.isEmpty())
            {
                currentOption = "off";
            }
        }

        /**
         * Builds the string map that a row displays and edits. An id of off, or an empty id, gets
         * only name and id, with no tunable fields. Other ids read their saved JSON and fall back
         * to a built-in preset when nothing is stored.
         */
        private HashMap<String, String> loadOptionMap(String optionId)
        {
            HashMap<String, String> optionMap = new HashMap<>();

            if(optionId.isEmpty() || optionId.equals("off"))
            {
                optionMap.put("name", "关闭调试");
                optionMap.put("id", "off");
                return optionMap;
            }

            // Each preset is stored under its own key, adShakeDebugOption followed by its id.
            String optionCacheString = SharedPreferencesFactory.get(QyContext.getAppContext(), "adShakeDebugOption" + optionId, "");

            if(optionCacheString.isEmpty())
            {
                // The three built-in presets differ only in count: low 3, medium 2, high 1.
                switch (optionId)
                {
                    case "high":
                        optionCacheString = "{\"id\":\"high\",\"name\":\"高灵敏度\",\"timeGap\":\"1000\",\"count\":\"1\",\"minA\":\"10\",\"zAxis\":\"1\"}";
                        break;
                    case "low":
                        optionCacheString = "{\"id\":\"low\",\"name\":\"低灵敏度\",\"timeGap\":\"1000\",\"count\":\"3\",\"minA\":\"10\",\"zAxis\":\"1\"}";
                        break;
                    case "medium":
                        optionCacheString = "{\"id\":\"medium\",\"name\":\"中灵敏度\",\"timeGap\":\"1000\",\"count\":\"2\",\"minA\":\"10\",\"zAxis\":\"1\"}";
                        break;
                }
            }

            // Any parse failure or missing key is swallowed, and the map keeps only the keys put
            // before the failure. An unknown id with nothing stored parses an empty string and so
            // yields an empty map.
            try
            {
                JSONObject jsonObject = new JSONObject(optionCacheString);
                optionMap.put("id", jsonObject.get("id").toString());
                optionMap.put("name", jsonObject.get("name").toString());
                optionMap.put("timeGap", jsonObject.get("timeGap").toString());
                optionMap.put("count", jsonObject.get("count").toString());
                optionMap.put("minA", jsonObject.get("minA").toString());
                String zAxis = jsonObject.get("zAxis").toString();
                // An empty zAxis is replaced with 1; the other fields keep whatever text was
                // saved, even empty text.
                if(zAxis.isEmpty())
                {
                    zAxis = "1";
                }
                optionMap.put("zAxis", zAxis);

            }catch (Exception e)
            {

            }

            return optionMap;

        }

        /**
         * Persists the whole map as one JSON object under the preset's key, so later loadOptionMap
         * calls read it instead of the built-in default. An empty id writes nothing.
         */
        private void saveOption(String option, HashMap<String, String> optionMap)
        {
            if(option.isEmpty())
                return;

            JSONObject jsonObject = new JSONObject(optionMap);
            SharedPreferencesFactory.set(QyContext.getAppContext(), "adShakeDebugOption" + option, jsonObject.toString());
        }

        private  void saveCurrentOption()
        {
            SharedPreferencesFactory.set(QyContext.getAppContext(), "adShakeDebugCurrentSelection", currentOption);
        }

        /**
         * Detaches the watcher a recycled row still holds, then attaches the new one.
         */
        private void replaceTextWatcher(EditText edit, TextWatcher watcher)
        {
            // The EditText tag serves as the slot for the current watcher. Without this removal, a
            // reused row would keep writing edits into the preset it showed before.
            Object old = edit.getTag();
            if(old instanceof TextWatcher)
            {
                edit.removeTextChangedListener((TextWatcher) old);
            }
            edit.setTag(watcher);
            edit.addTextChangedListener(watcher);
        }

        /**
         * Writes an empty string over every preset key except off, which has no stored parameters,
         * so loadOptionMap falls back to the built-in JSON. The caller must still notify the list
         * to redraw.
         */
        public void resetOptions()
        {
            for (String option : options)
            {
                if(option.equals("off"))
                {
                    continue;
                }

                SharedPreferencesFactory.set(QyContext.getAppContext(), "adShakeDebugOption" + option, "");

            }

            SharedPreferencesFactory.set(QyContext.getAppContext(), "adShakeDebugCurrentSelection", "");

            // Resetting also selects off, matching the cleared selection key.
            currentOption = "off";
        }

        @Override
        public int getCount() {
            return options.size();
        }

        @Override
        public Object getItem(int position) {
            return options.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Rebinds a row from freshly loaded preferences on every call. The map captured by this
         * row's watchers and click listener is new for each bind.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View itemView = convertView;
            if (itemView == null)
            {
                itemView = LayoutInflater.from(context).inflate(LayoutIds.optionItem, parent, false);
            }
            String option = options.get(position);

            View parameterItemLayout = itemView.findViewById(ViewIds.parameterLayout);
            HashMap<String, String> optionMap = loadOptionMap(option);
            // The off row hides the parameter fields and sets its label directly.
            if(option.equals("off"))
            {
                parameterItemLayout.setVisibility(View.GONE);

                TextView optionNameText = itemView.findViewById(ViewIds.optionName);
                optionNameText.setText("关闭调试");
            }
            else
            {
                parameterItemLayout.setVisibility(View.VISIBLE);

                TextView optionNameText = itemView.findViewById(ViewIds.optionName);
                EditText optionTimeGapEdit = itemView.findViewById(ViewIds.timeGapEdit);
                EditText optionCountEdit = itemView.findViewById(ViewIds.countEdit);
                EditText optionMinAEdit = itemView.findViewById(ViewIds.minAEdit);
                EditText optionZAxisEdit = itemView.findViewById(ViewIds.zAxisEdit);

                // Each watcher updates one key in the captured map and saves the entire map, so
                // the stored JSON carries every field from the last bind.
                replaceTextWatcher(optionTimeGapEdit, new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        String str = s.toString();
                        optionMap.put("timeGap", str);
                        saveOption(option, optionMap);
                    }
                });
                replaceTextWatcher(optionCountEdit, new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        String str = s.toString();
                        optionMap.put("count", str);
                        saveOption(option, optionMap);
                    }
                });

                replaceTextWatcher(optionMinAEdit, new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        String str = s.toString();
                        optionMap.put("minA", str);
                        saveOption(option, optionMap);
                    }
                });

                replaceTextWatcher(optionZAxisEdit, new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        String str = s.toString();
                        optionMap.put("zAxis", str);
                        saveOption(option, optionMap);
                    }
                });


                // Infers keyboard visibility from the gap between the root view height and the
                // visible window bottom. For example, a root height of 2000 and a visible bottom
                // of 1200 give 800, above the 200 threshold, so the field is kept focusable. A gap
                // of 200 or less clears the field's focus.
                optionTimeGapEdit.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
                {
                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        optionTimeGapEdit.getWindowVisibleDisplayFrame(r);
                        int screenHeight = optionTimeGapEdit.getRootView().getHeight();
                        int keypadHeight = screenHeight - r.bottom;
                        boolean isKeyboardShowing = keypadHeight > 200;
                        if(isKeyboardShowing)
                        {
                            optionTimeGapEdit.setFocusable(true);

                        }else
                        {
                            optionTimeGapEdit.clearFocus();
                        }
                    }
                });
                // Same keyboard check as above, applied to the count field.
                optionCountEdit.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
                {
                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        optionCountEdit.getWindowVisibleDisplayFrame(r);
                        int screenHeight = optionCountEdit.getRootView().getHeight();
                        int keypadHeight = screenHeight - r.bottom;
                        boolean isKeyboardShowing = keypadHeight > 200;
                        if(isKeyboardShowing)
                        {
                            optionCountEdit.setFocusable(true);

                        }else
                        {
                            optionCountEdit.clearFocus();
                        }
                    }
                });
                // Same keyboard check, applied to the minA field.
                optionMinAEdit.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
                {
                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        optionMinAEdit.getWindowVisibleDisplayFrame(r);
                        int screenHeight = optionMinAEdit.getRootView().getHeight();
                        int keypadHeight = screenHeight - r.bottom;
                        boolean isKeyboardShowing = keypadHeight > 200;
                        if(isKeyboardShowing)
                        {
                            optionMinAEdit.setFocusable(true);

                        }else
                        {
                            optionMinAEdit.clearFocus();
                        }
                    }
                });

                // Same keyboard check, applied to the zAxis field.
                optionZAxisEdit.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
                {
                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        optionZAxisEdit.getWindowVisibleDisplayFrame(r);
                        int screenHeight = optionZAxisEdit.getRootView().getHeight();
                        int keypadHeight = screenHeight - r.bottom;
                        boolean isKeyboardShowing = keypadHeight > 200;
                        if(isKeyboardShowing)
                        {
                            optionZAxisEdit.setFocusable(true);

                        }else
                        {
                            optionZAxisEdit.clearFocus();
                        }
                    }
                });


                // The watchers are attached before these calls, so each setText fires
                // afterTextChanged. This writes the displayed values back under this preset's key
                // on every bind.
                optionNameText.setText(optionMap.get("name"));
                optionTimeGapEdit.setText(optionMap.get("timeGap"));
                optionCountEdit.setText(optionMap.get("count"));
                optionMinAEdit.setText(optionMap.get("minA"));
                optionZAxisEdit.setText(optionMap.get("zAxis"));

            }

            ImageView selectedIcon = itemView.findViewById(ViewIds.selectedIcon);

            // Only the row matching currentOption shows the selected icon.
            if(option.equals(currentOption))
            {
                selectedIcon.setVisibility(View.VISIBLE);
            }
            else
            {
                selectedIcon.setVisibility(View.GONE);
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Clicking the already selected row does nothing. Otherwise the new id is
                    // saved and the whole list is redrawn so the icon moves to this row.
                    if(currentOption.equals(option))
                        return;

                    // optionMap supplies the display name, including the fixed name for off.
                    ToastUtils.makeText(QyContext.getAppContext(), "已选择" + optionMap.get("name"), Toast.LENGTH_SHORT).show();

                    currentOption = option;
                    saveCurrentOption();
                    notifyDataSetChanged();

                }
            });

            return itemView;
        }
    }
}
