package com.galrivan.iv.ivcore.atmoslamp.bean;

/**
 * Describe 情绪值基类
 */
public class BaseEmotion {
}
