/*
 * Lists license options, each pairing a bit flag with the label matched against license option
 * text.
 */
package com.quarira.transkey.util;

/**
 * 라이센스 옵션 검사에 쓰는 모드
 */
public enum PatternMode {

	PATTERN(1, "PATTERN")

	;

	final int flag;
	private final String label;

	PatternMode(int flag, String label){
		this.flag = flag;
		this.label = label;
	}

	public int getFlag() {
		return flag;
	}

	public String getLabel() {
		return label;
	}
}
