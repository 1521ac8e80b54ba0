package cn.calnovo.karaoke.box.payment;

import cn.calnovo.karaoke.box.presenter.base.Presenter;

/**
 * 点歌权限Fragment的P
 */
public interface PaymentPresenter<V extends PaymentView> extends Presenter<V> {

}
