package app.pririra.core;

import com.pririra.network.dto.ResponseModelPublicKeyData;

/**
 * Gets the answer of a public-key request; an empty answer is a response without data.
 */
public interface PublicKeyListener {
    void onStart();

    void onResponse(ResponseModelPublicKeyData responseModel, String resultCode);

    default void onResult(ResponseModelPublicKeyData responseModel, String resultCode) {
        onResponse(responseModel, resultCode);
    }

    default void onEmpty() {
        onResponse(null, null);
    }
}
