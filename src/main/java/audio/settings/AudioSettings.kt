/*
 * Holds a fixed image id and an image URL built from that id when the object initialises. Each
 * call to the three audio-effect checks reads that effect's last-open state from
 * SpeakerPreferences.
 */
package audio.settings

import android.content.Context
import org.velreren.speaker.SpeakerPreferences

object AudioSettings {
    private var imageId = "6d3cc6f4-67ab-4790-b588-fb3353c11501"
    private var imageUrl = "https://pic2.images.example/lequ/20231124/$imageId.png"

    fun getImageId(): String {
        return imageId
    }

    fun getImageUrl(): String {
        return imageUrl
    }

    fun isAudioVividOpen(context: Context): Boolean {
        return SpeakerPreferences.getAudioVividLastOpen(context)
    }

    fun isDolbyOpen(context: Context): Boolean {
        return SpeakerPreferences.getDolbyLastOpen(context)
    }

    fun isYueYinOpen(context: Context): Boolean {
        return SpeakerPreferences.getYueyinLastOpen(context)
    }
}
