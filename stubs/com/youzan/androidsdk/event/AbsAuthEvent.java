// Stand-in for the Youzan SDK: called when the page asks for (or no longer needs) the user's login.
package com.youzan.androidsdk.event;

import android.content.Context;

public abstract class AbsAuthEvent implements Event {
    public abstract void call(Context context, boolean needLogin);
}
