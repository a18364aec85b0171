package com.lanvator.jygy.camera

import android.view.View
import androidx.camera.view.PreviewView
import com.fh.magnifier.leping.R
import kotlinx.coroutines.delay

// 每隔一秒显示预览并回调当前计数
suspend fun countDownCoroutine(activity: CameraActivity) {
    // Runs burstCount times, one second apart; the callback receives 0 up to burstCount minus one.
    repeat(activity.burstCount) {
        delay(1000L)
        activity.findViewById<PreviewView>(R.id.home_camera_previewView).visibility = View.VISIBLE
        activity.takePhoto(it)
    }
}
