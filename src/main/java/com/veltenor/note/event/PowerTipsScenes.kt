/*
 * Defines string keys, one for each place the tips can appear: two dialog cases, two emoticon
 * panel cases and opening a gift.
 */
package com.veltenor.note.event

// Scene keys for power tips

const val POWER_TIPS_SCENES_DIALOG_POWER = "quick_dialog_power"

const val POWER_TIPS_SCENES_DIALOG_EMPTY = "quick_dialog_empty"

const val POWER_TIPS_SCENES_PANEL_TAKE = "emoticon_panel_take"

const val POWER_TIPS_SCENES_PANEL_EMPTY = "emoticon_panel_empty"

// 拆礼物
const val POWER_TIPS_SCENES_OPEN_GIFT = "open_gift"
