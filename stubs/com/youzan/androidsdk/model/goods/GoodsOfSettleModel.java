// Stand-in for the Youzan SDK: goods that the page checks out; the same fields as goods in the cart.
package com.youzan.androidsdk.model.goods;

import org.json.JSONObject;

public class GoodsOfSettleModel extends GoodsOfCartModel {
    public GoodsOfSettleModel(JSONObject data) {
        super(data);
    }
}
