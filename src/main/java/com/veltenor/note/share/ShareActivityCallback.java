/*
 * Abstract hooks that a subclass implements to react to an activity's created, started, paused and
 * destroyed stages, and to a share being triggered with a context and a share-type string.
 */
package com.veltenor.note.share;

import android.app.Activity;
import android.content.Context;

public abstract class ShareActivityCallback
{

    public abstract void onActivityCreated(Activity activity);

    public abstract void onActivityStarted(Activity activity);

    public abstract void onActivityPaused(Activity activity);

    public abstract void onActivityDestroyed(Activity activity);

    public abstract void onShareTriggered(Context context, String shareType);
}
