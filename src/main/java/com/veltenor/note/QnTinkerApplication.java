/*
 * Application entry class that gives the Tinker base class the names of the real application class
 * and the loader class to start.
 */
package com.veltenor.note;

import com.tencent.tinker.loader.app.TinkerApplication;

public class QnTinkerApplication extends TinkerApplication {

    public QnTinkerApplication() {
        super(7, "com.veltenor.note.QnApplication",
                "com.tencent.tinker.loader.TinkerLoader", false);
    }


}
