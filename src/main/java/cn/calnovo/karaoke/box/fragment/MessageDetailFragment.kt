/*
 * Shows one message's title, time and HTML content, looked up by namespace, type and id.
 * createArguments packs those values into a Bundle and onCreate reads them back into fields.
 * loadData then passes them to the BoxApi getMessageList request, whose success callback fills the
 * three bound text views.
 */
package cn.calnovo.karaoke.box.fragment

import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.TextView

import butterknife.BindView

import cn.calnovo.karaoke.box.api.BoxApi
import cn.calnovo.karaoke.box.api.callback.ErrorEventCallBack
import cn.calnovo.karaoke.box.fragment.base.BaseFragment
import cn.calnovo.karaoke.box.model.net.MessageBean
import cn.calnovo.karaoke.box.utils.TimeUtils
import cn.calnovo.karaoke.box.xiaomi.R

import com.zhouyou.http.cache.model.CacheResult
import com.zhouyou.http.exception.ApiException

class MessageDetailFragment : BaseFragment() {
    /**
     * The four fields are set only by readArguments and stay null when no arguments were supplied.
     */
    private var title: String? = null
    private var msgNamespace: String? = null
    private var msgType: String? = null
    private var msgId: String? = null

    @BindView(R.id.fragment_fill_layer)
    lateinit var mFillLayer: View
    @BindView(R.id.fragment_message_details_title)
    lateinit var messageTitle: TextView
    @BindView(R.id.fragment_message_details_time)
    lateinit var messageTime: TextView
    @BindView(R.id.fragment_message_details_content)
    lateinit var messageContent: TextView

    private fun prepareData() {

    }

    /**
     * Copies each value only when its key is present, so an absent key leaves the field null. The
     * values are then logged for tracing.
     */
    private fun readArguments() {
        val arguments = arguments
        if (arguments != null) {
            if (arguments.containsKey(TITLE)) {
                title = arguments.getString(TITLE)
            }
            if (arguments.containsKey(MESSAGE_NS)) {
                msgNamespace = arguments.getString(MESSAGE_NS)
            }
            if (arguments.containsKey(MESSAGE_TYPE)) {
                msgType = arguments.getString(MESSAGE_TYPE)
            }
            if (arguments.containsKey(MESSAGE_ID)) {
                msgId = arguments.getString(MESSAGE_ID)
            }
        }

        lib.log.core.Logger.log("title=%s,ns=%s,type=%s,id=%s", title, msgNamespace, msgType, msgId)
    }

    /**
     * Arguments are read here, in onCreate, so the fields are filled before loadData sends the
     * request.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        prepareData()
        readArguments()
    }

    override fun loadData(savedInstanceState: Bundle?) {
        super.loadData(savedInstanceState)
        loadMessageDetail()
    }

    override fun getItemType() = R.layout.fragment_message_detail

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun loadMessageDetail() {
        // The request is registered with disposables. On success, the three views are filled
        // from the returned data.
        disposables.add(BoxApi.getInstance().getMessageList(msgNamespace, msgType, msgId, object : ErrorEventCallBack<CacheResult<MessageBean>>() {
            // Error handling is left entirely to ErrorEventCallBack; the views keep their layout
            // contents.
            override fun onError(exception: ApiException) {
                super.onError(exception)
            }

            override fun onSuccess(messageBeanCacheResult: CacheResult<MessageBean>) {
                messageTitle.text = messageBeanCacheResult.data.msgTitle
                // The message time is shown relative to now, with 2 passed as the format option to
                // TimeUtils.
                messageTime.text = TimeUtils.getInstance().formatRelativeTime(context, messageBeanCacheResult.data.msgTime, 2)
                // The content is treated as HTML, so markup in the message is rendered as styled
                // text rather than shown raw.
                messageContent.text = Html.fromHtml(messageBeanCacheResult.data.msgContent)
            }
        }))
    }

    /**
     * The content view takes default focus, since the message body is the main thing on this
     * screen.
     */
    override fun getDefaultFocusView(): View? {
        return messageContent
    }

    companion object {
        private const val TITLE = "TITLE"
        private const val MESSAGE_NS = "MESSAGE_NS"
        private const val MESSAGE_TYPE = "MESSAGE_TYPE"
        private const val MESSAGE_ID = "MESSAGE_ID"

        /**
         * Writes all four keys even when a value is null; readArguments then finds the key present
         * and reads back null.
         */
        fun createArguments(title: String?, msgNamespace: String?, msgType: String?, msgId: String?): Bundle {
            val bundle = Bundle()
            bundle.putString(TITLE, title)
            bundle.putString(MESSAGE_NS, msgNamespace)
            bundle.putString(MESSAGE_TYPE, msgType)
            bundle.putString(MESSAGE_ID, msgId)
            return bundle
        }
    }
}
