/*
 * Holds one recognition result as a pair: an int fieldId, which the adapter uses as a string
 * resource id for the label, and the recognized text value.
 */
package com.welsarex.psf.sdsi.nativeex.ocr.inzisoftocr.idcard.design2;

public class RecognizeResultModel {
    private int fieldId;
    private String value;

    public RecognizeResultModel(int field, String value) {
        this.fieldId = field;
        this.value = value;
    }

    public void setFieldId(int fieldId) {
        this.fieldId = fieldId;
    }

    public int getFieldId() {
        return this.fieldId;
    }

    public String getValue() {
        return this.value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
