/*
 * Lets the user pick a solid background color for a photo, then composites the photo onto that
 * color and crops it to a target size. The photo path, the target size and an optional preselected
 * color come from the "path", "size" and "colorBean" intent extras. The preset colors and the tap
 * handler both update selectedColor and the preview background, and saveImage reads that field
 * when the confirm button runs it. The result is saved as a file, registered with MediaStore and
 * announced to the media scanner, and then a result dialog is shown.
 */
package com.lanvator.jygy.colorbg

import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapRegionDecoder
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.fh.magnifier.leping.R
import com.idphoto.jygy.colorbg.bean.ColorBean
import com.idphoto.jygy.colorbg.bean.SizeBean
import com.app.ui.base.BaseActivity2

import java.io.IOException

import kotlin.math.min

import common.util.core.StatusBarHelper
import common.util.core.ToastUtil
import common.util.core.ViewHelper
import common.util.core.saveBitmap
import common.ad.core.LoadingHelper
import app.ui.dialog.ResultDialog

class ColorBackgroundActivity : BaseActivity2() {

    private var imagePath: String? = null
    private var sizeBean: SizeBean? = null
    private var saveDialog: ResultDialog? = null
    private val colorAdapter by lazy { ColorAdapter() }
    private var colorList = mutableListOf<ColorBean>()
    /**
     * This default is the same string as the first preset, but no preset is flagged as selected
     * unless a "colorBean" extra matches one by name.
     */
    private var selectedColor = "#4F98FF"

    // layout resource of this screen
    override fun getLayoutId(): Int = R.layout.activity_color_background

    override fun initData() {}

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarHelper.fitStatusBar(this, findViewById<RelativeLayout>(R.id.ry_title));

        // Without this extra, the preview is never loaded and saveImage returns at once.
        imagePath = intent.getStringExtra("path")
        imagePath?.let {
            Glide.with(this).load(it).into(findViewById<ImageView>(R.id.iv_photo))
        }

        LoadingHelper.runWithLoading(this,{})

        findViewById<ImageView>(R.id.iv_close).setOnClickListener { finish() }

        // This runs before setList, so the adapter receives the list already filled and with any
        // preselection flag set.
        initColors()

        sizeBean = intent.getParcelableExtra("size")
        sizeBean?.let {
            findViewById<TextView>(R.id.tv_size).text = "${it.getName()}(${it.getSizeText()})"
        }

        val colorRv = findViewById<RecyclerView>(R.id.ry_color)
        colorRv.adapter = colorAdapter
        colorAdapter.setList(colorList)
        // Every flag is cleared before the tapped item is flagged, so at most one item is marked
        // selected. The background change gives a live preview of the color the next save will
        // use.
        colorAdapter.setOnItemClickListener { adapter, _, position ->
            colorList.forEach { it.setSelected(false) }
            colorList[position].setSelected(true)
            colorAdapter.notifyDataSetChanged()
            selectedColor = colorList[position].getColor()
            findViewById<ImageView>(R.id.iv_photo).setBackgroundColor(Color.parseColor(selectedColor))
        }

