// Stand-in for the Youzan SDK: the adapter that puts the SDK on the X5 browser.
package com.youzan.androidsdkx5;

public class YouZanSDKX5Adapter {
}
