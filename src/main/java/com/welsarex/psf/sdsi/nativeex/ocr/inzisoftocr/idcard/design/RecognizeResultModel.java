/*
 * Holds a numeric code and a text string, both set by the constructor and replaceable through
 * their setters.
 */
package com.welsarex.psf.sdsi.nativeex.ocr.inzisoftocr.idcard.design;

public class RecognizeResultModel {
    public RecognizeResultModel(int code, String text) {
        this.code = code;
        this.text = text;
    }
    private int code;
    private String text;

    public void setCode(int code) {
        this.code = code;
    }
    public int getCode() {
        return code;
    }
    public String getText() {
        return text;
    }
    public void setText(String text) {
        this.text = text;
    }
}
