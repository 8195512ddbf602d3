/*
 * Carries one TrainDaoDaoWrapper.CateEntity in a public field set at construction.
 */
package com.veltenor.note.event;

import com.veltenor.note.ui.train.bean.TrainDaoDaoWrapper;

public class CateEvent {

	public TrainDaoDaoWrapper.CateEntity cate;

	public CateEvent(TrainDaoDaoWrapper.CateEntity cate) {
		this.cate = cate;
	}
}
