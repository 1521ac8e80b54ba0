/*
 * Adjusts the views that BaseMineFragment provides once they exist. It hides mCardLay, places
 * mRecorder to the right of fragment_mine_viplay, and places mPrize below it. It also gives
 * mFeedback a new size and position.
 */
package cn.calnovo.karaoke.box.fragment

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import cn.calnovo.karaoke.box.fragment.base.BaseMineFragment
import cn.calnovo.karaoke.box.xiaomi.R
import com.zhy.autolayout.e.b

class MineFragment : BaseMineFragment() {
    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mCardLay.visibility = View.GONE
        val widthScale = b.b()
        val heightScale = b.a()
        val layoutParams = mRecorder.layoutParams as RelativeLayout.LayoutParams
        layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.fragment_mine_viplay)
        // The fixed 400 and 700 are multiplied by the values from b.b() and b.a() and truncated to
        // whole pixels.
        val feedbackRecorderLayoutParams =
            RelativeLayout.LayoutParams((400 * widthScale).toInt(), (700 * heightScale).toInt())
        feedbackRecorderLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.fragment_mine_help)
        // mFeedback receives new params rather than edited ones, so no rule from its earlier
        // params carries over; RIGHT_OF fragment_mine_help is its only rule.
        mFeedback.layoutParams = feedbackRecorderLayoutParams
        val prizeLayoutParams = mPrize.layoutParams as RelativeLayout.LayoutParams
        prizeLayoutParams.addRule(RelativeLayout.BELOW, R.id.fragment_mine_viplay)
    }
}
