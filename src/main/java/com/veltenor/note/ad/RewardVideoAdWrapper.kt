/*
 * Bundles an untyped reward video ad object with its network type name and an integer status that
 * defaults to 0.
 */
package com.veltenor.note.ad

data class RewardVideoAdWrapper (
    val rewardVideoAd:Any?,
    val type:String,
    val status:Int = 0,
)
