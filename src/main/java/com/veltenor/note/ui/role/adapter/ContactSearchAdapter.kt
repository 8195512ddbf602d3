/*
 * Reuses TheaterSearchAdapter unchanged for contact results; @JvmOverloads gives Java callers a
 * constructor that defaults the row layout.
 */
package com.veltenor.note.ui.role.adapter

import com.veltenor.note.R
import com.veltenor.note.ui.role.bean.EnterType
import com.veltenor.note.ui.role.bean.ISearch

class ContactSearchAdapter @JvmOverloads constructor(
    data: List<ISearch>,
    enterType: EnterType,
    resId: Int = R.layout.item_theater_search2
) :
    TheaterSearchAdapter(data, enterType, resId)
