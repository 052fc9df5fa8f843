// Stand-in for the Youzan SDK: goods that the page puts into the cart or buys, read from its message.
package com.youzan.androidsdk.model.goods;

import org.json.JSONObject;

public class GoodsOfCartModel {
    private final JSONObject mData;

    public GoodsOfCartModel(JSONObject data) {
        mData = data;
    }

    public String getTitle() {
        return mData.optString("title");
    }

    public String getAlias() {
        return mData.optString("alias");
    }

    public long getItemId() {
        return mData.optLong("itemId");
    }

    public int getNum() {
        return mData.optInt("num");
    }

    public long getPayPrice() {
        return mData.optLong("payPrice");
    }

    public long getSkuId() {
        return mData.optLong("skuId");
    }
}
