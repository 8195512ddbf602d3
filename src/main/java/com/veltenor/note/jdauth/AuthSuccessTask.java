/*
 * Main-thread step after the interactive SDK login succeeds: it opens the item page for the
 * listener's link, or hands control back through the fallback callback.
 */
package com.veltenor.note.jdauth;

class AuthSuccessTask implements Runnable {
    final SdkLoginListener parent;

    AuthSuccessTask(SdkLoginListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        if (parent.owner.forceLogin) {
            parent.owner.openProductDetail(parent.link);
        } else {
            // Without forced login only product links open; any other link goes to onFallback, and
            // a null callback means nothing happens.
            if (JdUrlUtil.isProductUrl(parent.link)) {
                parent.owner.openProductDetail(parent.link);
            } else if (parent.callback != null) {
                parent.callback.onFallback();
            }
        }
    }
}
