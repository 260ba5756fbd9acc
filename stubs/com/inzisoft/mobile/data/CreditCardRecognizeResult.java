// Stand-in for the inzisoft camera OCR engine (com.inzisoft.mobile): the fields read off a credit card. There is no text reader, so the fields stay empty.
package com.inzisoft.mobile.data;

public class CreditCardRecognizeResult {
    String cardNumber = "", expireDate = "", valid = "";

    public String getCardNumber() { return cardNumber; }
    public String getExpireDate() { return expireDate; }
    public String getValid() { return valid; }
}
