/*
 * Binds the message detail layout into MessageDetailFragment: a fill layer view plus the content,
 * title and time text views. unbind clears those four fields and may be called only once.
 */
package cn.calnovo.karaoke.box.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.calnovo.karaoke.box.xiaomi.R;

public final class MessageDetailFragment_ViewBinding implements Unbinder {
  private MessageDetailFragment target;

  @UiThread
  public MessageDetailFragment_ViewBinding(MessageDetailFragment target, View source) {
    this.target = target;

    // The fill layer is kept as a plain View, so no cast is done here.
    target.mFillLayer = Utils.findRequiredView(source, R.id.fragment_fill_layer, "field 'mFillLayer'");
    target.messageContent = Utils.findRequiredViewAsType(source, R.id.fragment_message_details_content, "field 'messageContent'", TextView.class);
    target.messageTitle = Utils.findRequiredViewAsType(source, R.id.fragment_message_details_title, "field 'messageTitle'", TextView.class);
    target.messageTime = Utils.findRequiredViewAsType(source, R.id.fragment_message_details_time, "field 'messageTime'", TextView.class);
  }

  @Override
  public void unbind() {
    MessageDetailFragment target = this.target;
    // Guards against a double unbind: target becomes null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFillLayer = null;
    target.messageContent = null;
    target.messageTitle = null;
    target.messageTime = null;
  }
}
