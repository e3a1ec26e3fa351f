/*
 * Specialises ApiResponse with PageInfoModel as its payload type, adding no members.
 */
package com.galrivan.iv.home.page.data;

import com.norlelor.uikit.model.PageInfoModel;

import app.api.ApiResponse;

public class PageData extends ApiResponse<PageInfoModel> {
}
