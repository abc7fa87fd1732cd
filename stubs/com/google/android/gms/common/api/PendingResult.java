// Stand-in for the Play services pending result (not in play-services-basement): a result that is
// handed to a callback on the main thread.
package com.google.android.gms.common.api;

public abstract class PendingResult<R extends Result> {

    public abstract void setResultCallback(ResultCallback<? super R> callback);
}
