// Stand-in for the Youzan SDK: a finished payment, read from the page's message.
package com.youzan.androidsdk.model.trade;

import org.json.JSONObject;

public class TradePayFinishedModel {
    private final JSONObject mData;

    public TradePayFinishedModel(JSONObject data) {
        mData = data;
    }

    public String getTid() {
        return mData.optString("tid");
    }

    public int getStatus() {
        return mData.optInt("status");
    }

    public int getPayType() {
        return mData.optInt("payType");
    }
}
