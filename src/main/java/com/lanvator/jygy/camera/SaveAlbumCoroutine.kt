package com.lanvator.jygy.camera

import kotlinx.coroutines.delay
import common.util.core.ToastUtil

// 保存图片到相册
suspend fun saveAlbumCoroutine(activity: CameraActivity) {
    activity.addToGallery()
    ToastUtil.show("已保存到相册")
    // Waits half a second after the toast before showing the preview again.
    delay(500L)
    activity.showPreview()
}
