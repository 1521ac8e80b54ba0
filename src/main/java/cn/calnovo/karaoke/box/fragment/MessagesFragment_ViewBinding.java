/*
 * Binds the message list screen into MessagesFragment. Item clicks on the grid go to the
 * fragment's onItemClick, and clicks on the clear control go to its onClick. listView and
 * clearView keep the two listened views so unbind can remove both listeners after nulling the
 * fragment's fields. unbind may run only once.
 */
package cn.calnovo.karaoke.box.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.calnovo.karaoke.box.view.filllayer.UniformFillLayer;
import cn.calnovo.karaoke.box.view.pager.UniformPageBar;
import cn.calnovo.karaoke.box.xiaomi.R;

public final class MessagesFragment_ViewBinding implements Unbinder {
  private MessagesFragment target;

  private View listView;

  private View clearView;

  @UiThread
  public MessagesFragment_ViewBinding(final MessagesFragment target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the item click listener; the cast to AdapterView is
    // needed because setOnItemClickListener is not on View.
    view = Utils.findRequiredView(source, R.id.fragment_message_list, "field 'mMessageListView' and method 'onItemClick'");
    target.mMessageListView = Utils.castView(view, R.id.fragment_message_list, "field 'mMessageListView'", GridView.class);
    listView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.onItemClick(p0, p1, p2, p3);
      }
    });
    // clearMessage stays an untyped View, so no castView is done before wiring the debounced
    // click.
    view = Utils.findRequiredView(source, R.id.fragment_message_clear, "field 'clearMessage' and method 'onClick'");
    target.clearMessage = view;
    clearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mUniformPageBar = Utils.findRequiredViewAsType(source, R.id.uniform_pagebar, "field 'mUniformPageBar'", UniformPageBar.class);
    target.mUniformFillLayer = Utils.findRequiredViewAsType(source, R.id.uniform_filllayer, "field 'mUniformFillLayer'", UniformFillLayer.class);
  }

  @Override
  public void unbind() {
    MessagesFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMessageListView = null;
    target.clearMessage = null;
    target.mUniformPageBar = null;
    target.mUniformFillLayer = null;

    ((AdapterView<?>) listView).setOnItemClickListener(null);
    listView = null;
    clearView.setOnClickListener(null);
    clearView = null;
  }
}
