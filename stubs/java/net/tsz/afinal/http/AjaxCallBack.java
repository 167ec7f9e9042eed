/*
 * Stand-in for afinal's AjaxCallBack (afinal is not served by any registry): the callback that
 * FinalHttp calls on the main thread. A screen overrides the form it needs: onSuccess(T, url) falls
 * back to onSuccess(T), onFailure(t, msg, url) falls back to onFailure(t, msg).
 */
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

    public void onSuccess(T t) {
    }

    public void onSuccess(T t, String url) {
        onSuccess(t);
    }

    public void onFailure(Throwable t, String strMsg) {
    }

    public void onFailure(Throwable t, String strMsg, String url) {
        onFailure(t, strMsg);
    }
}
