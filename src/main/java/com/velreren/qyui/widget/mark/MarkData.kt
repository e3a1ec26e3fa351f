package com.velreren.qyui.widget.mark

/**
 * The mark views and QYControlImageView name the mark model MarkData; it is [QYCMark].
 */
typealias MarkData = QYCMark
