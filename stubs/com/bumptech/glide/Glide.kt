// Stands in for Glide's entry point: the request manager for a context.
package com.bumptech.glide

import android.content.Context
import unnamed.ImageRequestManager

object Glide {
    /**
     * This builds a new manager on each call, whereas Glide keeps one per context or lifecycle.
     */
    @JvmStatic
    fun with(context: Context) = ImageRequestManager(context)
}
