// Stand-in for the Youzan SDK: called when the page checks out the listed goods.
package com.youzan.androidsdk.event;

import android.content.Context;

import com.youzan.androidsdk.model.goods.GoodsOfSettleModel;

import java.util.List;

public abstract class AbsAddUpEvent implements Event {
    public abstract void call(Context context, List<GoodsOfSettleModel> datas);
}
