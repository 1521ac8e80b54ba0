/*
 * Builds an audio effects screen that ties the player's equalizer, bass boost, preset list and a
 * modulation slider to views, applies each change through the shared AudioEffectsController or
 * PlayController, and saves it in PreferenceStore. loadData calls initViews, which first checks
 * that both the equalizer and the bass boost exist. It then sets up presets before the band
 * sliders, bass boost and modulation, and finally moves focus; without those effects it shows a
 * blocking dialog instead. Presets and band sliders share state: picking a preset rebuilds the
 * sliders from the equalizer, and moving any slider deselects the preset and stores the band
 * levels as user values.
 */
package cn.calnovo.karaoke.box.fragment

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView

import butterknife.BindView

import cn.calnovo.karaoke.box.adapter.TabPresetReverbAdapter
import cn.calnovo.karaoke.box.database.PreferenceStore
import cn.calnovo.karaoke.box.fragment.base.CubeFragment
import cn.calnovo.karaoke.box.player.core.AudioEffectsController
import cn.calnovo.karaoke.box.player.core.PlayController
import cn.calnovo.karaoke.box.utils.AppUtils
import cn.calnovo.karaoke.box.view.RecyclerTabLayout
import cn.calnovo.karaoke.box.view.ShowNumSeekBar
import cn.calnovo.karaoke.box.xiaomi.R

import com.calnovo.ui.dialog.UniversalDialog

class MediaEffectFragment : CubeFragment() {
    /**
     * Returns a reference to the preset reverb tab layout.
     *
     * @return A RecyclerTabLayout.
     */
    @BindView(R.id.tab_preset_reverb)
    lateinit var mPresetReverbTabLayout: RecyclerTabLayout

    @BindView(R.id.layout_equalizer)
    lateinit var mLayoutEqualizer: LinearLayout
    @BindView(R.id.fragment_effect_sb_heavy_bass)
    lateinit var mBassBoostSeekBar: ShowNumSeekBar

    @BindView(R.id.layout_modulation)
    lateinit var mLayoutModulation: LinearLayout
    @BindView(R.id.fragment_effect_sb_modulation)
    lateinit var mModulationSeekBar: SeekBar

    /**
     * Fetched once when the fragment is constructed from the PlayController singleton, so every
     * handler below acts on the same effects controller.
     */
    private val playerEffect: AudioEffectsController = PlayController.getInstance().playerEffect
    /**
     * Current level of each equalizer band in whole dB, indexed by band; it is reallocated on
     * every buildEqualizer call and updated by the slider listeners.
     */
    var bandLevels: IntArray? = null
        private set
    var presetAdapter: TabPresetReverbAdapter? = null
        private set

    private fun initViews() {
        // Both effects must exist because the setup steps below dereference them with !!.
        if (playerEffect.getEqualizer() != null && playerEffect.getBassBoost() != null) {
            // Must run first: it creates presetAdapter, which the focus logic below dereferences.
            setupPresetReverb()
            buildEqualizer()
            setupBassBoost()
            setupModulation()
            // request initial focus
            if (presetAdapter!!.getSelectedPosition() < 0) {
                val view = mLayoutEqualizer.getChildAt(0)
                if (view != null) {
                    val seekBar = view.findViewById<View>(R.id.sb_equalizer)
                    if (seekBar != null) {
                        // Posted so focus is requested after the freshly inflated rows are
                        // attached and laid out.
                        seekBar.post { seekBar.requestFocus() }
                    }
                }
            } else {
                // Posted because the layout manager has no view for the selected position until
                // the tab list has been laid out; before that, findViewByPosition would return
                // null and no focus would be set.
                mPresetReverbTabLayout.post {
                    val container = mPresetReverbTabLayout.layoutManager!!.findViewByPosition(
                        presetAdapter!!.getSelectedPosition()
                    )
                    if (container != null) {
                        val title = container.findViewById<View>(R.id.tv_title)
                        if (title != null) {
                            title.requestFocus()
                        }
                    }
                }
            }
        } else {
            // The dialog cannot be cancelled, so its single button is the only way out; pressing
            // it calls showPopup.
            val dialogBuilder = UniversalDialog.Builder(childFragmentManager).apply {
                setTitle("warning")
                setContent("Effect not loaded!")
                addButton(UniversalDialog.Button2().apply {
                    setText2("back and retry")
                    setListener(object : UniversalDialog.ButtonListener {
                        override fun onButtonClick(dialog: UniversalDialog, v: View) {
                            showPopup()
                        }
                    })
                })
                setCancelable2(false)
            }
            dialogBuilder.build().apply {
                showDialog()
            }
        }
    }

