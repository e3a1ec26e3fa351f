/*
 * Shows an in-app prompt about a just-installed app, with a cancel and a confirm button. onCreate
 * reads apkName, deeplink and appName from the launching Intent, fills in the message, and makes
 * this activity the listener for both buttons. onClick then either just finishes, or first passes
 * deeplink and apkName to SspUtils.openLinkOrApp and then finishes. The back key is swallowed, so
 * the two buttons are the exits this class provides.
 */
package com.norvabex.sspsdk.ssp.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.ssp.util.SspUtils;
import com.norvabex.sspsdk.LayoutRes;
import com.norvabex.sspsdk.ResIds;

/**
 * @Description: 应用内弹窗
 */
public class DialogActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Both are set in onCreate from Intent extras and passed on unchanged; either is null when its
     * extra is absent.
     */
    private String deeplink, apkName;

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResIds.cancelButton) {
            finish();
        } else if (id == ResIds.confirmButton) {
            SspUtils.openLinkOrApp(true, this, deeplink, apkName);
            finish();
        }
    }

    /**
     * The empty body never calls super, so pressing back leaves the activity open.
     */
    @Override
    public void onBackPressed() {
        // 忽略返回键
    }

    @Override
    @SuppressLint("SetTextI18n")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.dialogLayout);
        Intent intent = getIntent();
        apkName = intent.getStringExtra("apkName");
        deeplink = intent.getStringExtra("deeplink");
        final String appName = intent.getStringExtra("appName");
        // TextUtils.isEmpty treats null and "" alike, so a missing appName gets the generic
        // message.
        if (!TextUtils.isEmpty(appName)) {
            ((TextView) findViewById(ResIds.messageText)).setText("您刚刚安装了精选应用【" + appName + "】，快来体验一下吧？");
        } else {
            ((TextView) findViewById(ResIds.messageText)).setText("您刚刚安装了一款精选应用，快来体验一下吧？");
        }
        // The listeners are attached only after setContentView, because findViewById needs the
        // inflated layout.
        findViewById(ResIds.cancelButton).setOnClickListener(this);
        findViewById(ResIds.confirmButton).setOnClickListener(this);
    }
}
