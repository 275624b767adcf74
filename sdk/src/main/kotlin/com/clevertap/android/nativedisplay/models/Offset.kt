package com.clevertap.android.nativedisplay.models

import androidx.compose.runtime.Immutable
import kotlinx.serialization.Serializable

/**
 * Position of an element relative to where its parent places it.
 */
@Serializable
@Immutable
internal data class Offset(val x: Float = 0f, val y: Float = 0f)
