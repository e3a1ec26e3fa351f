/*
 * Shows a page for a URL passed in the "url" intent extra, with a back button that finishes the
 * activity and a copy button that puts that URL on the clipboard and shows a toast.
 */
package com.galrivan.iv.ivbase.activity;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import app.startup.ClickFilter;

import com.galrivan.iv.ivbase.BaseActivity;
import com.galrivan.iv.ivbase.IdRes;
import com.galrivan.iv.ivbase.LayoutRes;
import com.galrivan.iv.ivbase.util.ToastUtils2;

public class BlockedUrlActivity extends BaseActivity {

    private String blockedUrl;

    @SuppressLint("MissingInflatedId")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_blocked_url);

        // 关闭按钮
        findViewById(IdRes.back_button).setOnClickListener(this::closeBlockedPage);

        // 复制按钮
        findViewById(IdRes.copy_button).setOnClickListener(this::onCopyClicked);

        // The copy handler reads this field when clicked; it stays null when the extra is absent.
        blockedUrl = getIntent().getStringExtra("url");
        Log.i("BlockedUrlActivity", "onCreate() url: " + blockedUrl);
    }

    private void closeBlockedPage(View view) {
        finish();
    }

    private void onCopyClicked(View view) {
        copyUrlToClipboard(view);
    }

    private void copyUrlToClipboard(View view) {
        // A click that ClickFilter rejects for this view, with 1000 ms passed as its setting,
        // copies nothing and shows no toast.
        if (!ClickFilter.shouldAllowClick(view, 1000L)) {
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Blocked URL", blockedUrl);
        clipboard.setPrimaryClip(clip);
        ToastUtils2.showToastText(this, "已复制到剪切板");
    }

}
