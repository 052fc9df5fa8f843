// Stand-in for the Youzan SDK: called when the page buys goods at once.
package com.youzan.androidsdk.event;

import android.content.Context;

import com.youzan.androidsdk.model.goods.GoodsOfCartModel;

public abstract class AbsBuyNowEvent implements Event {
    public abstract void call(Context context, GoodsOfCartModel goods);
}
