package app.pririra.core;

import com.pririra.network.dto.ResponseModelData;

/**
 * Gets the answer of a service request: the parsed answer and the result code, or nothing.
 */
public interface ResultCallback4 {
    void onResult(ResponseModelData responseData, String resultCode);

    void onEmpty();
}