    private fun setupBassBoost() {
        val bassBoost = playerEffect.getBassBoost()
        // The slider and the stored preference use strength divided by 50; for example, a strength
        // of 500 shows as progress 10.
        mBassBoostSeekBar.setProgress(bassBoost!!.roundedStrength / 50)
        mBassBoostSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Unlike the equalizer listener, this one ignores the fromUser flag, so programmatic
            // progress changes are also applied to the effect and saved.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, b: Boolean) {
                val bm = playerEffect.getBassBoost()
                // Reverses the scaling in setup: progress 10 becomes strength 500. The preference
                // keeps the progress value, not the strength.
                bm!!.setStrength((progress * 50).toShort())
                PreferenceStore.getInstance().putString(AudioEffectsController.getBassBoostKey(), progress.toString())
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })
    }

    private fun buildEqualizer() {
        // Clears earlier rows so that rebuilding after a preset change does not duplicate the band
        // sliders.
        mLayoutEqualizer.removeAllViews()
        val equalizer = playerEffect.getEqualizer()

        val minEqualizer = (equalizer!!.bandLevelRange[0] / 100)//Minimum Equalizer band level in dB
        val maxEqualizer = (equalizer!!.bandLevelRange[1] / 100)//Maximum Equalizer band level in dB
        // Equalizer band levels are in millibels, so dividing by 100 gives whole dB; for example,
        // a range of -1500..1500 gives -15..15 dB.
        val numberOfBands = equalizer.numberOfBands
        bandLevels = IntArray(numberOfBands.toInt())

        for (i in 0 until numberOfBands) {
            val view = LayoutInflater.from(context)
                .inflate(R.layout.item_layout_equalizer, null)
            val equalizerTextView = view.findViewById<View>(R.id.tv_equalizer) as TextView
            // Center frequencies are reported in milliHertz, so dividing by 1000 gives Hz.
            equalizerTextView.text = "" + equalizer!!.getCenterFreq(i.toShort()) / 1000 + " Hz :"
            val minEqualizerTextView = view.findViewById<View>(R.id.tv_min_level) as TextView
            minEqualizerTextView.text = "$minEqualizer dB"
            val maxEqualizerTextView = view.findViewById<View>(R.id.tv_max_level) as TextView
            maxEqualizerTextView.text = "$maxEqualizer dB"
            if (i > 0) {
                view.setPadding(0, com.zhy.autolayout.e.b.a(20), 0, 0)
            }
            val seekBar = view.findViewById<View>(R.id.sb_equalizer) as SeekBar
            // Slider progress runs from 0 to the width of the dB range. With -15..15 dB, max is
            // 30, and a band at 300 mB shows 3 dB as progress 18.
            seekBar.max = maxEqualizer - minEqualizer
            seekBar.progress = (equalizer!!.getBandLevel(i.toShort()) / 100) - minEqualizer
            // Stores the level in dB by adding back the minimum: progress 18 with a minimum of -15
            // gives 3.
            bandLevels!![i] = minEqualizer + seekBar.progress

            seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                // Copies the loop index and minimum into the listener, so each slider updates only
                // its own band.
                val index = i
                val minLevel = minEqualizer
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, b: Boolean) {
                    // Only user drags are handled. This keeps the initial progress set above from
                    // deselecting the preset or overwriting the saved levels.
                    if (b) {
                        bandLevels!![index] = minLevel + progress
                        // Converts back to millibels: progress 20 with a minimum of -15 gives 5
                        // dB, applied as 500.
                        playerEffect.getEqualizer()!!.setBandLevel(index.toShort(), (bandLevels!![index] * 100).toShort())
                        // A manual edit no longer matches any preset, so the tab selection is
                        // cleared, the stored preset is set to "-1", and every band level is saved
                        // as a comma-joined list such as "3,5,0,-2,1".
                        mPresetReverbTabLayout.selectTab(-1, false)
                        PreferenceStore.getInstance().putString(AudioEffectsController.getPresetReverbKey(), "-1")
                        PreferenceStore.getInstance().putString(AudioEffectsController.getUserReverbKey(), bandLevels!!.joinToString(","))
                    }
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {
                }

                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                }
            })

            mLayoutEqualizer.addView(view)
        }
    }

    private fun setupModulation() {
        val playerType = AppUtils.getPlayer2(context)
        // The modulation row appears only for player types 2 or 3, or on Android M and later;
        // otherwise it keeps its layout visibility and gets no listener.
        if ((playerType == 2 || playerType == 3 || Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        ) {
            mLayoutModulation.visibility = LinearLayout.VISIBLE
            var position = 3
            val data = PreferenceStore.getInstance().getString("PITCH", "1.0")
            // Maps the saved value to one of the 11 slider positions by exact float match. Any
            // value not in the table falls back to position 5, the 1.0 entry. Saved values
            // round-trip, because 0.70f is written as "0.7" and parses back equal to 0.70f.
            when (java.lang.Float.parseFloat(data)) {
                0.70f -> position = 0
                0.74f -> position = 1
                0.79f -> position = 2
                0.85f -> position = 3
                0.92f -> position = 4
                1.0f -> position = 5
                1.1f -> position = 6
                1.19f -> position = 7
                1.27f -> position = 8
                1.34f -> position = 9
                1.4f -> position = 10
                else -> position = 5
            }
            mModulationSeekBar.progress = position

            mModulationSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {

                override fun onProgressChanged(
                    seekBar: SeekBar?,
                    progress: Int,
                    fromUser: Boolean
                ) {
                    var degree = 1.0f
                    if (fromUser) {
                        // Inverse of the table above. A progress outside 0..10 keeps the default
                        // 1.0.
                        when (progress) {
                            0 -> degree = 0.70f
                            1 -> degree = 0.74f
                            2 -> degree = 0.79f
                            3 -> degree = 0.85f
                            4 -> degree = 0.92f
                            5 -> degree = 1.0f
                            6 -> degree = 1.1f
                            7 -> degree = 1.19f
                            8 -> degree = 1.27f
                            9 -> degree = 1.34f
                            10 -> degree = 1.4f
                        }
                        // The chosen factor is passed to setVolume and also saved under the same
                        // "PITCH" key that is read at setup.
                        PlayController.getInstance().setVolume(degree)
                        PreferenceStore.getInstance().putString("PITCH", degree.toString())
                    }
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {}
                override fun onStopTrackingTouch(seekBar: SeekBar?) {}
            })
        }
    }

    private fun setupPresetReverb() {
        val presetNames = playerEffect.getPresetNames(hostContext)
        // setup GUI
        presetAdapter = TabPresetReverbAdapter(presetNames)
        // The adapter must be attached before selectTab is called below, so the saved position can
        // be shown.
        mPresetReverbTabLayout.setUpWithAdapter(presetAdapter)
        mPresetReverbTabLayout.setTabItemSelectedListener(object : RecyclerTabLayout.TabItemSelectedListener {
            override fun onTabItemSelected(tab: View?, position: Int) {
                // Switches the equalizer to the chosen preset, then rebuilds the sliders so they
                // show that preset's band levels.
                playerEffect.getEqualizer()!!.usePreset(position.toShort())
                buildEqualizer()
                PreferenceStore.getInstance().putString(
                    AudioEffectsController.getPresetReverbKey(),
                    position.toString()
                )
            }
        })
        // Restore the selected preset from the previous session
        val index = if (PreferenceStore.getInstance().getString(AudioEffectsController.getPresetReverbKey(), "-1") != "-1")
            PreferenceStore.getInstance().getString(
                AudioEffectsController.getPresetReverbKey(),
                "-1"
            ).toInt() else -1
        mPresetReverbTabLayout.selectTab(index, false)
    }

    /**
     * The preset tab row receives focus when the fragment asks for a default view.
     */
    override fun getDefaultFocusView(): View? = mPresetReverbTabLayout

    /**
     * initViews runs after the base class has loaded, so the bound views are used only from here
     * on.
     */
    override fun loadData(savedInstanceState: Bundle?) {
        super.loadData(savedInstanceState)
        initViews()
    }

    override fun getItemType() = R.layout.fragment_media_effect

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
