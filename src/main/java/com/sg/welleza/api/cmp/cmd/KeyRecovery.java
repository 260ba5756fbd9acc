package com.sg.welleza.api.cmp.cmd;

import com.sg.welleza.api.cmp.PKIMessageType;
import com.sg.welleza.api.cmp.UserInfo;

/**
 * Certificate re-issue: key recovery request (krr) for new key pairs, answered by ip with the new certificates.
 */
public class KeyRecovery extends CMPCommand {

	public KeyRecovery(UserInfo userInfo) {
		super(userInfo);
	}

	@Override
	protected int requestType() {
		return PKIMessageType.KRR;
	}

	@Override
	protected int responseType() {
		return PKIMessageType.IP;
	}
}
