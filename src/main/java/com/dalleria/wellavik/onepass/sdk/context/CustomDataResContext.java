package com.dalleria.wellavik.onepass.sdk.context;

import com.google.gson.Gson;

/** 서버가 customData 로 돌려준 명령 결과: 결과 코드, 메시지, 이름별 결과 값. */
public class CustomDataResContext {
    private String resultCode;
    private String resultMsg;
    private ResultData[] resultData;

    static class ResultData {
        String name;
        String value;
    }

    public static CustomDataResContext fromJSON(String data) {
        return new Gson().fromJson(data, CustomDataResContext.class);
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public String getResultDataByName(String name) {
        if (resultData == null)
            return null;
        for (ResultData item : resultData) {
            if (item != null && name.equals(item.name))
                return item.value;
        }
        return null;
    }
}
