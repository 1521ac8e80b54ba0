/*
 * Turns a modulation slider step from 0 to 10 into a pitch factor between 0.7 and 1.4. It passes
 * the factor to PlayController.setVolume and saves it under "PITCH", the key EffectDialog reads to
 * restore the slider.
 */
package cn.calnovo.karaoke.box.dialog.effect

import android.widget.SeekBar
import cn.calnovo.karaoke.box.database.PreferenceStore
import cn.calnovo.karaoke.box.player.core.PlayController

/**
 * 调制索引监听
 */
class ModulationChangeListener : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        // Only user drags apply. Step 3, for example, gives 0.85 and stores "0.85", and any step
        // outside 0..10 falls back to 1.0.
        if (fromUser) {
            val pitch: Float
            when (progress) {
                0 -> pitch = 0.7f
                1 -> pitch = 0.74f
                2 -> pitch = 0.79f
                3 -> pitch = 0.85f
                4 -> pitch = 0.92f
                5 -> pitch = 1.0f
                6 -> pitch = 1.1f
                7 -> pitch = 1.19f
                8 -> pitch = 1.27f
                9 -> pitch = 1.34f
                10 -> pitch = 1.4f
                else -> pitch = 1.0f
            }
            PlayController.getInstance().setVolume(pitch)
            PreferenceStore.getInstance().putString("PITCH", "$pitch")
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {}

    override fun onStopTrackingTouch(seekBar: SeekBar?) {}
}
