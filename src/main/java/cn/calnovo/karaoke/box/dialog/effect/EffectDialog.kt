/*
 * Builds an audio-effect dialog whose views drive the shared player effect object and save each
 * choice in PreferenceStore. createView binds the views and calls setupViews, which stops if the
 * equalizer or bass boost is missing and otherwise sets up the preset tabs, the equalizer sliders,
 * bass boost and pitch modulation in that order. Picking a preset reapplies it and rebuilds the
 * sliders. Moving any equalizer slider clears the stored preset and saves the user's levels
 * instead.
 */
package cn.calnovo.karaoke.box.dialog.effect

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.os.Build
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import cn.calnovo.karaoke.box.adapter.TabPresetReverbAdapter
import cn.calnovo.karaoke.box.database.PreferenceStore
import cn.calnovo.karaoke.box.player.core.AudioEffectsController
import cn.calnovo.karaoke.box.player.core.PlayController
import cn.calnovo.karaoke.box.utils.AppUtils
import cn.calnovo.karaoke.box.view.RecyclerTabLayout
import cn.calnovo.karaoke.box.view.ShowNumSeekBar
import cn.calnovo.karaoke.box.xiaomi.R
import com.calnovo.ui.dialog.DialogContent

class EffectDialog : DialogContent<Any>() {

    lateinit var presetReverbTabLayout: RecyclerTabLayout
    lateinit var layoutEqualizer: LinearLayout
    lateinit var bassBoostSeekBar: ShowNumSeekBar
    lateinit var layoutModulation: LinearLayout
    lateinit var modulationSeekBar: SeekBar

    /**
     * Read once when the dialog object is created. Every setup method reaches the equalizer and
     * bass boost through it.
     */
    val playerEffect = PlayController.getInstance().playerEffect
    var presetReverbAdapter: TabPresetReverbAdapter? = null
    /**
     * Current level of each band in dB, indexed by band. A new array is made on every
     * setupEqualizer call, and the array is joined with commas when saved.
     */
    var equalizerLevels: IntArray? = null

    override fun onKey(di: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        return false // 默认不拦截
    }

    @SuppressLint("CutPasteId")
    override fun createView(context: Context, parent: ViewGroup): View {
        // 加载xml布局文件（统一不添加到 parent 中）
        val rootView = LayoutInflater.from(context).inflate(R.layout.fragment_media_effect_dialog, parent, false)
        // 初始化预设混响控件
        presetReverbTabLayout = rootView.findViewById(R.id.tab_preset_reverb)
        // 初始化均衡器布局
        layoutEqualizer = rootView.findViewById(R.id.layout_equalizer)
        // 初始化重低音seekbar
        bassBoostSeekBar = rootView.findViewById(R.id.fragment_effect_sb_heavy_bass)
        // 初始化调制布局
        layoutModulation = rootView.findViewById(R.id.layout_modulation)
        // 初始化调制seekbar
        modulationSeekBar = rootView.findViewById(R.id.fragment_effect_sb_modulation)
        // 初始化控件
        setupViews()
        return rootView
    }

    /**
     * 设置预设混响
     */
    private fun setupPresetReverb() {
        // The preset names become the tab labels, so a tab position is also the preset number that
        // usePreset receives.
        val names = playerEffect.getPresetNames(dialog.context!!.applicationContext)
        presetReverbAdapter = TabPresetReverbAdapter(names)
        presetReverbTabLayout.setUpWithAdapter(presetReverbAdapter!!)
        presetReverbTabLayout.setTabItemSelectedListener(object : RecyclerTabLayout.TabItemSelectedListener {
            override fun onTabItemSelected(view: View?, position: Int) {
                // Applying a preset changes the band levels, so setupEqualizer rebuilds the
                // sliders to show them before the position is saved.
                playerEffect.getEqualizer()!!.usePreset(position.toShort())
                setupEqualizer()
                PreferenceStore.getInstance().putString(AudioEffectsController.getPresetReverbKey(), "$position")
            }
        })
        //读取选中索引
        val index = if (PreferenceStore.getInstance().getString(AudioEffectsController.getPresetReverbKey(), "-1") != "-1") {
            PreferenceStore.getInstance().getString(AudioEffectsController.getPresetReverbKey(), "-1").toInt()
        } else {
            -1
        }
        presetReverbTabLayout.selectTab(index, false)
    }

