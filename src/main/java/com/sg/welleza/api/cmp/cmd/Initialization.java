package com.sg.welleza.api.cmp.cmd;

import com.sg.welleza.api.cmp.PKIMessageType;
import com.sg.welleza.api.cmp.UserInfo;

/**
 * Certificate issue: initialisation request (ir) answered by ip.
 */
public class Initialization extends CMPCommand {

	public Initialization(UserInfo userInfo) {
		super(userInfo);
	}

	@Override
	protected int requestType() {
		return PKIMessageType.IR;
	}

	@Override
	protected int responseType() {
		return PKIMessageType.IP;
	}
}
