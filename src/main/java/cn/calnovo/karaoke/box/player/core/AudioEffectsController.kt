/*
 * Attaches an Equalizer and a BassBoost to one audio session and restores their settings from
 * PreferenceStore on creation. The constructor enables both effects and applies a stored preset or
 * stored per-band levels, then a stored bass strength. If either effect cannot be created, it logs
 * the error and returns, leaving the remaining fields null. The companion getters expose the
 * preference keys so other code uses the same entries.
 */
package cn.calnovo.karaoke.box.player.core

import android.content.Context
import android.media.audiofx.BassBoost
import android.media.audiofx.Equalizer
import cn.calnovo.karaoke.box.database.PreferenceStore
import cn.calnovo.karaoke.box.xiaomi.R
import lib.log.core.Logger

class AudioEffectsController {
    private var equalizer: Equalizer? = null
    private var bassBoost: BassBoost? = null

    companion object {
        private val presetReverbKey = "PRESET_REVERB"
        private val userReverbKey = "USER_REVERB"
        private val bassBoostKey = "BASS_BOOST"

        fun getPresetReverbKey(): String {
            return presetReverbKey
        }

        fun getUserReverbKey(): String {
            return userReverbKey
        }

        fun getBassBoostKey(): String {
            return bassBoostKey
        }
    }

    fun release() {
        if (equalizer != null) {
            equalizer!!.release()
        }

        if (bassBoost != null) {
            bassBoost!!.release()
        }
    }

    /**
     * i is the audio session id, and both effects are created with priority 0.
     */
    constructor(i: Int) {
        try {
            equalizer = Equalizer(0, i)
            bassBoost = BassBoost(0, i)
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.error("riri ------------ $e")
            return
        }

        equalizer!!.setEnabled(true)
        bassBoost!!.setEnabled(true)
        // A stored preset other than the default "-1" wins, and the per-band levels are then
        // skipped.
        if (PreferenceStore.getInstance().getString(presetReverbKey, "-1") != "-1") {
            var s = PreferenceStore.getInstance().getString(presetReverbKey, "-1")
            equalizer!!.usePreset(s.toInt().toShort())
        } else {
            // Stored user levels are a comma-separated list, one value per band
            var s = PreferenceStore.getInstance().getString(userReverbKey, "")
            var strs = s.split(",")
            // Each level is multiplied by 100 before setBandLevel, so "3,-2,0" sets bands 0 to 2
            // to 300, -200 and 0. A single entry or an empty string is ignored, and a non-numeric
            // entry throws NumberFormatException.
            if (strs.size > 1) {
                for (j in strs.indices) {
                    equalizer!!.setBandLevel(j.toShort(), (strs[j].toInt() * 100).toShort())
                }
            }
        }



        // With no stored value, the current roundedStrength is written back; otherwise the value
        // times 50 is used, so "10" gives strength 500.
        bassBoost!!.setStrength(if (PreferenceStore.getInstance().getString(bassBoostKey,null) == null) bassBoost!!.roundedStrength else {
            val bbk = PreferenceStore.getInstance().getString(bassBoostKey,null)
            (bbk.toInt() * 50) .toShort()
        })

        if(PreferenceStore.getInstance().getString("PITCH","1.0") != "1.0"){
            var pc = PreferenceStore.getInstance().getString("PITCH","1.0")
            PlayController.getInstance().setVolume(pc.toFloat())
        }

    }

    fun getBassBoost(): BassBoost? {
        return bassBoost
    }

    fun getEqualizer(): Equalizer? {
        return equalizer
    }

    fun getPresetNames(context: Context): ArrayList<String> {
        var result = ArrayList<String>()
        // This throws if the equalizer was not created.
        val numberOfPresets = equalizer!!.numberOfPresets
        for (i in 0 until numberOfPresets) {
            result.add(equalizer!!.getPresetName(i.toShort()))
        }
        // The stock preset names are swapped for the names from resources
        if ("[Normal, Classical, Dance, Flat, Folk, Heavy Metal, Hip Hop, Jazz, Pop, Rock]".equals(result.toString(), true)) {
            var reverbs = context.getString(R.string.effect_set_presetreverb_arrays)
            var list = reverbs.split(",")
            result = list as ArrayList<String>
        }
        return result
    }
}
