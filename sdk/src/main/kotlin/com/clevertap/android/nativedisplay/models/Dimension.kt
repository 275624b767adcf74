package com.clevertap.android.nativedisplay.models

import androidx.compose.runtime.Immutable
import kotlinx.serialization.Serializable

/**
 * Size of an element along one axis: a given [value], or null when the element wraps its content.
 */
@Serializable
@Immutable
internal data class Dimension(val value: Float? = null) {
    companion object {
        val WRAP_CONTENT = Dimension()
    }
}
