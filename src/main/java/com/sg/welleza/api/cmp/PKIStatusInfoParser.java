package com.sg.welleza.api.cmp;

import org.spongycastle.asn1.cmp.PKIFreeText;
import org.spongycastle.asn1.cmp.PKIStatusInfo;

/**
 * Reads a PKIStatusInfo: granted (0) and granted with modifications (1) pass, other statuses throw.
 */
public class PKIStatusInfoParser {

	private final PKIStatusInfo info;

	public PKIStatusInfoParser(PKIStatusInfo info) {
		this.info = info;
	}

	public int getStatus() {
		return info.getStatus().intValue();
	}

	public String getStatusText() {
		PKIFreeText text = info.getStatusString();
		if (text == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < text.size(); i++) {
			sb.append(i == 0 ? "" : " ").append(text.getStringAt(i).getString());
		}
		return sb.toString();
	}

	/**
	 * @throws IllegalStateException with the status text when the status is not granted
	 */
	public void verity() {
		int status = getStatus();
		if (status != 0 && status != 1) {
			throw new IllegalStateException("status " + status + ": " + getStatusText());
		}
	}
}
