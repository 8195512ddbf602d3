/*
 * Holds one RecommendDataWrapper, which can be replaced in place through the var.
 */
package com.veltenor.note.event

import com.veltenor.note.ui.role.bean.RecommendDataWrapper

class RecommendHolder(var recommendDataWrapper: RecommendDataWrapper)
