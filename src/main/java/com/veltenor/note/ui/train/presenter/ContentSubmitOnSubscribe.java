/*
 * Runs the final submit of one content item when subscribed: writes a one-element JSON list of the
 * content into the SubmitCallback's rule as contents_list, calls that presenter's submitRule with
 * the rule and the content's image address, and emits true. The rule is changed in place before
 * submitRule reads it.
 */
package com.veltenor.note.ui.train.presenter;

import com.veltenor.note.library.utils.JsonUtils;
import com.veltenor.note.ui.train.bean.TrainRule;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.List;

class ContentSubmitOnSubscribe implements ObservableOnSubscribe<Boolean> {
    final SubmitCallback submitCallback;
    final TrainRule.TrainContent content;

    ContentSubmitOnSubscribe(SubmitCallback submitCallback, TrainRule.TrainContent content) {
        this.submitCallback = submitCallback;
        this.content = content;
    }

    @Override
    public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
        List<TrainRule.TrainContent> contentList = new ArrayList<>();
        contentList.add(content);
        submitCallback.rule.contents_list = JsonUtils.toJson(contentList);
        submitCallback.presenter.submitRule(submitCallback.rule, content.getImageAddition());
        emitter.onNext(true);
    }
}
