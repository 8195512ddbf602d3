/*
 * Main-thread step for when the SDK reports no valid session: it starts the interactive SDK login
 * with the same owner, link and callback.
 */
package com.veltenor.note.jdauth;

class LoginErrorTask implements Runnable {
    final SdkActionCallback parent;

    LoginErrorTask(SdkActionCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.owner.startSdkLogin(parent.link, parent.callback);
    }
}
