package app.startup

import android.os.Build

/**
 * Device checks for the UI pages, reached as DeviceFeatures.helper. This build is the plain head
 * unit, so the vendor-specific window, layout and login variants are all off; the brand is the
 * one DeviceFeatures names.
 */
object IvDeviceFeatureHelper {
    /**
     * Models whose landscape category grid uses the narrower column count.
     */
    private val blockedModels: Set<String> = emptySet()

    /** The wide-layout flag; off on this build. */
    val isFlagSet: Boolean
        @JvmName("flagSet") get() = false

    fun isFlagSet(): Boolean = isFlagSet

    fun isBlockedModel(): Boolean = blockedModels.contains(Build.MODEL)

    fun getBrandName(): String = DeviceFeatures.brandName

    fun isOverlayWindow(): Boolean = false
    fun isImmersiveWindow(): Boolean = false
    fun isCarLogoutEnabled(): Boolean = false
    fun tracksInputFocus(): Boolean = false
    fun keepsPanelRaised(): Boolean = false
    fun isUndimmedWindow(): Boolean = false
    fun isRestrictedMode(): Boolean = false
    fun isCompactScreen(): Boolean = false
    fun ignoresKeyboardResize(): Boolean = false
    fun shouldReserveBarSpace(): Boolean = false
    fun needsClickWorkaround(): Boolean = false
    fun isWideScreen(): Boolean = false
    fun isWearableDevice(): Boolean = false
    fun isWatchDevice(): Boolean = false
    fun isVerticalPlayList(): Boolean = false
    fun isTvDevice(): Boolean = false
    fun isQuickLoginUnavailable(): Boolean = false
    fun isProjectorDevice(): Boolean = false
    fun isPadDevice(): Boolean = false
    fun isModeSwitchAllowed(): Boolean = false
    fun isModeFixed(): Boolean = false
    fun isLowEndDevice(): Boolean = false
    fun isLargeScreen(): Boolean = false
    /** Whether the app starts in the dark theme when the user has chosen none. */
    fun isDarkByDefault(): Boolean = DeviceFeatures.isDarkDefault()
    /** Whether the "follow the system" theme option is left out of the theme page. */
    fun isSystemThemeHidden(): Boolean = false
    fun isKidsDevice(): Boolean = false
    fun isFoldableDevice(): Boolean = false
    fun isFoldScreen(): Boolean = false
    fun isFoldDevice(): Boolean = false
    fun isCarDevice(): Boolean = false
    fun isButtonBiasRequired(): Boolean = false
    fun isAnimationDisabled(): Boolean = false
    fun hasCustomBackground(): Boolean = false

    /** Login variants of vendor builds; none applies to this build, so every login tab shows. */
    fun isWechatUnsupported(): Boolean = false
    fun isWechatBlocked(): Boolean = false
    fun isWechatHidden(): Boolean = false
    fun isWechatUnavailable(): Boolean = false
    fun isSocialLoginDisabled(): Boolean = false
    fun isThirdPartyLoginDisabled(): Boolean = false
    fun isSmsLoginUnsupported(): Boolean = false
    fun isPhoneLoginDisabled(): Boolean = false

    /** Vendor restrictions on toasts and tips; none applies to this build. */
    fun isRestricted(): Boolean = false
    fun isSupportedBrand(): Boolean = false
    fun isLegacyBrand(): Boolean = false

    /** Toast rules of vendor builds (login QR tips); none applies to this build. */
    fun isToastDisabled(): Boolean = false
    fun isQuietDevice(): Boolean = false
    fun isQuietMode(): Boolean = false
}
