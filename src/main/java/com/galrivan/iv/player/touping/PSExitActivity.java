/*
 * Shows the end-cast confirmation with a "don't remind me" toggle, then dispatches or cancels the
 * TransformItem in its intent. The toggle's state lives in the static sChoices map under
 * mDefaultKey: "-1" while ticked in the open dialog, and "1" once the exit is confirmed with the
 * box ticked. On create or a new intent, a remembered "1" dispatches the item and finishes without
 * any tap. On finish, entries valued "1" are saved as JSON to preferences, and restoreChoices
 * loads them back the first time the map is empty.
 */
package com.galrivan.iv.player.touping;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.res.ids.IdRes;
import app.res.ids.LayoutRes;
import app.startup.DeviceFeatures;
import com.google.gson.JsonObject;
import com.galrivan.iv.ivbase.BaseActivity;
import com.galrivan.iv.ivcore.transform.TransformItemHelper;
import iv.prefs.PrefsManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;
import org.velreren.context.QyContext;

public class PSExitActivity extends BaseActivity
    {
	// 记住用户在退出对话框上的选择
	public static final Map<String, String> sChoices = new HashMap<>();

	private final String mDefaultKey = "|default|";

	private View mCheckBox;

	private TextView mNoRemindText;


	private static final String PREFS_NEXT_TIME_NO_ALERT = "com.galrivan.iv.player.touping.PSExitActivity";


	/**
	 * Always 0, so applyAutoDecision acts only on the remembered choice.
	 */
	private int getIntentDecision(Intent intent)
	    {
		return 0;
	    }

	private void onNoRemindClick(View view)
	    {
		updateCheckState(view, true);
	    }

	private void onNoRemindTextClick(View view)
	    {
		// The text toggles the stored state, and the checkbox is then refreshed with a non-user
		// call so both views show the same state.
		updateCheckState(view, true);
		updateCheckState(mCheckBox, false);
	    }

	private void onCancelClick(View view)
	    {
		TransformItemHelper.cancelIntent(getIntent());
		finish();
	    }

	private void onExitConfirmed(View view)
	    {
		// A ticked box turns into the remembered "1" that onFinished persists.
		if ("-1".equals(sChoices.get(mDefaultKey)))
		    {
			sChoices.put(mDefaultKey, "1");
		    }
		TransformItemHelper.dispatchIntent(getIntent());
		finish();
	    }

	@Override
	public void finish()
	    {
		super.finish();

		// Runs after every way out, whether confirm, cancel or an auto decision. It calls
		// cancelIntent on the intent and saves the choices.
		onFinished();
	    }

	/**
	 * show confirm view
	 */
	@Override
	protected void onCreate(Bundle bundle)
	    {
		super.onCreate(bundle);
		final int layout = DeviceFeatures.useAlternativeLayout() ? LayoutRes.confirmDialogAlt : LayoutRes.confirmDialog;
		setContentView(layout);

		final TextView textTitle = (TextView) findViewById(IdRes.title);
		final View titleExtra = findViewById(IdRes.titleExtra);
		titleExtra.setVisibility(View.GONE);
		textTitle.setText("确认结束投屏吗?");

		final TextView textConfirm = (TextView) findViewById(IdRes.confirm);
		textConfirm.setText("退出投屏");
		textConfirm.setOnClickListener(this::onExitConfirmed);

		mCheckBox = findViewById(IdRes.checkBox);
		mCheckBox.setOnClickListener(this::onNoRemindClick);

		mNoRemindText = (TextView) findViewById(IdRes.desc);
		mNoRemindText.setText("下次结束不再提示");
		mNoRemindText.setOnClickListener(this::onNoRemindTextClick);

		final TextView textCancel = (TextView) findViewById(IdRes.cancel);
		textCancel.setText("取消");
		textCancel.setOnClickListener(this::onCancelClick);

		// Has to come before applyAutoDecision, which reads the remembered choice.
		restoreChoices();

		if (bundle != null)
		    {
			// 从保存的状态重建
			TransformItemHelper.preDispatch(null, getIntent());
		    }
		applyAutoDecision();
		// Non-user calls only mirror the stored entry: selected when it is "-1", otherwise
		// deselected.
		updateCheckState(mCheckBox, false);
		updateCheckState(mNoRemindText, false);
	    }

	@Override
	protected void onNewIntent(Intent intent)
	    {
		super.onNewIntent(intent);
		restoreChoices();

		// setIntent is not called, so getIntent() still returns the intent the activity started
		// with. The auto decision and the buttons act on that intent.
		TransformItemHelper.preDispatch(intent, getIntent());

		// 根据已保存的 TransformItem 和默认选中结果，决定下步动作
		applyAutoDecision();

		updateCheckState(mCheckBox, false);
		updateCheckState(mNoRemindText, false);
	    }

	@Override
	protected void onResume()
	    {
		super.onResume();
	    }


	private static void restoreChoices()
	    {
		// Loads only once per process. The marker entry added below keeps the map non-empty even
		// when nothing was stored or parsing failed, so later calls skip the preferences read.
		if (sChoices.isEmpty())
		    {
			final String pref = PrefsManager.getInstance().getPrefs(QyContext.getAppContext()).getString(PREFS_NEXT_TIME_NO_ALERT, "");
			if (pref != null && !TextUtils.isEmpty(pref))
			    {
				try
				    {
					// If parsing fails partway, the keys copied before the failure stay in the
					// map.
					final JSONObject object = new JSONObject(pref);
					Iterator it = object.keys();
					while (it.hasNext())
					    {
						String key = (String) it.next();
						sChoices.put(key, object.optString(key));
					    }
				    } catch (Exception e)
				    {
				    }
			    }
			final String temp = "||DEAULT||";
			sChoices.put(temp, "true");
		    }
	    }

	private void applyAutoDecision()
	    {
		final Intent intent = getIntent();

		int decision = getIntentDecision(intent);
		if (decision == 0)
		    {
			// Example: the last exit was confirmed with the box ticked, so the entry is "1". The
			// item is dispatched and the screen closes before the user can tap.
			if ("1".equals(sChoices.get(mDefaultKey)))
			    {
				TransformItemHelper.dispatchIntent(intent);
				finish();
			    }
		    }
		else if (decision == -1)
		    {
			TransformItemHelper.cancelIntent(intent);
			finish();
		    }
		else if (decision == 1)
		    {
			TransformItemHelper.dispatchIntent(intent);
			finish();
		    }

		// Drops a "-1" left by a dialog that was ticked and then cancelled, so the next dialog
		// opens unticked.
		if ("-1".equals(sChoices.get(mDefaultKey)))
		    {
			sChoices.remove(mDefaultKey);
		    }
	    }

	/**
	 * With isUserAction true, this toggles the entry between absent and "-1". With false, it only
	 * sets the view's selected state from the entry.
	 */
	private void updateCheckState(View button, boolean isUserAction)
	    {
		if (null == button) {
		    return;
		}

		if ("-1".equals(sChoices.get(mDefaultKey)))
		    {
			if (!isUserAction)
			    {
				button.setSelected(true);
			    }
			else
			    {
				sChoices.remove(mDefaultKey);
				button.setSelected(false);
			    }
		    }
		else
		    {
			if (isUserAction)
			    {
				sChoices.put(mDefaultKey, "-1");
				button.setSelected(true);
			    }
			else
			    {
				button.setSelected(false);
			    }
		    }
	    }

	private void onFinished()
	    {
		TransformItemHelper.cancelIntent(getIntent());

		// 只保存值为 "1" 的选择
		if (!sChoices.isEmpty())
		    {
			final JsonObject object = new JsonObject();
			for (Map.Entry<String, String> entry : sChoices.entrySet())
			    {
				// Only "1" values are kept, so ticks that were never confirmed and the marker
				// entry are not written. For example, a default key of "1" plus another key of
				// "-1" saves one property.
				if ("1".equals(entry.getValue()))
				    {
					object.addProperty(entry.getKey(), entry.getValue());
				    }
			    }
			PrefsManager pm = PrefsManager.getInstance();
			// Written with Gson's JsonObject and read back in restoreChoices with org.json; both
			// handle plain JSON text.
			pm.getDefaultPrefs().edit().putString(PREFS_NEXT_TIME_NO_ALERT, object.toString()).apply();
		    }
	    }
    }
