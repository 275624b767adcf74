package com.clevertap.android.nativedisplay.models

import androidx.compose.runtime.Immutable
import kotlinx.serialization.Serializable

/**
 * Space around the content of an element, per side.
 */
@Serializable
@Immutable
internal data class Spacing(
    val start: Float = 0f,
    val top: Float = 0f,
    val end: Float = 0f,
    val bottom: Float = 0f
)
