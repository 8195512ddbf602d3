/*
 * Defines top-level ad-network constants: app IDs, placement slot IDs and network type names. The
 * getters named after a network each return the non-test constant for that network rather than its
 * TEST counterpart.
 */
package com.veltenor.note.ad

const val CSJ_AD_APP_ID = "YOUR_CSJ_AD_APP_ID"
const val CSJ_AD_TEST_APP_ID = "YOUR_CSJ_AD_TEST_APP_ID"

fun getCsjAdAppId(): String {
    return CSJ_AD_APP_ID
}

const val BEI_ZI_APP_ID = "YOUR_BEI_ZI_APP_ID"

fun getBeiZiAppId(): String {
    return BEI_ZI_APP_ID
}

const val GDT_AD_APP_ID = "YOUR_GDT_AD_APP_ID"
const val ASK_AD_APP_ID = "YOUR_ASK_AD_APP_ID"
const val ASK_AD_POST_ID = "30247"

/**
 * Test slot IDs sit beside the production ones, but no getter in this file returns them.
 */
const val CSJ_AD_TEST_REWARD_VIDEO_SLOT = "945669393"
const val CSJ_AD_TEST_SPLASH_SLOT = "887411732"

fun getBlankId(): String {
    return ""
}

const val BEI_ZI_TEST_AD_ID = "103222"
const val BEI_ZI_AD_ID = "105753"

fun getBeiZiAdId(): String {
    return BEI_ZI_AD_ID
}

const val BEI_ZI_TEST_APP_ID = "YOUR_BEI_ZI_TEST_APP_ID"

const val CSJ_AD_REWARD_VIDEO_SLOT = "945653965"

fun getCsjAdRewardVideoSlot(): String {
    return CSJ_AD_REWARD_VIDEO_SLOT
}

const val GDT_AD_REWARD_VIDEO_SLOT = "5051642672485363"

const val CSJ_AD_SPLASH_SLOT = "887409387"

fun getCsjAdSplashSlot(): String {
    return CSJ_AD_SPLASH_SLOT
}

const val GDT_AD_SPLASH_SLOT = "8021148692783352"

const val AD_TYPE_NAME_BZ = "beizi"

/**
 * This is a separate string from AD_TYPE_NAME_BZ, so comparisons must use the constant that
 * matches the value being checked.
 */
const val AD_BEI_ZI = "ad_bei_zi"
const val AD_TYPE_NAME_CSJ = "chuanshanjia"
const val AD_TYPE_NAME_KLEIN = "klein"
const val AD_TYPE_NAME_GDT = "gdt"
