/*
 * Receives the upload outcome for PhotoPickActivity and runs both cases on that activity's UI
 * thread. On success it hides the loading dialog, decodes the returned data, saves it as an image
 * and opens ColorBackgroundActivity. On error it hands off to the activity's failure dialog.
 */
package com.alvodex.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Parcelable

import com.lanvator.jygy.colorbg.ColorBackgroundActivity

import org.jetbrains.anko.internals.AnkoInternals

import common.util.core.Base64Util
import common.util.core.FileUtils
import common.module.core.photo.UploadListener

class UploadCallback(private val activity: PhotoPickActivity) : UploadListener {
    @SuppressLint("SuspiciousIndentation")
    override fun onSuccess(data: String?) {
        activity.runOnUiThread(object : Runnable {
            override fun run() {
                activity.dismissLoading()
                // The response data is Base64-decoded before being saved as an image.
                finishWithResult(Base64Util.decode(data))
            }

        })
       }

    override fun error() {

        activity.runOnUiThread(object : Runnable {
            override fun run() {
                activity.onUploadFailed()


            }
        })

    }



    /**
     * Forwards the colorBean and size extras the picker received, plus the saved image path. It
     * then reports RESULT_OK with an empty Intent and closes the picker.
     */
    private fun finishWithResult(basePath: String?) {
        val path = FileUtils.saveImage(basePath, activity)
        AnkoInternals.internalStartActivity(
            activity,
            ColorBackgroundActivity::class.java, arrayOf(Pair("colorBean", activity.intent.getParcelableExtra<Parcelable>("colorBean")), Pair("size", activity.intent.getParcelableExtra<Parcelable>("size")), Pair("path", path))
        )
        activity.setResult(Activity.RESULT_OK, Intent())
        activity.finish()
    }
}
