/*
 * Defines the integer result codes shared by the crypto classes: zero means success and negative
 * values mean failure, grouped by hundreds.
 */
package com.dalleria.mvaccine.crypto;

public interface ErrorCodes {
	int FAILURE = -1;
	/**
	 * NO_ERROR and SUCCESS share the value 0, so a check against either one matches the same
	 * result.
	 */
	int NO_ERROR = 0;
	int SUCCESS = 0;

	int ERROR_110 = -110;

	int ERROR_100 = -100;
	int ERROR_101 = -101;
	int ERROR_102 = -102;
	int ERROR_103 = -103;
	int ERROR_104 = -104;
	int ERROR_105 = -105;

	int ERROR_200 = -200;
	int ERROR_201 = -201;
	int ERROR_202 = -202;
	int ERROR_203 = -203;
	int ERROR_204 = -204;
	int ERROR_205 = -205;
	int ERROR_206 = -206;
	int ERROR_207 = -207;
	int ERROR_208 = -208;
	int ERROR_209 = -209;
	int ERROR_210 = -210;
	int ERROR_199 = -199;

	int ERROR_300 = -300;
	int ERROR_301 = -301;

	int ERROR_401 = -401;
	int ERROR_402 = -402;
	int ERROR_403 = -403;
	int ERROR_404 = -404;
	int ERROR_405 = -405;

	int ERROR_501 = -501;
	int ERROR_502 = -502;
	int ERROR_503 = -503;
	int ERROR_504 = -504;
	int ERROR_505 = -505;
	int ERROR_506 = -506;
	int ERROR_507 = -507;

}
