// Stand-in for the Youzan SDK: what a page offers to share. A plain page gives its title and url; it
// has no description or image.
package com.youzan.androidsdk.model.goods;

public class GoodsShareModel {
    private final String mTitle;
    private final String mLink;

    public GoodsShareModel(String title, String link) {
        mTitle = title;
        mLink = link;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getTimeLineTitle() {
        return mTitle;
    }

    public String getDesc() {
        return "";
    }

    public String getImgUrl() {
        return "";
    }

    public String getLink() {
        return mLink;
    }

    public int getImgWidth() {
        return 0;
    }

    public int getImgHeight() {
        return 0;
    }
}
