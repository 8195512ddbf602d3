package com.veltenor.note.bean

/**
 * The extra data a rewarded video ad hands back with its reward: the page that showed it and the
 * star it was watched for.
 */
data class TTRewardVideoExtraData(val page: String, val autoKid: String?)
