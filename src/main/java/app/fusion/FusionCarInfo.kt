/*
 * Resolves the car type and in-car app position from a JSON config keyed by "<brand>_<model>".
 * loadCarInfo either parses the JSON it is given, saving non-empty objects to shared preferences,
 * or reloads the saved copy. fillCarInfo then writes both values into carInfoCache. The getters
 * reload whenever the cache is missing or does not hold exactly two entries, and they return their
 * default for null values.
 */
package app.fusion

import android.os.Build
import java.util.WeakHashMap
import app.logging.Logger2
import org.json.JSONObject
import org.velreren.basecore.utils.SharedPreferencesFactory
import org.velreren.context.QyContext

@Suppress("ObjectPropertyName")
object FusionCarInfo {

    private const val CAR_TYPE = "car_type"
    private const val APP_POSITION = "app_position"
    private const val MODEL_DEFAULT = "mode_default"
    private const val SP_FUSION_CAR_INFO = "sp_fusion_car_info"

    private var brand = Build.BRAND
    private var model = Build.MODEL
    private var carInfoCache: WeakHashMap<String, String?>? = null

    private fun fillCarInfo(outData: WeakHashMap<String, String?>, jsonStr: String?) {
        // An empty or absent config still stores both keys with null values, so the cache counts
        // as loaded and the getters fall back to their defaults.
        if (jsonStr == null || jsonStr.isEmpty()) {
            outData[CAR_TYPE] = null
            outData[APP_POSITION] = null
            return
        }
        val jsonObject = JSONObject(jsonStr)
        Logger2.logLine(
            "FusionDataUtils",
            "$jsonStr&&&   $brand" + "_" + model
        )
        val key = brand + "_" + model
        //车型和位置配置里面没有包含 当前车 就用默认的车型
        val carTypeJsonObject =
            jsonObject.optJSONObject(if (jsonObject.isNull(key)) MODEL_DEFAULT else key)

        // 车型
        val carType = carTypeJsonObject?.optString(CAR_TYPE)
        outData[CAR_TYPE] = carType
        // 车机位置
        val appPosition = carTypeJsonObject?.optString(APP_POSITION)
        outData[APP_POSITION] = appPosition
    }

    fun getCarType(): String = getCarTypeOrDefault("none")

    fun getAppPosition(): String = getAppPositionOrDefault("none")

    fun getAppPositionOrDefault(defaultVal: String): String {
        if (carInfoCache == null || carInfoCache!!.size != 2) {
            loadCarInfo(null)
        }
        return carInfoCache?.get(APP_POSITION) ?: defaultVal
    }

    fun getCarTypeOrDefault(defaultVal: String): String {
        if (carInfoCache == null || carInfoCache!!.size != 2) {
            loadCarInfo(null)
        }
        return carInfoCache?.get(CAR_TYPE) ?: defaultVal
    }

    fun loadCarInfo(jsonStr: String?) {
        carInfoCache = WeakHashMap()
        if (jsonStr == null) {
            val spInfo = SharedPreferencesFactory.get(
                QyContext.getAppContext(),
                SP_FUSION_CAR_INFO,
                ""
            )
            fillCarInfo(carInfoCache!!, spInfo)
        } else {
            val jsonObject = JSONObject(jsonStr)
            if (jsonObject.length() > 0) {
                SharedPreferencesFactory.set(
                    QyContext.getAppContext(),
                    SP_FUSION_CAR_INFO,
                    jsonObject.toString()
                )
            }
            fillCarInfo(carInfoCache!!, jsonObject.toString())
        }
    }

    /**
     * Changing brand or model leaves carInfoCache as it is, so the new value only takes effect on
     * the next loadCarInfo.
     */
    fun setBrand(value: String) {
        brand = value
    }

    fun setModel(value: String) {
        model = value
    }

}
