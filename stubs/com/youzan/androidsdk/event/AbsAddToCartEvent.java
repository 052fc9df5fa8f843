// Stand-in for the Youzan SDK: called when the page puts goods into the cart.
package com.youzan.androidsdk.event;

import android.content.Context;

import com.youzan.androidsdk.model.goods.GoodsOfCartModel;

public abstract class AbsAddToCartEvent implements Event {
    public abstract void call(Context context, GoodsOfCartModel goods);
}