    /**
     * 设置均衡器
     */
    @SuppressLint("InflateParams")
    private fun setupEqualizer() {
        // Old rows are removed first, so a rebuild after a preset change doesn't stack a second
        // set of sliders.
        layoutEqualizer.removeAllViews()
        // The range bounds are divided by 100 and labelled as dB. For example, a range of
        // -1500..1500 gives minEQ -15, maxEQ 15 and a seek bar max of 30.
        val minEQ = playerEffect.getEqualizer()!!.bandLevelRange[0] / 100
        val maxEQ = playerEffect.getEqualizer()!!.bandLevelRange[1] / 100
        val numberOfBands = playerEffect.getEqualizer()!!.numberOfBands
        equalizerLevels = IntArray(numberOfBands.toInt())
        for (b in 0 until numberOfBands) {
            val frameLayout = LayoutInflater.from(dialog.context!!.applicationContext).inflate(R.layout.item_layout_equalizer, null)
            val tvEqualizer = frameLayout.findViewById<TextView>(R.id.tv_equalizer)
            tvEqualizer.text = "${playerEffect.getEqualizer()!!.getCenterFreq(b.toShort()) / 1000} Hz :"
            frameLayout.findViewById<TextView>(R.id.tv_min_level).text = "$minEQ dB"
            frameLayout.findViewById<TextView>(R.id.tv_max_level).text = "$maxEQ dB"
            frameLayout.setPadding(0, com.zhy.autolayout.e.b.a(10), 0, 0)
            val seekBar = frameLayout.findViewById<SeekBar>(R.id.sb_equalizer)
            val range = maxEQ - minEQ
            seekBar.max = range
            // Seek bar progress starts at zero, so levels are shifted by minEQ. With minEQ -15, a
            // band level of 300 becomes 3 dB and progress 18, and equalizerLevels gets 18 + (-15)
            // = 3.
            seekBar.progress = playerEffect.getEqualizer()!!.getBandLevel(b.toShort()) / 100 - minEQ
            equalizerLevels!![b] = seekBar.progress + minEQ
            seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    // Only user drags are handled. Progress 20 with minEQ -15 stores 5 dB and sets
                    // the band to 500. The preset tab is then cleared, "-1" is stored as the
                    // preset, and all band levels are saved as text such as "5,0,-3".
                    if (fromUser) {
                        equalizerLevels!![b] = minEQ + progress
                        playerEffect.getEqualizer()!!.setBandLevel(b.toShort(), (equalizerLevels!![b] * 100).toShort())
                        presetReverbTabLayout.selectTab(-1, false)
                        PreferenceStore.getInstance().putString(AudioEffectsController.getPresetReverbKey(), "-1")
                        PreferenceStore.getInstance().putString(AudioEffectsController.getUserReverbKey(), equalizerLevels!!.joinToString(","))
                    }
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {}

                override fun onStopTrackingTouch(seekBar: SeekBar?) {}
            })
            layoutEqualizer.addView(frameLayout)
        }
    }

    /**
     * 设置重低音
     */
    private fun setupBassBoost() {
        // Strength is kept in steps of 50: a rounded strength of 500 gives progress 10, and
        // progress 10 writes back 500.
        val value = playerEffect.getBassBoost()!!.roundedStrength / 50
        bassBoostSeekBar.setProgress(value)
        bassBoostSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Unlike the equalizer listener, this one has no fromUser check, so every progress
            // change writes the strength and the preference.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                playerEffect.getBassBoost()!!.setStrength((50 * progress).toShort())
                PreferenceStore.getInstance().putString(AudioEffectsController.getBassBoostKey(), "$progress")
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })
    }

    /**
     * 设置调制
     */
    private fun setupModulation() {
        val context = dialog.context!!
        val player2 = AppUtils.getPlayer2(context.applicationContext)
        // The modulation row is shown only when getPlayer2 returns 2 or 3, or the device runs API
        // 23 or later. Otherwise the method returns with no listener attached.
        if (player2 == 2 || player2 == 3 || Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            layoutModulation.visibility = View.VISIBLE
        } else {
            return
        }
        var index: Int
        val pitchString = PreferenceStore.getInstance().getString("PITCH", "1.0")
        // Maps the stored pitch back to a slider step, using the same table as
        // ModulationChangeListener. The default "1.0", and any value not in the table, gives the
        // middle step 5.
        when (pitchString.toFloat()) {
            0.7f -> index = 0
            0.74f -> index = 1
            0.79f -> index = 2
            0.85f -> index = 3
            0.92f -> index = 4
            1.0f -> index = 5
            1.1f -> index = 6
            1.19f -> index = 7
            1.27f -> index = 8
            1.34f -> index = 9
            1.4f -> index = 10
            else -> index = 5
        }
        modulationSeekBar.progress = index
        modulationSeekBar.setOnSeekBarChangeListener(ModulationChangeListener())
    }

    override fun onDetach() {
    }

    /**
     * 设置控件
     */
    private fun setupViews() {
        // Without both effects nothing is configured. The later adapter and non-null calls rely on
        // this check having passed.
        if ((playerEffect.getEqualizer() == null) || (playerEffect.getBassBoost() == null)) {
            return
        }

        setupPresetReverb()
        setupEqualizer()
        setupBassBoost()
        setupModulation()

        if (presetReverbAdapter!!.selectedPosition <= -1) {
            // 没有选中的预设时，让第一个均衡器滑块获取焦点
            layoutEqualizer.getChildAt(0)?.let {
                val view = it.findViewById<View>(R.id.sb_equalizer)
                // post queues the focus request, so it runs after the current layout work rather
                // than during createView.
                view?.post { view.requestFocus() }
            }
        } else {
            // 上面已经处理选中事件，这里只让选中项获取焦点
            presetReverbTabLayout.post {
                // findViewByPosition returns null when the tab's view is not laid out, and the ?.
                // calls then skip the focus request.
                presetReverbTabLayout.layoutManager!!.findViewByPosition(presetReverbAdapter!!.selectedPosition)
                        ?.findViewById<View>(R.id.tv_title)?.requestFocus()
            }
        }

    }
}
