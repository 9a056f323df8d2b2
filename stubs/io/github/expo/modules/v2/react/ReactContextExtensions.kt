// Stands in for Expo's react-context extensions: the module's current activity.
package io.github.expo.modules.v2.react

import android.app.Activity
import expo.modules.kotlin.modules.Module

fun getCurrentActivity(module: Module): Activity? = module.appContext.reactContext?.currentActivity