        ViewHelper.setClickListener(this.findViewById(R.id.tv_sure), object : ViewHelper.OnClickListener{
            override fun onClick() {

                LoadingHelper.runWithLoading(this@ColorBackgroundActivity, LoadingHelper.getDefaultKey(), type = 0) {
                    LoadingHelper.runWithLoading(this@ColorBackgroundActivity, {
                        saveImage()
                    })
                }
            }

        })
    }

    private fun initColors() {
        colorList.add(ColorBean("#4F98FF", "蓝", false))
        colorList.add(ColorBean("#FFFFFF", "白", false))
        colorList.add(ColorBean("#E23838", "红", false))
        colorList.add(ColorBean("#0C71FF", "深蓝", false))
        colorList.add(ColorBean("#DDE1E7", "灰白", false))
        colorList.add(ColorBean("#9ED7FF", "蓝白", false))

        // selectedColor takes the color from this extra even when no preset has the same name. In
        // that case the preview and the saved image use a color that no list item shows as
        // selected.
        val colorBean = intent.getParcelableExtra<ColorBean>("colorBean")
        colorBean?.let {
            val name = it.getName()
            selectedColor = it.getColor()
            val matchingPreset = colorList.firstOrNull { it -> it.getName().equals(name) }
            matchingPreset?.setSelected(true)
            findViewById<ImageView>(R.id.iv_photo).setBackgroundColor(Color.parseColor(it.getColor()))
        }
    }

    private fun saveImage() {

        if (imagePath.isNullOrEmpty() || sizeBean == null) return

        val originalBitmap = BitmapFactory.decodeFile(imagePath!!)

        val originalHeight = originalBitmap.height
        val originalWidth = originalBitmap.width

        // The photo is drawn over a full-size fill of the chosen color, so any transparent pixels
        // in the photo show that color.
        val bgBitmap = Bitmap.createBitmap(originalWidth, originalHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bgBitmap)
        val paint = Paint()

        paint.color = Color.parseColor(selectedColor)
        paint.style = Paint.Style.FILL
        canvas.drawRect(0f, 0f, originalWidth.toFloat(), originalHeight.toFloat(), paint)
        canvas.drawBitmap(
            originalBitmap, Rect(0, 0, originalWidth, originalHeight),
            Rect(
                0,
                0,
                originalWidth,
                originalHeight
            ), paint
        )

        val width = bgBitmap.width
        val height = bgBitmap.height

        try {
            val cropWidth = sizeBean!!.getWidth()!!.toFloat()
            val cropHeight = sizeBean!!.getHeight()!!.toFloat()
            // The scale is the smaller of the two side ratios, so the target shape fits inside the
            // image. For example, a 600x800 image with a 295x413 target gives min(800/413,
            // 600/295) ≈ 1.937.
            val scale = min(height / cropHeight, width / cropWidth)

            // 是否有一边小于目标尺寸
            val smallerThanTarget = scale < 1

            // A scale below 1 means at least one side of the image is smaller than the target. In
            // that case the image is first enlarged by 1/scale, then cropped to exactly the target.
            val targetPath: String = if (smallerThanTarget) {
                val matrix = Matrix()
                matrix.postScale(1f / scale, 1f / scale)
                val bitmap = Bitmap.createBitmap(bgBitmap, 0, 0, bgBitmap.width, bgBitmap.height, matrix, true)
                // The enlarged bitmap is written out and read back through its path, because
                // BitmapRegionDecoder works from a file.
                val savePath = saveBitmap(bitmap, this@ColorBackgroundActivity)
                val brd = BitmapRegionDecoder.newInstance(savePath, true)

                // The bitmap is already enlarged, so the crop region is exactly the target size
                // and no final resize is needed.
                val scaleWidth = cropWidth
                val scaleHeight = cropHeight

                // These offsets center the crop region in the enlarged image. A 240x320 image with a
                // 295x413 target is enlarged to 310x413, so left = round(7.5) = 8 and top = 0.
                val left = Math.round((bitmap.width - scaleWidth) / 2)
                val top = Math.round((bitmap.height - scaleHeight) / 2)

                // The rectangle is sized at the origin, and offsetTo then moves it to the centered
                // position without changing its size.
                val resultRect = Rect(0, 0, Math.round(scaleWidth), Math.round(scaleHeight))
                resultRect.offsetTo(left, top)

                // decodeRegion reads only the rectangle. The decoder is released right after,
                // since each branch uses it only once.
                val croppedBitmap = brd.decodeRegion(resultRect, BitmapFactory.Options())
                brd.recycle()
                // The path from this last save becomes this branch's value for targetPath.
                saveBitmap(croppedBitmap, this@ColorBackgroundActivity)
            } else {
                val savePath = saveBitmap(bgBitmap, this@ColorBackgroundActivity)
                val brd = BitmapRegionDecoder.newInstance(savePath, true)

                // The region keeps the target's aspect ratio at the image's scale. With the
                // 600x800 example it is about 571x800, with left = round(14.3) = 14 and top = 0.
                val scaleWidth = cropWidth * scale
                val scaleHeight = cropHeight * scale

                val left = Math.round((width - scaleWidth) / 2)
                val top = Math.round((height - scaleHeight) / 2)

                val resultRectOld = Rect(0, 0, Math.round(scaleWidth), Math.round(scaleHeight))
                resultRectOld.offsetTo(left, top)

                val croppedBitmapOld = brd.decodeRegion(resultRectOld, BitmapFactory.Options())
                brd.recycle()

                val matrixOld = Matrix()
                // Each axis is scaled separately, so rounding in the region size is absorbed and
                // the output is exactly the target size, 295x413 in the example.
                matrixOld.postScale(cropWidth / croppedBitmapOld.width, cropHeight / croppedBitmapOld.height)
                val saveBitmapOld = Bitmap.createBitmap(
                    croppedBitmapOld,
                    0,
                    0,
                    croppedBitmapOld.width,
                    croppedBitmapOld.height,
                    matrixOld,
                    true
                )
                saveBitmap(saveBitmapOld, this@ColorBackgroundActivity)
            }

            val values = ContentValues()
            // Only the file path and the MIME type are recorded for the new media row.
            values.put(MediaStore.Images.Media.DATA, targetPath)
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png")
            val uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)!!
            sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://$targetPath")))

            // The dialog is built once and reused by later saves. It is shown only while the
            // activity is not finishing or destroyed.
            if (saveDialog == null) {
                saveDialog = ResultDialog(this, 1)
            }
            if (!isFinishing && !isDestroyed) {
                saveDialog!!.show()
            }
        } catch (e: IOException) {
            e.printStackTrace()
            ToastUtil.show("保存失败")
        }
    }
}
