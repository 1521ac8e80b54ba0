/*
 * Close listener for the first level-1 error window: closing it reports the stored result to the
 * listener as success with code 0.
 */
package cn.braletor.terminalsdk.ams;

import cn.braletor.terminalsdk.ams.wigdets.AmsShowErrorWindow;
import cn.braletor.terminalsdk.bean.AmsAuthResultBean;

final class AmsLevelOneShieldListener implements AmsShowErrorWindow.CloseShieldLisitener {
    final AmsClient client;
    final AmsAuthResultBean bean;

    AmsLevelOneShieldListener(AmsClient client, AmsAuthResultBean bean) {
        this.client = client;
        this.bean = bean;
    }

    @Override
    public final void onCloseShield() {
        client.toSendSuccessMessage(bean);
    }
}
