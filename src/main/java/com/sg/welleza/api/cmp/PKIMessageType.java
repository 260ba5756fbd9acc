package com.sg.welleza.api.cmp;

/**
 * PKIBody choice numbers of the CMP messages (RFC 4210).
 */
public interface PKIMessageType {
	int IR = 0;
	int IP = 1;
	int KUR = 7;
	int KUP = 8;
	int KRR = 9;
	int KRP = 10;
	int RR = 11;
	int RP = 12;
	int GENM = 21;
	int GENP = 22;
	int ERROR = 23;
}
