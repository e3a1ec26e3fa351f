package com.velreren.video.iv.home.uikit.model;

import androidx.annotation.Keep;

import app.api.ApiResponse;

/**
 * desc:首页根数据
 */
@Keep
public class IVPageInfoData extends ApiResponse<IVPageInfoModel> {

}
