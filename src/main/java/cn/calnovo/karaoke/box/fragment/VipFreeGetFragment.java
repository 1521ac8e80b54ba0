/*
 * Blocks focus for guests: with no user logged in it shows the VIP-required prompt and returns
 * false, otherwise true.
 */
package cn.calnovo.karaoke.box.fragment;

import cn.calnovo.karaoke.box.fragment.base.BaseVipFreeGetFragment;
import cn.calnovo.karaoke.box.utils.UserSession;

public class VipFreeGetFragment extends BaseVipFreeGetFragment {

	@Override
	protected boolean requestFocusIfNeeded() {
		if (!UserSession.getInstance().isLoggedIn()) {
			showVipRequired();
			return false;
		}
		return true;
	}
}
