package com.clevertap.android.nativedisplay.models

import androidx.compose.runtime.Immutable
import kotlinx.serialization.Serializable

/**
 * How the children of an element are arranged: in a row, in a column, or stacked on each other.
 */
@Serializable
@Immutable
internal enum class ChildArrangement { HORIZONTAL, VERTICAL, STACKED }
