// Stand-in for the Youzan SDK: a page-event handler that a browser can subscribe.
package com.youzan.androidsdk.event;

public interface Event {
}
