/*
 * Carries one DDPostMail in a public field set by its constructor.
 */
package com.veltenor.note.event;

import com.veltenor.note.ui.mine.bean.DDPostMail;

public class PostMailEvent {

    public DDPostMail postMail;

    public PostMailEvent(DDPostMail postMail) {
        this.postMail = postMail;
    }
}
