/*
 * Wraps a context; from is the only way to create one, and each call makes a new instance.
 */
package design

import android.content.Context

/** The SDK's design system for one context. */
class DesignSystem private constructor(private val context: Context) {
    companion object {
        fun from(context: Context): DesignSystem = DesignSystem(context)
    }
}
