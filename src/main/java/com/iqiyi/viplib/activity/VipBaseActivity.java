/*
 * Keeps a RegistryBean parsed from the intent's "reg_key" string extra only while the page is in
 * front. onCreate parses it from the launching intent and onNewIntent replaces it from the new
 * intent. onPause drops it, so subclasses can read it only between an intent arriving and the next
 * pause.
 */
package com.iqiyi.viplib.activity;

import android.content.Intent;
import android.os.Bundle;

import com.velreren.mixui.transform.MixBaseRotateActivity;

import org.velreren.video.router.registry.RegistryBean;

import router.bean.RegistryBeanJson;

import params.ParamUtils;

/**
 * VIP接口清理基类
 **/
public abstract class VipBaseActivity extends MixBaseRotateActivity {
    //当前页面是否已经销毁
    private boolean destroyed = false;

    private int savedIndex = -1;

    protected RegistryBean registryBean;

    /**
     * 清除注册的接口
     */
    public void clearRegistryBean() {
        this.registryBean = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs after super.onCreate. A later resume without a new intent leaves the field
        // null, because onPause has already cleared it.
        registryBean = RegistryBeanJson.parseBean(ParamUtils.getStringExtra(getIntent(), "reg_key"));
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.registryBean = RegistryBeanJson.parseBean(ParamUtils.getStringExtra(intent, "reg_key"));
    }

    /**
     * 在页面onPause的时候清除注册的接口
     */
    @Override
    protected void onPause() {
        super.onPause();
        clearRegistryBean();
    }

}
