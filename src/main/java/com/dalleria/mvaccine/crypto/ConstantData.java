package com.dalleria.mvaccine.crypto;

public final class ConstantData {

	public static final byte SIGNATURE_TAG[] = new byte[0];
	public static final byte PUBLIC_KEY_TAG[] = new byte[0];
	public static final byte EXTENSION_TAG[] = new byte[0];
	public static final byte HEADER_TAG[] = new byte[0];
	public static final byte EMPTY_TAG_G[] = new byte[0];
	public static final byte EMPTY_TAG_E[] = new byte[0];
	public static final byte EMPTY_TAG_D[] = new byte[0];
	public static final byte EMPTY_TAG_Z[] = new byte[0];
	public static final byte EMPTY_TAG_I[] = new byte[0];
	public static final byte EMPTY_TAG_N[] = new byte[0];
	public static final byte EMPTY_TAG_GU[] = new byte[0];
	public static final byte  EMPTY_TAG_n[] = new byte[0];
	public static final byte  EMPTY_TAG_T[] = new byte[0];
	public static final byte EMPTY_TAG_I2[] = new byte[0];
	public static final byte EMPTY_TAG_l[] = new byte[0];
	public static final byte EMPTY_TAG_DU[] = new byte[0];
	public static final byte EMPTY_TAG_p[] = new byte[0];
	public static final byte EMPTY_TAG_UU[] = new byte[0];
	public static final byte EMPTY_TAG_L[] = new byte[0];
	public static final byte EMPTY_TAG_m[] = new byte[0];
	public static final byte EMPTY_TAG_EU[] = new byte[0];
	public static final byte EMPTY_TAG_P[] = new byte[0];
	public static final byte EMPTY_TAG_x[] = new byte[0];
	public static final byte EMPTY_TAG_t[] = new byte[0];
	public static final byte EMPTY_TAG_M[] = new byte[0];
	public static final byte EMPTY_TAG_c[] = new byte[0];
	public static final byte EMPTY_TAG_y[] = new byte[0];
	public static final byte EMPTY_TAG_W[] = new byte[0];
	public static final byte EMPTY_TAG_b[] = new byte[0];
	public static final byte EMPTY_TAG_j[] = new byte[0];
	public static final byte EMPTY_TAG_K[] = new byte[0];
	public static final byte EMPTY_TAG_a[] = new byte[0];
	public static final byte EMPTY_TAG_h[] = new byte[0];
	public static final byte EMPTY_TAG_S[] = new byte[0];
	public static final byte EMPTY_TAG_F[] = new byte[0];
	public static final byte EMPTY_TAG_B[] = new byte[0];
	public static final byte EMPTY_TAG_A[] = new byte[0];
	public static final byte EMPTY_TAG_C[] = new byte[0];
	public static final byte EMPTY_TAG_f[] = new byte[0];
	public static final byte EMPTY_TAG_k[] = new byte[0];
	public static final byte EMPTY_TAG_J[] = new byte[0];
	public static final byte EMPTY_TAG_R[] = new byte[0];
	public static final byte EMPTY_TAG_H[] = new byte[0];
}
