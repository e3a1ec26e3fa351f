/*
 * Answers device and build feature questions through a companion object whose numbered rule
 * functions combine one another with short-circuit || and &&, nearly all ending in fixed
 * constants, so most answers are settled when the code is built. Only a few inputs can vary: the
 * trace id and channel code read from AppConfig2.ChannelInfo2, the externally assigned
 * premiumFlag, the system display metrics and the debug-log preference. The named checks further
 * down return literals, delegate to one private orientation helper, or delegate to a rule.
 * cachedCheck is computed once at class initialization. premiumFlag is the one mutable shared
 * value, and rule56 reflects it only after something assigns true.
 */
package app.startup

import app.config3.AppConfig2
import org.velreren.context.QyContext
import org.velreren.speaker.SpeakerPreferences

class DeviceFeatures {
    companion object FeatureRules {
        /**
         * Exposed to Java as a public static field on DeviceFeatures. It has three states: it is
         * null until assigned, and rule56 maps both null and false to false. So only an explicit
         * true makes rule56, isPremium and the premium part of the checkFeatures log report true.
         */
        @JvmField
        var premiumFlag: Boolean? = null

        /**
         * Evaluated once while the companion initializes, from rule37 || rule38, which are both
         * false, so it holds false. rule19, cachedCheck() and isCachedCheck() hand back this
         * stored value rather than running the two rules again.
         */
        private val cachedCheck: Boolean = rule37() || rule38()

        val brandName: String
            get() {
                // rule42 spells this literal out again instead of reading brandName, so changing
                // one leaves the other's answer as it was.
                return "byd"
            }

        /**
         * Every one of the eleven terms comes out false. rule31, rule28 and rule18 forward to
         * rule110, rule34 and rule12, rule63 reduces to rule65, and the rest are literals. So all
         * terms run and the result is false.
         */
        @JvmStatic fun rule1(): Boolean = rule79() || rule16() || rule31() || rule24() || rule10() || rule6() || rule8() || rule28() || rule18() || rule63() || rule68()
        /**
         * !(true) evaluates to false; rule22, rule47 and rule96 each include it as a term.
         */
        @JvmStatic fun rule2(): Boolean = !(true)
        // Always true; the checks only run until one of them holds.
        @JvmStatic fun rule3(): Boolean = rule14() || rule34() || rule92() || rule44() || rule43() || rule51() || rule9() || rule111() || rule42() || rule33() || rule25() || rule42() || rule29() || rule31() || rule63() || rule79() || true
        /**
         * The same fixed false as rule2, and it sits right before rule2 in rule22, rule47 and
         * rule96.
         */
        @JvmStatic fun rule4(): Boolean = !(true)
        /**
         * rule71 and rule69 are both literal false, so this is false; rule17 evaluates it as one
         * of the terms before it reaches rule67.
         */
        @JvmStatic fun rule5(): Boolean = rule71() || rule69()
        @JvmStatic fun rule6(): Boolean = !(true)
        @JvmStatic fun rule7(): Boolean = false
        @JvmStatic fun rule8(): Boolean = false
        @JvmStatic fun rule9(): Boolean = false
        @JvmStatic fun rule10(): Boolean = false
        /**
         * Forwards to rule79, a literal false. rule41 lists it last and never reaches it, because
         * rule67, earlier in that chain, is true.
         */
        @JvmStatic fun rule11(): Boolean = rule79()
        @JvmStatic fun rule12(): Boolean = false
        /**
         * rule16, rule91 and rule57 are literal false, so all three run and the result is false.
         */
        @JvmStatic fun rule13(): Boolean = rule16() || rule91() || rule57()
        @JvmStatic fun rule14(): Boolean = false
        @JvmStatic fun rule15(): Boolean = true
        @JvmStatic fun rule16(): Boolean = false
        /**
         * Each term before rule67 traces to false; rule33, rule54, rule5 and rule81 are themselves
         * chains of false terms. Evaluation therefore runs all the way to the last term, and
         * rule67's true decides it, so rule17 is true.
         */
        @JvmStatic fun rule17(): Boolean = rule62() || rule37() || rule33() || rule24() || rule39() || rule42() || rule31() || rule54() || rule5() || rule69() || rule84() || rule81() || rule55() || rule91() || rule59() || rule67()
        /**
         * Mirrors rule12, a literal false; rule1, rule46, rule47 and rule50 read it.
         */
        @JvmStatic fun rule18(): Boolean = rule12()
        /**
         * Reads the stored field instead of running rule37 and rule38 again, so it returns false
         * at no extra cost.
         */
        @JvmStatic fun rule19(): Boolean = cachedCheck
        /**
         * rule31 forwards to rule110, and rule25, rule106 and rule40 are false (rule40 is false &&
         * !(true)), so the result is false. rule49 repeats this chain and adds rule107.
         */
        @JvmStatic fun rule20(): Boolean = rule31() || rule110() || rule25() || rule106() || rule40()
        @JvmStatic fun rule21(): Boolean = false
        /**
         * Seven terms, each a literal false or !(true), so all of them run and the result is
         * false.
         */
        @JvmStatic fun rule22(): Boolean = rule92() || rule94() || rule26() || rule84() || rule52() || rule4() || rule2()
        /**
         * == calls equals, so this holds only for an exact, case-sensitive match of the trace id
         * against the fixed literal; any other value gives false. rule36 falls back to it when
         * rule93 fails.
         */
        @JvmStatic fun rule23(): Boolean = AppConfig2.ChannelInfo2.traceId == "20220329170959616QNRhMgQiq102006"
        /**
         * Trace: in the left group, (false || true) makes the whole || chain true. The right group
         * is (false || (true && false)) || false, which is false. true && false gives false.
         */
        @JvmStatic fun rule24(): Boolean = (false || (false || false) || (false || false) || ((false || true) || false) || (false || true) || false) && ((false || (true && false)) || false)
        @JvmStatic fun rule25(): Boolean = false
        @JvmStatic fun rule26(): Boolean = false
        /**
         * !(true) is false, so false || false is false.
         */
        @JvmStatic fun rule27(): Boolean = false || !(true)
        /**
         * Forwards to rule34, a literal false; rule1, rule46, rule47 and rule50 use it.
         */
        @JvmStatic fun rule28(): Boolean = rule34()
        @JvmStatic fun rule29(): Boolean = false
        @JvmStatic fun rule30(): Boolean = false
        @JvmStatic fun rule31(): Boolean = rule110()
        /**
         * && stops at the first false, so the right-hand group is never evaluated and the result
         * is false.
         */
        @JvmStatic fun rule32(): Boolean = false && (false || true)
        /**
         * rule25 and rule106 are literal false and rule40 is false && !(true), so this is false;
         * rule17 uses it.
         */
        @JvmStatic fun rule33(): Boolean = rule25() || rule40() || rule106()
        @JvmStatic fun rule34(): Boolean = false
        /**
         * The left group, false || false, is false, so && skips the right group and the result is
         * false; rule47 uses it.
         */
        @JvmStatic fun rule35(): Boolean = (false || false) && (true && false)
        /**
         * True when the trace id equals either literal. rule93 is checked first, and rule23 runs
         * only if rule93 fails; with no match on either, the result is false.
         */
        @JvmStatic fun rule36(): Boolean = rule93() || rule23()
        /**
         * A literal false that both rule17 and cachedCheck read; cachedCheck stores its result
         * once, at class initialization.
         */
        @JvmStatic fun rule37(): Boolean = false
        /**
         * Every part is false, so this is false. It also feeds cachedCheck at class
         * initialization, so its value stays frozen into rule19 from then on.
         */
        @JvmStatic fun rule38(): Boolean = false || ((false || false) || false)
        @JvmStatic fun rule39(): Boolean = false || false
        @JvmStatic fun rule40(): Boolean = false && !(true)
        /**
         * rule55, rule34, rule32 and rule63 are false, then rule67 is true, so the result is true
         * and rule11 is never called.
         */
        @JvmStatic fun rule41(): Boolean = rule55() || rule34() || rule32() || rule63() || rule67() || rule11()
        /**
         * String.contains on two literals, where the left does not contain the right, so the
         * answer is false and can't vary by device.
         */
        @JvmStatic fun rule42(): Boolean = "byd".contains("huawei")
        @JvmStatic fun rule43(): Boolean = false
        @JvmStatic fun rule44(): Boolean = false
        /**
         * The only && is rule83 && !rule101, and rule83 is false, so !rule101 is never evaluated
         * there. Every other term traces to false (rule81 via rule115, rule116 and rule103), so
         * the whole expression is false.
         */
        @JvmStatic fun rule46(): Boolean = (((((((rule55() || rule81()) || rule18()) || rule12()) || rule28()) || rule61()) || rule92() || rule108()) || rule89() || rule91() || rule16() || (rule63() || ((rule83()) && !(rule101())) || rule10()))
        /**
         * channelCode == 0 is tested first, and a match returns true without touching the rest.
         * Otherwise every later term traces to false (rule53 via rule55, rule59, rule57 and
         * rule112). So the result equals channelCode == 0: a code of 0 gives true and a code of 7
         * gives false.
         */
        @JvmStatic fun rule47(): Boolean = AppConfig2.ChannelInfo2.channelCode == 0 || rule18() || rule52() || rule28() || rule61() || rule84() || rule37() || rule38() || rule39() || rule35() || rule29() || rule105() || rule94() || rule69() || rule71() || rule104() || rule29() || rule4() || rule2() || rule81() || rule24() || rule89() || rule91() || rule79() || rule86() || rule7() || rule102() || rule53()
        /**
         * Forwards to rule91, a literal false.
         */
        @JvmStatic fun rule48(): Boolean = rule91()
        /**
         * The same five terms as rule20 plus rule107; all are false, so the result is false.
         */
        @JvmStatic fun rule49(): Boolean = rule31() || rule110() || rule25() || rule106() || rule40() || rule107()
        /**
         * The same shape as rule46 without rule61, rule92 and rule108. With rule83 false the &&
         * part is false, so the whole expression is false.
         */
        @JvmStatic fun rule50(): Boolean = ((((((rule55() || rule81()) || rule18()) || rule28()) || rule12()) || rule89() || rule91() || rule16() || (rule63() || ((rule83()) && !(rule101())) || rule10())))
        @JvmStatic fun rule51(): Boolean = false
        @JvmStatic fun rule52(): Boolean = false
        /**
         * rule55, rule59, rule57 and rule112 are all false, so this is false; it is the last term
         * of rule47.
         */
        @JvmStatic fun rule53(): Boolean = rule55() || rule59() || rule57() || rule112()
        /**
         * rule24 traces to false (see its trace above), and rule59, rule63 and rule57 are false,
         * so this is false.
         */
        @JvmStatic fun rule54(): Boolean = rule24() || rule59() || rule63() || rule57()
        @JvmStatic fun rule55(): Boolean = false
        /**
         * == true on a Boolean? is false for null. So null gives false, false gives false, and
         * only true gives true.
         */
        @JvmStatic fun rule56(): Boolean = premiumFlag == true
        @JvmStatic fun rule57(): Boolean =  (false)
        @JvmStatic fun rule58(): Boolean =  (false)
        @JvmStatic fun rule59(): Boolean =  (false)
        @JvmStatic fun rule60(): Boolean =  (false)
        @JvmStatic fun rule61(): Boolean =  (false)
        @JvmStatic fun rule62(): Boolean =  (false)
        /**
         * rule65 is a literal false and || false adds nothing, so this is false. rule1, rule3,
         * rule41, rule46, rule50, rule54 and rule90 read it.
         */
        @JvmStatic fun rule63(): Boolean =  ( ( rule65() || false ))
        @JvmStatic fun rule64(): Boolean =  (false)
        @JvmStatic fun rule65(): Boolean =  (false)
        @JvmStatic fun rule66(): Boolean =  (false)
        /**
         * The one true literal that rule17, rule41 and rule90 reach, and it alone turns those
         * three true; making it false would turn all three false.
         */
        @JvmStatic fun rule67(): Boolean =  (true)
        @JvmStatic fun rule68(): Boolean =  (false)
        @JvmStatic fun rule69(): Boolean =  (false)
        @JvmStatic fun rule70(): Boolean =  (false)
        @JvmStatic fun rule71(): Boolean =  (false)
        @JvmStatic fun rule72(): Boolean =  (false)
        @JvmStatic fun rule73(): Boolean =  (false)
        @JvmStatic fun rule74(): Boolean =  (false)
        /**
         * && binds tighter than ||, so this reads (true && false && true) || rule52(). The group
         * is false and rule52 is false, giving false.
         */
        @JvmStatic fun rule75(): Boolean =  ( (true && false && true || rule52()))
        @JvmStatic fun rule76(): Boolean =  ( (false))
        /**
         * rule113 and rule114 are both false, so the result is false.
         */
        @JvmStatic fun rule77(): Boolean =  ( (rule113() || rule114()))
        @JvmStatic fun rule78(): Boolean =  ( (false))
        @JvmStatic fun rule79(): Boolean =  ( (false))
        @JvmStatic fun rule80(): Boolean =  ( (false))
        /**
         * rule115, rule116 and rule103 are false and the two trailing literals are false, so this
         * is false; rule17, rule46, rule47 and rule50 include it.
         */
        @JvmStatic fun rule81(): Boolean =  ( (rule115() || rule116() || rule103() || false || false))
        @JvmStatic fun rule82(): Boolean =  ( (false))
        /**
         * Being false, it short-circuits the rule83 && !rule101 part of rule46 and rule50. If it
         * returned true, both of those rules would turn true, because rule101 is false.
         */
        @JvmStatic fun rule83(): Boolean =  ( (false))
        @JvmStatic fun rule84(): Boolean =  ( (false))
        @JvmStatic fun rule85(): Boolean =  ( (false))
        @JvmStatic fun rule86(): Boolean =  ( (false))
        @JvmStatic fun rule87(): Boolean =  ( (false))
        @JvmStatic fun rule88(): Boolean =  ( (true))
        @JvmStatic fun rule89(): Boolean =  ( (false))
        /**
         * rule63 is false, so the answer comes from rule67 and is true.
         */
        @JvmStatic fun rule90(): Boolean =  ( (rule63() || rule67()))
        @JvmStatic fun rule91(): Boolean =  ( (false))
        @JvmStatic fun rule92(): Boolean =  ( (false))
        /**
         * An exact equals match of the trace id against a second fixed literal; rule36 tries it
         * before rule23.
         */
        @JvmStatic fun rule93(): Boolean = ( (AppConfig2.ChannelInfo2.traceId == "20230720174441634ZOijjbwzA102038")    )
        @JvmStatic fun rule94(): Boolean =  ( (false))
        /**
         * Nine terms, each false (rule38 is a nested chain of false values), so the result is
         * false.
         */
        @JvmStatic fun rule95(): Boolean = ( (rule9() || rule51() || rule92() || rule30() || rule38() || rule14() || rule55() || rule16() || rule89())
        )
        /**
         * rule94, rule4 and rule2 are all false, so the result is false.
         */
        @JvmStatic fun rule96(): Boolean = ( (rule94()
                || rule4()
                || rule2()
                )
        )

        fun rule101(): Boolean =  ( (false))
        fun rule102(): Boolean =  ( (false))
        fun rule103(): Boolean =  ( (false))
        fun rule104(): Boolean =  ( (false))
        fun rule105(): Boolean =  ( (false))
        fun rule106(): Boolean = (false)
        fun rule107(): Boolean = (false)
        fun rule108(): Boolean = (false)
        fun rule109(): Boolean = (false)
        /**
         * Read by rule20 and rule49 directly and through rule31, which gives Java a static path to
         * it.
         */
        fun rule110(): Boolean = (false)
        fun rule111(): Boolean = (false)
        fun rule112(): Boolean = (false)
        fun rule113(): Boolean = (false)
        fun rule114(): Boolean = (false)
        fun rule115(): Boolean = (false)
        fun rule116(): Boolean = (false)

        /**
         * The named feature checks below describe one vendor build each. This build is the plain
         * head unit, so none of the vendor variants applies and each answers false, except the
         * orientation checks, which read the current display, and the few that name a rule above.
         */
        @JvmField
        val helper: IvDeviceFeatureHelper = IvDeviceFeatureHelper

        @JvmStatic val isCompactLayout: Boolean get() = false
        /**
         * Fixed false like isCompactLayout; the two are not opposites, so both report false at
         * once.
         */
        @JvmStatic val isWideLayout: Boolean get() = false

        /** The value rule19 returns, computed once. */
        @JvmStatic fun cachedCheck(): Boolean = cachedCheck
        /**
         * A second name for the stored cachedCheck value, so it always agrees with cachedCheck()
         * and rule19.
         */
        @JvmStatic fun isCachedCheck(): Boolean = cachedCheck
        /** Same as rule56: premiumFlag set to true. */
        @JvmStatic fun isPremium(): Boolean = rule56()
        /** The login pages use the vertical layout when the display is portrait. */
        @JvmStatic fun getLoginMode(): Boolean = isPortraitDisplay()

        /**
         * Logs the main feature answers once; the settings page calls it while building the
         * version title.
         */
        @JvmStatic fun checkFeatures() {
            // Reads the orientation and the premium flag at call time, so repeated calls can log
            // different values, while cached is the stored field. On a display 1080 wide by 1920
            // high with premiumFlag unset, the message ends with portrait=true premium=false
            // cached=false.
            android.util.Log.i("DeviceFeatures", "brand=" + brandName + " portrait=" + isPortraitDisplay()
                    + " premium=" + rule56() + " cached=" + cachedCheck)
        }

        private fun isPortraitDisplay(): Boolean {
            // Resources.getSystem() needs no Context. The metrics are read on each call, not
            // cached.
            val metrics = android.content.res.Resources.getSystem().displayMetrics
            // The comparison is strictly greater. 1080 wide by 1920 high gives true, 1920 by 1080
            // gives false, and a square 1200 by 1200 also gives false, so square displays count as
            // landscape in isLandscape.
            return metrics.heightPixels > metrics.widthPixels
        }

        /**
         * From here on the functions take no arguments and change no state. Apart from the few
         * that delegate to isPortraitDisplay or read the debug preference, each returns a literal,
         * so its answer is the same on every device and every call.
         */
        @JvmStatic fun ColorOS(): Boolean = false
        @JvmStatic fun allowMultiAdapt(): Boolean = false
        @JvmStatic fun checksTaskRoot(): Boolean = false
        @JvmStatic fun disableTextSelection(): Boolean = false
        @JvmStatic fun disableWindowAnimation(): Boolean = false
        @JvmStatic fun disablesAudioMode(): Boolean = false
        @JvmStatic fun disallowsDialogCancel(): Boolean = false
        @JvmStatic fun followsSystemUiMode(): Boolean = false
        @JvmStatic fun forceImeWithoutWindowFocus(): Boolean = false
        @JvmStatic fun forceSearchBackHandling(): Boolean = false
        @JvmStatic fun handlesKeyRelease(): Boolean = false
        @JvmStatic fun handlesKeyUp(): Boolean = false
        @JvmStatic fun handlesKeyUpEvents(): Boolean = false
        @JvmStatic fun handlesLaunchIntent(): Boolean = false
        @JvmStatic fun hasFixedOrientation(): Boolean = false
        @JvmStatic fun hasFixedTopBar(): Boolean = false
        @JvmStatic fun hasFixedTopHeight(): Boolean = false
        @JvmStatic fun hasFixedTopHeightWide(): Boolean = false
        @JvmStatic fun hasFixedUiMode(): Boolean = false
        @JvmStatic fun hasLandscapeToastOffset(): Boolean = false
        @JvmStatic fun hasLockedOrientation(): Boolean = false
        @JvmStatic fun hasNoStatusBar(): Boolean = false
        @JvmStatic fun hasNotch(): Boolean = false
        @JvmStatic fun hasPinnedOrientation(): Boolean = false
        @JvmStatic fun hasRoundedScreenCorners(): Boolean = false
        @JvmStatic fun hasScaledDisplay(): Boolean = false
        @JvmStatic fun hasScaledScreen(): Boolean = false
        @JvmStatic fun hasSideInsets(): Boolean = false
        @JvmStatic fun hasSplitDisplayAreas(): Boolean = false
        @JvmStatic fun hasStaticTopBar(): Boolean = false
        @JvmStatic fun hasThemeSwitch(): Boolean = false
        @JvmStatic fun hidesUnsupportedToast(): Boolean = false
        @JvmStatic fun ignoreCardMargin(): Boolean = false
        @JvmStatic fun ignoresAppLifecycle(): Boolean = false
        @JvmStatic fun ignoresConfigChange(): Boolean = false
        @JvmStatic fun is4kSupported(): Boolean = false
        @JvmStatic fun isAccentStyle(): Boolean = false
        /**
         * Does not query AccessibilityManager or system settings, so it stays false even with a
         * screen reader running; isAccessibilityOn and isScreenReaderOn further down answer the
         * same way.
         */
        @JvmStatic fun isAccessibilityEnabled(): Boolean = false
        @JvmStatic fun isAccessibilityFixEnabled(): Boolean = false
        @JvmStatic fun isAccessibilityFixForced(): Boolean = false
        @JvmStatic fun isAccessibilityOn(): Boolean = false
        @JvmStatic fun isAccountBound(): Boolean = false
        @JvmStatic fun isActivityResumeMode(): Boolean = false
        @JvmStatic fun isAionAudioEnabled(): Boolean = false
        @JvmStatic fun isAionMode(): Boolean = false
        @JvmStatic fun isAionModel(): Boolean = false
        @JvmStatic fun isAionUi(): Boolean = false
        @JvmStatic fun isAlternateLayoutEnabled(): Boolean = false
        @JvmStatic fun isAlternateStyle(): Boolean = false
        @JvmStatic fun isAlwaysForeground(): Boolean = false
        @JvmStatic fun isAlwaysForegroundModel(): Boolean = false
        @JvmStatic fun isAlwaysForegroundVariant(): Boolean = false
        @JvmStatic fun isAnimationEnabled(): Boolean = false
        @JvmStatic fun isApiControlDevice(): Boolean = false
        @JvmStatic fun isApiVolumeDevice(): Boolean = false
        @JvmStatic fun isArcSupported(): Boolean = false
        @JvmStatic fun isAtmosEnabled(): Boolean = false
        @JvmStatic fun isAtmosLampEnabled(): Boolean = false
        @JvmStatic fun isAudioConfigDisabled(): Boolean = false
        @JvmStatic fun isAudioConfigEnabled(): Boolean = false
        @JvmStatic fun isAudioConfigExcluded(): Boolean = false
        @JvmStatic fun isAudioConfigForced(): Boolean = false
        @JvmStatic fun isAudioDevice(): Boolean = false
        @JvmStatic fun isAudioFocusExempt(): Boolean = false
        @JvmStatic fun isAudioModeDisabled(): Boolean = false
        @JvmStatic fun isAudioModeHidden(): Boolean = false
        @JvmStatic fun isAudioModeRestricted(): Boolean = false
        @JvmStatic fun isAudioNavigation(): Boolean = false
        /**
         * Reads no UiModeManager or package feature, so it stays false in car mode; isAutoMotive,
         * isCarDevice and isCarMode below answer the same way.
         */
        @JvmStatic fun isAuto(): Boolean = false
        @JvmStatic fun isAutoHideEnabled(): Boolean = false
        @JvmStatic fun isAutoMotive(): Boolean = false
        @JvmStatic fun isAutoUnbindDevice(): Boolean = false
        @JvmStatic fun isBackHandledByApp(): Boolean = false
        @JvmStatic fun isBackgroundLaunchDevice(): Boolean = false
        @JvmStatic fun isBindOnlyDevice(): Boolean = false
        @JvmStatic fun isBluetoothAudio(): Boolean = false
        @JvmStatic fun isBluetoothDevice(): Boolean = false
        @JvmStatic fun isBorderlessPanel(): Boolean = false
        @JvmStatic fun isBorderlessScreen(): Boolean = false
        @JvmStatic fun isBoxDevice(): Boolean = false
        @JvmStatic fun isBrightnessGestureDisabled(): Boolean = false
        @JvmStatic fun isCarConnected(): Boolean = false
        @JvmStatic fun isCarDevice(): Boolean = false
        @JvmStatic fun isCarDisplayMode(): Boolean = false
        @JvmStatic fun isCarMode(): Boolean = false
        @JvmStatic fun isCeilingScreen(): Boolean = false
        @JvmStatic fun isChuanqi(): Boolean = false
        @JvmStatic fun isCinemaMode(): Boolean = false
        @JvmStatic fun isCockpitMode(): Boolean = false
        @JvmStatic fun isCodecDevice(): Boolean = false
        @JvmStatic fun isCodecOverrideDevice(): Boolean = false
        @JvmStatic fun isCompactDevice(): Boolean = false
        @JvmStatic fun isCompactMode(): Boolean = false
        @JvmStatic fun isCompactScreen(): Boolean = false
        @JvmStatic fun isCompactUiDevice(): Boolean = false
        @JvmStatic fun isControlBarAlwaysShown(): Boolean = false
        @JvmStatic fun isCurvedScreen(): Boolean = false
        @JvmStatic fun isCurvedScreenDevice(): Boolean = false
        @JvmStatic fun isCustomLayoutDevice(): Boolean = false
        @JvmStatic fun isCustomScreenSizeDevice(): Boolean = false
        @JvmStatic fun isCustomTheme(): Boolean = false
        @JvmStatic fun isCustomTransition(): Boolean = false
        @JvmStatic fun isDanmakuCapable(): Boolean = false
        @JvmStatic fun isDanmakuDisabled(): Boolean = false
        @JvmStatic fun isDarkDefault(): Boolean = false
        /**
         * Reads no uiMode configuration, so it stays false when the system night mode is on;
         * isDarkTheme and isDarkDefault match it.
         */
        @JvmStatic fun isDarkMode(): Boolean = false
        @JvmStatic fun isDarkTheme(): Boolean = false
        @JvmStatic fun isDebugEntryEnabled(): Boolean = false
        @JvmStatic fun isDebugLogDisabled(): Boolean = false
        /**
         * A literal, unlike isFloatingWindowEnabled, which reads the debug-log preference. With
         * that preference on, isFloatingWindowEnabled is true while this stays false.
         */
        @JvmStatic fun isDebugMode(): Boolean = false
        @JvmStatic fun isDialogAnimationEnabled(): Boolean = false
        @JvmStatic fun isDirectHomeLaunch(): Boolean = false
        @JvmStatic fun isDolbyRestricted(): Boolean = false
        @JvmStatic fun isDrmCheckEnabled(): Boolean = false
        /**
         * Reads no DisplayManager, so attaching a second display does not change it;
         * isMultiDisplay and supportsMultiDisplay answer the same way.
         */
        @JvmStatic fun isDualScreen(): Boolean = false
        @JvmStatic fun isDualScreenShared(): Boolean = false
        @JvmStatic fun isEdgeFilterEnabled(): Boolean = false
        @JvmStatic fun isEdgeToEdge(): Boolean = false
        @JvmStatic fun isEdgeToEdgePanel(): Boolean = false
        @JvmStatic fun isEdgeToEdgeScreen(): Boolean = false
        @JvmStatic fun isEmbeddedDevice(): Boolean = false
        @JvmStatic fun isEmbeddedMode(): Boolean = false
        @JvmStatic fun isEmbeddedPlayerDevice(): Boolean = false
        @JvmStatic fun isEmulatorDevice(): Boolean = false
        @JvmStatic fun isEnvTestEnabled(): Boolean = false
        @JvmStatic fun isExtendedDisplayDevice(): Boolean = false
        @JvmStatic fun isExternalSpeakerDevice(): Boolean = false
        @JvmStatic fun isExtractNativeLibs(): Boolean = false
        @JvmStatic fun isFeatureEnabled(): Boolean = false
        @JvmStatic fun isFitSystemWindowsEnabled(): Boolean = false
        @JvmStatic fun isFitsSystemWindowsDevice(): Boolean = false
        @JvmStatic fun isFixedLayoutDevice(): Boolean = false
        @JvmStatic fun isFixedMpiDevice(): Boolean = false
        @JvmStatic fun isFixedVolumeDevice(): Boolean = false
        @JvmStatic fun isFlagSet(): Boolean = false
        @JvmStatic fun isFlipDevice(): Boolean = false
        @JvmStatic fun isFloatingScreen(): Boolean = false
        /**
         * Fixed false and independent of isFloatingWindowEnabled just below, so the floating
         * window can be enabled while this reports no support.
         */
        @JvmStatic fun isFloatingSupported(): Boolean = false
        /**
         * The debug floating window (the dev box) is offered in the app's debug mode, the switch
         * the settings page turns on with five taps on the version.
         */
        @JvmStatic fun isFloatingWindowEnabled(): Boolean =
            QyContext.getAppContext()?.let { SpeakerPreferences.isDebugLogEnabled(it) } ?: false
        @JvmStatic fun isFocusKeyboardHidden(): Boolean = false
        @JvmStatic fun isFoldDevice(): Boolean = false
        @JvmStatic fun isFoldable(): Boolean = false
        @JvmStatic fun isFoldableDevice(): Boolean = false
        @JvmStatic fun isForegroundCheckSkipped(): Boolean = false
        @JvmStatic fun isFullPhoneAllowed(): Boolean = false
        @JvmStatic fun isFullScreenCockpit(): Boolean = false
        @JvmStatic fun isFullScreenDevice(): Boolean = false
        @JvmStatic fun isFullScreenHeadUnit(): Boolean = false
        @JvmStatic fun isFullScreenMode(): Boolean = false
        @JvmStatic fun isFullScreenPanelDevice(): Boolean = false
        @JvmStatic fun isFullWidthLayout(): Boolean = false
        @JvmStatic fun isFullscreenAllowed(): Boolean = false
        @JvmStatic fun isFullscreenUiEnabled(): Boolean = false
        @JvmStatic fun isGestureNavDevice(): Boolean = false
        @JvmStatic fun isGestureNavScreen(): Boolean = false
        @JvmStatic fun isHalfScreen(): Boolean = false
        @JvmStatic fun isHeadUnit(): Boolean = false
        @JvmStatic fun isHideControls(): Boolean = false
        @JvmStatic fun isHighEndDevice(): Boolean = false
        @JvmStatic fun isHomeDevice(): Boolean = false
        /**
         * Like the other maker checks in this run, it answers with a literal and reads neither
         * brandName nor android.os.Build, so it can't turn true on any device.
         */
        @JvmStatic fun isHonor(): Boolean = false
        @JvmStatic fun isHookWebView(): Boolean = false
        @JvmStatic fun isHuawei(): Boolean = false
        @JvmStatic fun isImageViewLoadingEnabled(): Boolean = false
        @JvmStatic fun isImmersiveCapable(): Boolean = false
        @JvmStatic fun isImmersiveCompat(): Boolean = false
        @JvmStatic fun isImmersiveEnabled(): Boolean = false
        @JvmStatic fun isImmersiveMode(): Boolean = false
        @JvmStatic fun isImmersiveModeEnabled(): Boolean = false
        @JvmStatic fun isImmersiveScreen(): Boolean = false
        @JvmStatic fun isImmersiveSupported(): Boolean = false
        @JvmStatic fun isInCallToastEnabled(): Boolean = false
        @JvmStatic fun isInchFitScreen(): Boolean = false
        @JvmStatic fun isInstrumentScreen(): Boolean = false
        @JvmStatic fun isInternalBuild(): Boolean = false
        @JvmStatic fun isKeepAudioFocus(): Boolean = false
        @JvmStatic fun isKeepBindDevice(): Boolean = false
        @JvmStatic fun isKeepSystemUi(): Boolean = false
        @JvmStatic fun isKeyUpDevice(): Boolean = false
        @JvmStatic fun isKeyboardHideEnabled(): Boolean = false
        @JvmStatic fun isKeyboardHideForced(): Boolean = false
        /**
         * A plain negation of isPortraitDisplay, so equal width and height count as landscape
         * here. isLandscapeLocked and isLandscapeOnly below stay false even when this is true.
         */
        @JvmStatic fun isLandscape(): Boolean = !isPortraitDisplay()
        /**
         * The same negation as isLandscape, so the two always agree.
         */
        @JvmStatic fun isLandscapeDevice(): Boolean = !isPortraitDisplay()
        @JvmStatic fun isLandscapeLocked(): Boolean = false
        @JvmStatic fun isLandscapeOnly(): Boolean = false
        @JvmStatic fun isLargeLayout(): Boolean = false
        /**
         * Ignores the display metrics that the orientation checks read, so even a 2560 by 1440
         * panel reports false here; isLargeScreenDevice and isLargeScreenPhone match it.
         */
        @JvmStatic fun isLargeScreen(): Boolean = false
        @JvmStatic fun isLargeScreenDevice(): Boolean = false
        @JvmStatic fun isLargeScreenPhone(): Boolean = false
        @JvmStatic fun isLauncherDevice(): Boolean = false
        @JvmStatic fun isLauncherMode(): Boolean = false
        @JvmStatic fun isLayoutReversed(): Boolean = false
        @JvmStatic fun isLegacyDevice(): Boolean = false
        @JvmStatic fun isLiteMode(): Boolean = false
        @JvmStatic fun isLoadingSpeedHidden(): Boolean = false
        @JvmStatic fun isLogSilenced(): Boolean = false
        /**
         * Reads no memory class and does not call ActivityManager.isLowRamDevice, so it is false
         * on any hardware, as is isLowEndDevice.
         */
        @JvmStatic fun isLowEnd(): Boolean = false
        @JvmStatic fun isLowEndDevice(): Boolean = false
        @JvmStatic fun isMaFitDevice(): Boolean = false
        @JvmStatic fun isMaxWindowWidthDevice(): Boolean = false
        @JvmStatic fun isMediaDevice(): Boolean = false
        @JvmStatic fun isMenuRefreshEnabled(): Boolean = false
        @JvmStatic fun isMinBrightnessHundred(): Boolean = false
        @JvmStatic fun isMinBrightnessOne(): Boolean = false
        @JvmStatic fun isMiniMode(): Boolean = false
        @JvmStatic fun isMirrorDevice(): Boolean = false
        @JvmStatic fun isMultiDisplay(): Boolean = false
        @JvmStatic fun isMultiDisplaySupported(): Boolean = false
        @JvmStatic fun isMultiScreen(): Boolean = false
        @JvmStatic fun isSkipTipDelayDevice(): Boolean = false
        @JvmStatic fun isMultiWindowCapable(): Boolean = false
        @JvmStatic fun isMultiWindowScaleDevice(): Boolean = false
        @JvmStatic fun isNavBarColorAllowed(): Boolean = false
        @JvmStatic fun isNavBarHidden(): Boolean = false
        @JvmStatic fun isNavBarOverlayDevice(): Boolean = false
        @JvmStatic fun isNavigationCompact(): Boolean = false
        @JvmStatic fun isNetworkResumeBlocked(): Boolean = false
        @JvmStatic fun isNewRankListEnabled(): Boolean = false
        @JvmStatic fun isNoNavBarPanel(): Boolean = false
        @JvmStatic fun isNoNavBarScreen(): Boolean = false
        @JvmStatic fun isNoOverlay(): Boolean = false
        @JvmStatic fun isNoSystemUiScreen(): Boolean = false
        @JvmStatic fun isNotchDevice(): Boolean = false
        @JvmStatic fun isOldDevice(): Boolean = false
        @JvmStatic fun isOppo(): Boolean = false
        @JvmStatic fun isPad(): Boolean = false
        @JvmStatic fun isPadDevice(): Boolean = false
        @JvmStatic fun isPadLayout(): Boolean = false
        @JvmStatic fun isPadMode(): Boolean = false
        @JvmStatic fun isPaddingExemptDevice(): Boolean = false
        @JvmStatic fun isPanelLocked(): Boolean = false
        @JvmStatic fun isPassengerScreen(): Boolean = false
        @JvmStatic fun isPauseKeyboardHidden(): Boolean = false
        @JvmStatic fun isPcmFormatConfEnabled(): Boolean = false
        @JvmStatic fun isPcmFormatEnabled(): Boolean = false
        @JvmStatic fun isPersistentBindDevice(): Boolean = false
        @JvmStatic fun isPhoneDevice(): Boolean = false
        @JvmStatic fun isPipDevice(): Boolean = false
        @JvmStatic fun isPipOverride(): Boolean = false
        @JvmStatic fun isPlatformCheckDialogEnabled(): Boolean = false
        /**
         * Makes the same test as isPortraitDisplay. So on a display 1080 wide by 1920 high, this,
         * isPortraitDevice and isPortraitMode are true while isPortraitSupported below still
         * returns false.
         */
        @JvmStatic fun isPortrait(): Boolean = isPortraitDisplay()
        @JvmStatic fun isPortraitDevice(): Boolean = isPortraitDisplay()
        @JvmStatic fun isPortraitMode(): Boolean = isPortraitDisplay()
        @JvmStatic fun isPortraitSupported(): Boolean = false
        @JvmStatic fun isPrePlayBlocked(): Boolean = false
        @JvmStatic fun isPreinstalled(): Boolean = false
        @JvmStatic fun isPrepareHookEnabled(): Boolean = false
        @JvmStatic fun isPreviewDisabled(): Boolean = false
        @JvmStatic fun isProductionMode(): Boolean = false
        @JvmStatic fun isProjectionMode(): Boolean = false
        @JvmStatic fun isProjectorDevice(): Boolean = false
        @JvmStatic fun isPunchHoleDevice(): Boolean = false
        @JvmStatic fun isQYPlayerCommandEnabled(): Boolean = false
        @JvmStatic fun isQiyiTvOs(): Boolean = false
        @JvmStatic fun isRalroVexDevice(): Boolean = false
        @JvmStatic fun isRalroVexEnabled(): Boolean = false
        @JvmStatic fun isRalroVexLaunchSupported(): Boolean = false
        @JvmStatic fun isRateTypeFilterExempt(): Boolean = false
        @JvmStatic fun isRateTypeFilterOn(): Boolean = false
        @JvmStatic fun isRateTypeFilterSupported(): Boolean = false
        @JvmStatic fun isRealtimeVolumeCallback(): Boolean = false
        @JvmStatic fun isRearDisplay(): Boolean = false
        @JvmStatic fun isRearScreen(): Boolean = false
        @JvmStatic fun isRecommendDevice(): Boolean = false
        @JvmStatic fun isRemoteDevice(): Boolean = false
        @JvmStatic fun isRendererRecoveryEnabled(): Boolean = false
        @JvmStatic fun isRestricted(): Boolean = false
        @JvmStatic fun isRestrictedDevice(): Boolean = false
        @JvmStatic fun isResumeDispatchEnabled(): Boolean = false
        @JvmStatic fun isResumeImmersiveScreen(): Boolean = false
        @JvmStatic fun isRootViewThemed(): Boolean = false
        @JvmStatic fun isRotatingScreen(): Boolean = false
        @JvmStatic fun isRoundScreen(): Boolean = false
        @JvmStatic fun isSafeClientEnabled(): Boolean = false
        @JvmStatic fun isScalableCockpit(): Boolean = false
        @JvmStatic fun isScalableImmersiveScreen(): Boolean = false
        @JvmStatic fun isScalablePanel(): Boolean = false
        @JvmStatic fun isScalableScreen(): Boolean = false
        @JvmStatic fun isScaledScreen(): Boolean = false
        @JvmStatic fun isScreenDevice(): Boolean = false
        @JvmStatic fun isScreenReaderOn(): Boolean = false
        @JvmStatic fun isScrollKeyboardHidden(): Boolean = false
        @JvmStatic fun isSecondaryBindDevice(): Boolean = false
        @JvmStatic fun isServiceVolumeBuild(): Boolean = false
        @JvmStatic fun isServiceVolumeDevice(): Boolean = false
        @JvmStatic fun isServiceVolumePlatform(): Boolean = false
        @JvmStatic fun isServiceVolumeSystem(): Boolean = false
        @JvmStatic fun isServiceVolumeVendor(): Boolean = false
        @JvmStatic fun isSessionPinned(): Boolean = false
        @JvmStatic fun isSessionRetained(): Boolean = false
        @JvmStatic fun isSharedBindDevice(): Boolean = false
        @JvmStatic fun isSizeChangeTracked(): Boolean = false
        @JvmStatic fun isSlideEffectEnabled(): Boolean = false
        @JvmStatic fun isSmartDisplay(): Boolean = false
        @JvmStatic fun isSoftMuteDevice(): Boolean = false
        @JvmStatic fun isSoundCardRestricted(): Boolean = false
        @JvmStatic fun isSpeakerDevice(): Boolean = false
        @JvmStatic fun isSpecialAudioDevice(): Boolean = false
        @JvmStatic fun isSpecialDevice(): Boolean = false
        @JvmStatic fun isSpeedLimitMode(): Boolean = false
        @JvmStatic fun isSplitDevice(): Boolean = false
        @JvmStatic fun isSplitScreen(): Boolean = false
        @JvmStatic fun isSplitScreenDevice(): Boolean = false
        @JvmStatic fun isSquareScreen(): Boolean = false
        /**
         * Both this and isStatusBarVisible return false, so they are not each other's negation and
         * a caller can't infer one from the other.
         */
        @JvmStatic fun isStatusBarHidden(): Boolean = false
        @JvmStatic fun isStatusBarLockedDevice(): Boolean = false
        @JvmStatic fun isStatusBarVisible(): Boolean = false
        @JvmStatic fun isStreamVolumeDevice(): Boolean = false
        /**
         * isSupported and isSupportedDevice return false just as isBlockedDevice does, so the
         * support and block answers don't mirror each other either.
         */
        @JvmStatic fun isSupported(): Boolean = false
        @JvmStatic fun isSupportedDevice(): Boolean = false
        @JvmStatic fun isBlockedDevice(): Boolean = false
        @JvmStatic fun isSuspendedDevice(): Boolean = false
        @JvmStatic fun isSuspendedHost(): Boolean = false
        @JvmStatic fun isSuspendedKeyUpDevice(): Boolean = false
        /**
         * Does not check ApplicationInfo flags, so it is false even when the app sits in the
         * system image; isPreinstalled answers the same way.
         */
        @JvmStatic fun isSystemApp(): Boolean = false
        @JvmStatic fun isSystemBarDevice(): Boolean = false
        @JvmStatic fun isSystemBarlessScreen(): Boolean = false
        @JvmStatic fun isSystemUiLockedDevice(): Boolean = false
        @JvmStatic fun isSystemVolumeBuild(): Boolean = false
        @JvmStatic fun isSystemVolumeDevice(): Boolean = false
        @JvmStatic fun isSystemVolumePlatform(): Boolean = false
        @JvmStatic fun isSystemVolumeVendor(): Boolean = false
        /**
         * Reads no smallest-width configuration, so any screen size gives false; the other tablet
         * and pad checks match it.
         */
        @JvmStatic fun isTablet(): Boolean = false
        @JvmStatic fun isTabletDevice(): Boolean = false
        @JvmStatic fun isTabletLayout(): Boolean = false
        @JvmStatic fun isTabletLikeDevice(): Boolean = false
        @JvmStatic fun isTallScreenDevice(): Boolean = false
        @JvmStatic fun isTestDevice(): Boolean = false
        @JvmStatic fun isTestMode(): Boolean = false
        @JvmStatic fun isTopBannerEnabled(): Boolean = false
        @JvmStatic fun isTopBarManaged(): Boolean = false
        @JvmStatic fun isTopInsetApplied(): Boolean = false
        @JvmStatic fun isTopInsetDisabled(): Boolean = false
        @JvmStatic fun isTouchLocked(): Boolean = false
        @JvmStatic fun isTv(): Boolean = false
        @JvmStatic fun isTvDevice(): Boolean = false
        @JvmStatic fun isUltraTallScreenDevice(): Boolean = false
        @JvmStatic fun isUltraWideScreen(): Boolean = false
        @JvmStatic fun isUnbundled(): Boolean = false
        @JvmStatic fun isUserStateHeaderEnabled(): Boolean = false
        @JvmStatic fun isUserStateTabEnabled(): Boolean = false
        @JvmStatic fun isVariantPlatform(): Boolean = false
        @JvmStatic fun isVariantWithDolby(): Boolean = false
        @JvmStatic fun isVerifyLoadingEnabled(): Boolean = false
        /**
         * Delegates to isPortraitDisplay like isPortrait, so a vertical display makes this true
         * while isVerticalLargeScreen and isVerticalMediumScreen, both literals, stay false.
         */
        @JvmStatic fun isVertical(): Boolean = isPortraitDisplay()
        @JvmStatic fun isVerticalLargeScreen(): Boolean = false
        @JvmStatic fun isVerticalMediumScreen(): Boolean = false
        /**
         * Gives the same answer as isVertical; both read the metrics again on each call.
         */
        @JvmStatic fun isVerticalScreen(): Boolean = isPortraitDisplay()
        @JvmStatic fun isVoiceControlSupported(): Boolean = false
        @JvmStatic fun isVolumeButtonHidden(): Boolean = false
        @JvmStatic fun isVolumeControlled(): Boolean = false
        @JvmStatic fun isVolumeGestureDisabled(): Boolean = false
        @JvmStatic fun isVolumeResumeEnabled(): Boolean = false
        @JvmStatic fun isWatch(): Boolean = false
        @JvmStatic fun isWatchDevice(): Boolean = false
        @JvmStatic fun isWaterfallScreenDevice(): Boolean = false
        @JvmStatic fun isWearableDevice(): Boolean = false
        @JvmStatic fun isWebViewCheckEnabled(): Boolean = false
        @JvmStatic fun isWideScreen(): Boolean = false
        @JvmStatic fun isWideScreenClampDevice(): Boolean = false
        @JvmStatic fun isWideScreenDevice(): Boolean = false
        @JvmStatic fun isWidgetDevice(): Boolean = false
        @JvmStatic fun isXiaomi(): Boolean = false
        @JvmStatic fun isYueyinExcludedModel(): Boolean = false
        @JvmStatic fun isTopInsetFreeModel(): Boolean = false
        @JvmStatic fun isTopInsetFreeVariant(): Boolean = false
        @JvmStatic fun isTopInsetFreeEdition(): Boolean = false
        @JvmStatic fun isTopInsetFreeSeries(): Boolean = false
        @JvmStatic fun usesNavBarOffset(): Boolean = false
        @JvmStatic fun usesNavBarOffsetVariant(): Boolean = false
        @JvmStatic fun isAionVariant(): Boolean = false
        @JvmStatic fun isAionSeries(): Boolean = false
        @JvmStatic fun isCompactLayoutModel(): Boolean = false
        @JvmStatic fun isCompactLayoutVariant(): Boolean = false
        @JvmStatic fun isCarSpeedModel(): Boolean = false
        @JvmStatic fun isMultiUserModel(): Boolean = false
        @JvmStatic fun isTipTextModel(): Boolean = false
        @JvmStatic fun isTipTextSecondModel(): Boolean = false
        @JvmStatic val isBellTowerOledVersion: Boolean
            get() = false
        @JvmStatic fun isYueyinExcludedPlatform(): Boolean = false
        @JvmStatic fun keepsBackgroundSize(): Boolean = false
        @JvmStatic fun keepsDialogWindowed(): Boolean = false
        @JvmStatic fun keepsLayoutOnConfigChange(): Boolean = false
        @JvmStatic fun keepsTopLayoutHeight(): Boolean = false
        /**
         * The needs group below is all literal false, so none of its checks asks for extra setup,
         * margins, real screen sizes or delays.
         */
        @JvmStatic fun needsAppInitializer(): Boolean = false
        @JvmStatic fun needsBluetoothConnect(): Boolean = false
        @JvmStatic fun needsDisplayContext(): Boolean = false
        @JvmStatic fun needsEarlyUserRefresh(): Boolean = false
        @JvmStatic fun needsEarlyUserRefreshCompat(): Boolean = false
        @JvmStatic fun needsEpisodeBottomMargin(): Boolean = false
        @JvmStatic fun needsExecuteDelay(): Boolean = false
        @JvmStatic fun needsExtraIntentFlag(): Boolean = false
        @JvmStatic fun needsExtraTopMargin(): Boolean = false
        @JvmStatic fun needsFitSystemWindows(): Boolean = false
        @JvmStatic fun needsFitsSystemWindows(): Boolean = false
        @JvmStatic fun needsLifecycleObserver(): Boolean = false
        @JvmStatic fun needsLifecycleTracking(): Boolean = false
        @JvmStatic fun needsMaxScreenHeight(): Boolean = false
        @JvmStatic fun needsMaxScreenHeightForFold(): Boolean = false
        @JvmStatic fun needsRealScreenHeight(): Boolean = false
        @JvmStatic fun needsRealScreenHeightForCutout(): Boolean = false
        @JvmStatic fun needsRealScreenHeightForNotch(): Boolean = false
        @JvmStatic fun needsRealScreenSize(): Boolean = false
        @JvmStatic fun needsRealScreenSizeForLargeScreen(): Boolean = false
        @JvmStatic fun needsSoLoader(): Boolean = false
        @JvmStatic fun needsSpeedRefresh(): Boolean = false
        @JvmStatic fun needsSystemToast(): Boolean = false
        @JvmStatic fun needsTopPadding(): Boolean = false
        @JvmStatic fun needsTopPaddingCompat(): Boolean = false
        @JvmStatic fun needsUuidSuffix(): Boolean = false
        /**
         * Fixed false, as are needsTopPadding and usesStatusBarInset, so none of the top-padding
         * checks reports true.
         */
        @JvmStatic fun padsForStatusBar(): Boolean = false
        @JvmStatic fun prefersLargeDialogText(): Boolean = false
        @JvmStatic fun prefersSystemToast(): Boolean = false
        @JvmStatic fun refreshesMetadataOnPlay(): Boolean = false
        @JvmStatic fun routesLaunchIntent(): Boolean = false
        @JvmStatic fun shouldKeepSecureFlag(): Boolean = false
        @JvmStatic fun shouldLimitHotWords(): Boolean = false
        @JvmStatic fun shouldSkipLoginDialog(): Boolean = false
        @JvmStatic fun shouldTintSystemBars(): Boolean = false
        @JvmStatic fun shouldUseDisplayContext(): Boolean = false
        @JvmStatic fun showsToastAtTop(): Boolean = false
        @JvmStatic fun skipExitAnimation(): Boolean = false
        @JvmStatic fun skipProgressLog(): Boolean = false
        @JvmStatic fun skipRecyclerSetup(): Boolean = false
        @JvmStatic fun skipSearchBackHandling(): Boolean = false
        @JvmStatic fun skipTransitionAnimation(): Boolean = false
        @JvmStatic fun skipsTopRelayout(): Boolean = false
        /**
         * The supports group runs down to supportsWindowInsets, and every entry is a literal
         * false, including supportsMultiDisplay, which doesn't look at attached displays.
         */
        @JvmStatic fun supports5dAtmosphere(): Boolean = false
        @JvmStatic fun supportsAudioFocusImpl(): Boolean = false
        @JvmStatic fun supportsGlobalNightMode(): Boolean = false
        @JvmStatic fun supportsImmersiveFullScreen(): Boolean = false
        @JvmStatic fun supportsImmersiveMode(): Boolean = false
        @JvmStatic fun supportsMultiDisplay(): Boolean = false
        @JvmStatic fun supportsMultiScreen(): Boolean = false
        @JvmStatic fun supportsTileStyle(): Boolean = false
        @JvmStatic fun supportsWidget(): Boolean = false
        @JvmStatic fun supportsWindowInsets(): Boolean = false
        @JvmStatic fun tracksWindowSize(): Boolean = false
        /**
         * useAltLayout, useAlternateLayout and useAlternativeLayout are three separate literals,
         * all false, so a caller gets the same answer from any of them.
         */
        @JvmStatic fun useAltLayout(): Boolean = false
        @JvmStatic fun useAlternateLayout(): Boolean = false
        @JvmStatic fun useAlternativeLayout(): Boolean = false
        @JvmStatic fun useAppWindowSize(): Boolean = false
        @JvmStatic fun useClearLabel(): Boolean = false
        @JvmStatic fun useHistoryPlayer(): Boolean = false
        @JvmStatic fun useIvLogger(): Boolean = false
        @JvmStatic fun useKeyboardSearchBar(): Boolean = false
        @JvmStatic fun useResolutionLabel(): Boolean = false
        @JvmStatic fun useSdkLogger(): Boolean = false
        @JvmStatic fun useTransparentWindow(): Boolean = false
        @JvmStatic fun usesAppLogger(): Boolean = false
        @JvmStatic fun usesCompactTopPadding(): Boolean = false
        @JvmStatic fun usesControlCallbacks(): Boolean = false
        @JvmStatic fun usesCurrentWindowSize(): Boolean = false
        @JvmStatic fun usesCustomBrightness(): Boolean = false
        @JvmStatic fun usesCustomSeekActions(): Boolean = false
        @JvmStatic fun usesDarkCockpit(): Boolean = false
        @JvmStatic fun usesDarkDisplay(): Boolean = false
        @JvmStatic fun usesDarkTheme(): Boolean = false
        /**
         * None of the back-handling answers (default, direct, native, plain, standard, system) is
         * true, so no back style is reported as in use.
         */
        @JvmStatic fun usesDefaultBack(): Boolean = false
        @JvmStatic fun usesDirectBack(): Boolean = false
        @JvmStatic fun usesFileLogger(): Boolean = false
        @JvmStatic fun usesHandlerCallback(): Boolean = false
        @JvmStatic fun usesHardwareBrightness(): Boolean = false
        @JvmStatic fun usesLargeDialogText(): Boolean = false
        @JvmStatic fun usesLargeTitle(): Boolean = false
        @JvmStatic fun usesMainThreadCallback(): Boolean = false
        @JvmStatic fun usesNativeBack(): Boolean = false
        @JvmStatic fun usesPlainBack(): Boolean = false
        @JvmStatic fun usesPlaybackCallbacks(): Boolean = false
        @JvmStatic fun usesServiceBrightness(): Boolean = false
        @JvmStatic fun usesSessionCallbacks(): Boolean = false
        @JvmStatic fun usesSkipCallbacks(): Boolean = false
        @JvmStatic fun usesSmallTopPadding(): Boolean = false
        @JvmStatic fun usesStandardBack(): Boolean = false
        @JvmStatic fun usesStatusBarInset(): Boolean = false
        @JvmStatic fun usesSystemBack(): Boolean = false
        @JvmStatic fun usesSystemNativeLibDir(): Boolean = false
        @JvmStatic fun usesSystemToast(): Boolean = false
        @JvmStatic fun usesTransportCallbacks(): Boolean = false
        @JvmStatic fun usesTransportControls(): Boolean = false
        @JvmStatic fun usesVendorBrightness(): Boolean = false
        @JvmStatic fun usesWideDesignWidth(): Boolean = false
        /**
         * The last of the fixed answers. No function in this run reads or writes shared state, so
         * all of them can be called at any time and in any order.
         */
        @JvmStatic fun wrapsContentDescription(): Boolean = false
    }
}
