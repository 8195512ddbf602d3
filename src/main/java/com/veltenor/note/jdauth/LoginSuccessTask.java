/*
 * Main-thread step after the SDK confirms an existing session. With forceLogin the link opens
 * directly; otherwise only product links open, and any other link goes to the fallback callback if
 * one is set.
 */
package com.veltenor.note.jdauth;

class LoginSuccessTask implements Runnable {
    final SdkActionCallback parent;

    LoginSuccessTask(SdkActionCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        if (parent.owner.forceLogin) {
            parent.owner.openProductDetail(parent.link);
        } else {
            if (JdUrlUtil.isProductUrl(parent.link)) {
                parent.owner.openProductDetail(parent.link);
            } else if (parent.callback != null) {
                parent.callback.onFallback();
            }
        }
    }
}
