/*
 * Resolves text styles by passing each style type to the shared TextStyleRegistry instance.
 */
package com.velreren.video.iv.danmaku.pub.adapter;

import com.velreren.danmaku.danmaku.model.TextStyle;

import settings.StyleStrategy;

import app.style2.TextStyleRegistry;

/**
 * 文本样式提供者
 */
public class TextStyleProvider implements StyleStrategy {

	@Override
	public TextStyle getStyle(int styleType) {
		return TextStyleRegistry.getInstance().getStyle(styleType);
	}

}
