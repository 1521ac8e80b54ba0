/**
 * What the Kotlin Android Extensions plugin (no longer available) generated for layout `dialog`:
 * each accessor finds its view by id in the fragment's view.
 */
package kotlinx.android.synthetic.main.dialog

import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.calnovo.ui.dialog.R

val Fragment.dialog_universal_root get() = view!!.findViewById<FrameLayout>(R.id.dialog_universal_root)!!
val Fragment.dialog_universal_container get() = view!!.findViewById<LinearLayout>(R.id.dialog_universal_container)!!
val Fragment.dialog_title get() = view!!.findViewById<TextView>(R.id.dialog_title)!!
val Fragment.dialog_content get() = view!!.findViewById<TextView>(R.id.dialog_content)!!
val Fragment.dialog_contenter_layout get() = view!!.findViewById<FrameLayout>(R.id.dialog_contenter_layout)!!
val Fragment.dialog_button_layout get() = view!!.findViewById<LinearLayout>(R.id.dialog_button_layout)!!
