package com.galrivan.iv.ivbase

import app.startup.DeviceFeatures

/**
 * Whether the MaFit layout (the player hides the status bars while its controls show) is on. It
 * follows the device: only MaFit devices use it, and this build names none.
 */
fun isMaFitEnabled(): Boolean = DeviceFeatures.isMaFitDevice()
