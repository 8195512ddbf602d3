/*
 * Carries a JSON payload of flags, texts, a count and DDPostMail entries, mapped by Gson through
 * the snake_case keys and Serializable for passing between components.
 */
package com.veltenor.note.ui.mine.bean

import android.annotation.SuppressLint
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every parameter has a default, which gives a no-arg constructor, so keys missing from the JSON
 * keep these values.
 */
@SuppressLint("ParcelCreator")
@Keep
data class HomeMailWrapper(
    @SerializedName("tips_on")
    val tipsOn: Boolean = false,
    @SerializedName("access_text")
    val accessText: String = "",
    @SerializedName("count")
    val count: Int = 0,
    @SerializedName("help_url")
    val helpUrl: String = "",
    @SerializedName("future_access_open")
    val futureAccessOpen: Boolean = false,
    @SerializedName("access_desc")
    val accessDesc: String = "",
    @SerializedName("list")
    val list: List<DDPostMail> = emptyList(),
) : Serializable
