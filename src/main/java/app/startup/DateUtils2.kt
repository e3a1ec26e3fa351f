/*
 * Gives today's date in the device's default time zone as a zero-padded yyyy-MM-dd string, built
 * fresh on each call.
 */
package app.startup

import java.time.LocalDate
import java.time.format.DateTimeFormatter

class DateUtils2 {
    companion object DateFormatter {
        fun formatToday(): String {
            val today = LocalDate.now();
            val todayString = today.format(DateTimeFormatter.ofPattern("yyyy-MM-dd"))
            return todayString
        }
    }
}
