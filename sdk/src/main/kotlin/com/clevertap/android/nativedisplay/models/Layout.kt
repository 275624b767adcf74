package com.clevertap.android.nativedisplay.models

import androidx.compose.runtime.Immutable
import kotlinx.serialization.Serializable

/**
 * Layout of a view describes how the element should be positioned and sized within its parent
 * container. Layout attributes are optional, default values are being used when the attribute is
 * missing.
 */
@Serializable
@Immutable
internal data class Layout(
    val width: Dimension? = null,
    val height: Dimension? = null,
    val aspectRatio: Float? = null,
    val offset: Offset? = null,
    val padding: Spacing? = null,
    /**
     * How children are arranged within this element.
     */
    val arrangement: ChildArrangement? = null
) {
    companion object {
        /**
         * Fallback layout where both dimensions wrap their content, while aspect ratio, offset,
         * padding and arrangement stay null, just as when those attributes are missing.
         */
        val DEFAULT = Layout(
            width = Dimension.WRAP_CONTENT,
            height = Dimension.WRAP_CONTENT
        )
    }
}
