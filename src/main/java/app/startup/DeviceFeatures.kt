package app.startup

import app.config3.AppConfig2

class DeviceFeatures {
    companion object FeatureRules {
        /**
         * Exposed to Java as a plain static field; null until set, and rule56 treats null as
         * false.
         */
        @JvmField
        var premiumFlag: Boolean? = null

        /**
         * Evaluated once when the companion initializes; both operands are constant false, so
         * rule19 always returns false.
         */
        private val cachedCheck: Boolean = rule37() || rule38()

        /**
         * rule42 tests its own literal rather than this getter, so changing the returned name
         * leaves rule42 unchanged.
         */
        val brandName: String
            get() {
                return "byd"
            }

        /**
         * Every operand resolves to false, including rule24, so this always returns false.
         */
        @JvmStatic fun rule1(): Boolean = rule79() || rule16() || rule31() || rule24() || rule10() || rule6() || rule8() || rule28() || rule18() || rule63() || rule68()
        @JvmStatic fun rule2(): Boolean = !(true)
        // Always true; the checks only run until one of them holds.
        @JvmStatic fun rule3(): Boolean = rule14() || rule34() || rule92() || rule44() || rule43() || rule51() || rule9() || rule111() || rule42() || rule33() || rule25() || rule42() || rule29() || rule31() || rule63() || rule79() || true
        @JvmStatic fun rule4(): Boolean = !(true)
        @JvmStatic fun rule5(): Boolean = rule71() || rule69()
        @JvmStatic fun rule6(): Boolean = !(true)
        @JvmStatic fun rule7(): Boolean = false
        @JvmStatic fun rule8(): Boolean = false
        @JvmStatic fun rule9(): Boolean = false
        @JvmStatic fun rule10(): Boolean = false
        @JvmStatic fun rule11(): Boolean = rule79()
        @JvmStatic fun rule12(): Boolean = false
        @JvmStatic fun rule13(): Boolean = rule16() || rule91() || rule57()
        @JvmStatic fun rule14(): Boolean = false
        @JvmStatic fun rule15(): Boolean = true
        @JvmStatic fun rule16(): Boolean = false
        /**
         * rule67 is constant true and every earlier operand is false, so this always returns true
         * once the chain reaches it.
         */
        @JvmStatic fun rule17(): Boolean = rule62() || rule37() || rule33() || rule24() || rule39() || rule42() || rule31() || rule54() || rule5() || rule69() || rule84() || rule81() || rule55() || rule91() || rule59() || rule67()
        @JvmStatic fun rule18(): Boolean = rule12()
        @JvmStatic fun rule19(): Boolean = cachedCheck
        @JvmStatic fun rule20(): Boolean = rule31() || rule110() || rule25() || rule106() || rule40()
        @JvmStatic fun rule21(): Boolean = false
        @JvmStatic fun rule22(): Boolean = rule92() || rule94() || rule26() || rule84() || rule52() || rule4() || rule2()
        /**
         * Exact, case-sensitive match against a fixed literal; any other trace id gives false.
         */
        @JvmStatic fun rule23(): Boolean = AppConfig2.ChannelInfo2.traceId == "20220329170959616QNRhMgQiq102006"
        /**
         * The first group is true through false || true, but the second is false since true &&
         * false is false, so the result is false.
         */
        @JvmStatic fun rule24(): Boolean = (false || (false || false) || (false || false) || ((false || true) || false) || (false || true) || false) && ((false || (true && false)) || false)
        @JvmStatic fun rule25(): Boolean = false
        @JvmStatic fun rule26(): Boolean = false
        @JvmStatic fun rule27(): Boolean = false || !(true)
        @JvmStatic fun rule28(): Boolean = rule34()
        @JvmStatic fun rule29(): Boolean = false
        @JvmStatic fun rule30(): Boolean = false
        @JvmStatic fun rule31(): Boolean = rule110()
        @JvmStatic fun rule32(): Boolean = false && (false || true)
        @JvmStatic fun rule33(): Boolean = rule25() || rule40() || rule106()
        @JvmStatic fun rule34(): Boolean = false
        @JvmStatic fun rule35(): Boolean = (false || false) && (true && false)
        /**
         * True when the trace id equals either literal in rule93 or rule23.
         */
        @JvmStatic fun rule36(): Boolean = rule93() || rule23()
        @JvmStatic fun rule37(): Boolean = false
        @JvmStatic fun rule38(): Boolean = false || ((false || false) || false)
        @JvmStatic fun rule39(): Boolean = false || false
        @JvmStatic fun rule40(): Boolean = false && !(true)
        /**
         * rule67 is constant true, so this always returns true.
         */
        @JvmStatic fun rule41(): Boolean = rule55() || rule34() || rule32() || rule63() || rule67() || rule11()
        @JvmStatic fun rule42(): Boolean = "byd".contains("huawei")
        @JvmStatic fun rule43(): Boolean = false
        @JvmStatic fun rule44(): Boolean = false
        /**
         * rule83 is false, so the negated rule101 term never matters; every operand is false, so
         * this returns false, as does rule50.
         */
        @JvmStatic fun rule46(): Boolean = (((((((rule55() || rule81()) || rule18()) || rule12()) || rule28()) || rule61()) || rule92() || rule108()) || rule89() || rule91() || rule16() || (rule63() || ((rule83()) && !(rule101())) || rule10()))
        /**
         * Every operand after the channel code check is false, so this equals channelCode == 0.
         */
        @JvmStatic fun rule47(): Boolean = AppConfig2.ChannelInfo2.channelCode == 0 || rule18() || rule52() || rule28() || rule61() || rule84() || rule37() || rule38() || rule39() || rule35() || rule29() || rule105() || rule94() || rule69() || rule71() || rule104() || rule29() || rule4() || rule2() || rule81() || rule24() || rule89() || rule91() || rule79() || rule86() || rule7() || rule102() || rule53()
        @JvmStatic fun rule48(): Boolean = rule91()
        @JvmStatic fun rule49(): Boolean = rule31() || rule110() || rule25() || rule106() || rule40() || rule107()
        @JvmStatic fun rule50(): Boolean = ((((((rule55() || rule81()) || rule18()) || rule28()) || rule12()) || rule89() || rule91() || rule16() || (rule63() || ((rule83()) && !(rule101())) || rule10())))
        @JvmStatic fun rule51(): Boolean = false
        @JvmStatic fun rule52(): Boolean = false
        @JvmStatic fun rule53(): Boolean = rule55() || rule59() || rule57() || rule112()
        @JvmStatic fun rule54(): Boolean = rule24() || rule59() || rule63() || rule57()
        @JvmStatic fun rule55(): Boolean = false
        /**
         * Only an explicit true counts; null and false both give false.
         */
        @JvmStatic fun rule56(): Boolean = premiumFlag == true
        @JvmStatic fun rule57(): Boolean =  (false)
        @JvmStatic fun rule58(): Boolean =  (false)
        @JvmStatic fun rule59(): Boolean =  (false)
        @JvmStatic fun rule60(): Boolean =  (false)
        @JvmStatic fun rule61(): Boolean =  (false)
        @JvmStatic fun rule62(): Boolean =  (false)
        @JvmStatic fun rule63(): Boolean =  ( ( rule65() || false ))
        @JvmStatic fun rule64(): Boolean =  (false)
        @JvmStatic fun rule65(): Boolean =  (false)
        @JvmStatic fun rule66(): Boolean =  (false)
        @JvmStatic fun rule67(): Boolean =  (true)
        @JvmStatic fun rule68(): Boolean =  (false)
        @JvmStatic fun rule69(): Boolean =  (false)
        @JvmStatic fun rule70(): Boolean =  (false)
        @JvmStatic fun rule71(): Boolean =  (false)
        @JvmStatic fun rule72(): Boolean =  (false)
        @JvmStatic fun rule73(): Boolean =  (false)
        @JvmStatic fun rule74(): Boolean =  (false)
        /**
         * && binds tighter than ||, so this is (false) || rule52(), which is false.
         */
        @JvmStatic fun rule75(): Boolean =  ( (true && false && true || rule52()))
        @JvmStatic fun rule76(): Boolean =  ( (false))
        @JvmStatic fun rule77(): Boolean =  ( (rule113() || rule114()))
        @JvmStatic fun rule78(): Boolean =  ( (false))
        @JvmStatic fun rule79(): Boolean =  ( (false))
        @JvmStatic fun rule80(): Boolean =  ( (false))
        @JvmStatic fun rule81(): Boolean =  ( (rule115() || rule116() || rule103() || false || false))
        @JvmStatic fun rule82(): Boolean =  ( (false))
        @JvmStatic fun rule83(): Boolean =  ( (false))
        @JvmStatic fun rule84(): Boolean =  ( (false))
        @JvmStatic fun rule85(): Boolean =  ( (false))
        @JvmStatic fun rule86(): Boolean =  ( (false))
        @JvmStatic fun rule87(): Boolean =  ( (false))
        @JvmStatic fun rule88(): Boolean =  ( (true))
        @JvmStatic fun rule89(): Boolean =  ( (false))
        /**
         * Always true through rule67.
         */
        @JvmStatic fun rule90(): Boolean =  ( (rule63() || rule67()))
        @JvmStatic fun rule91(): Boolean =  ( (false))
        @JvmStatic fun rule92(): Boolean =  ( (false))
        @JvmStatic fun rule93(): Boolean = ( (AppConfig2.ChannelInfo2.traceId == "20230720174441634ZOijjbwzA102038")    )
        @JvmStatic fun rule94(): Boolean =  ( (false))
        @JvmStatic fun rule95(): Boolean = ( (rule9() || rule51() || rule92() || rule30() || rule38() || rule14() || rule55() || rule16() || rule89())
        )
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
        fun rule110(): Boolean = (false)
        fun rule111(): Boolean = (false)
        fun rule112(): Boolean = (false)
        fun rule113(): Boolean = (false)
        fun rule114(): Boolean = (false)
        fun rule115(): Boolean = (false)
        fun rule116(): Boolean = (false)
    }
}
