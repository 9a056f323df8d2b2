// Stand-in for React Native's application context: the app's Context and the activity it shows.
package com.facebook.react.bridge

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

open class ReactApplicationContext(base: Context) : ContextWrapper(base) {
    /**
     * Here it is a plain field that stays null until something sets it, whereas React Native
     * tracks the activity itself.
     */
    var currentActivity: Activity? = null
}
