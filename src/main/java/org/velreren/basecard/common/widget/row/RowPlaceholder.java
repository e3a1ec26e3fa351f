package org.velreren.basecard.common.widget.row;

/**
 * 用于占位使用
 */
public class RowPlaceholder {
}
