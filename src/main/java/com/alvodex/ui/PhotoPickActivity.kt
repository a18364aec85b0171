/*
 * Lets the user pick one local photo from a four-column grid and upload it. Once the image
 * permission is granted, loadImages reads image paths from MediaStore into images, the list the
 * adapter displays. Taps on a cell's select icon keep at most one entry in selectedPositions and
 * selectedPaths. Confirming compresses the chosen file, Base64-encodes it and sends it through
 * ImageApi. UploadCallback then reports back through dismissLoading or onUploadFailed.
 */
package com.alvodex.ui

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.provider.MediaStore
import android.util.Base64
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.fh.magnifier.leping.R
import com.app.ui.base.BaseActivity2

import gu3185u41au417u317bu41au417.u3189u3186u416u317bwrnu3186u3184.u3189u3186u416u317bwrnu3186u3184.u317ejzu41bu418pu3186j

import java.io.File

import common.util.core.FileUtils
import common.util.core.ToastUtil
import common.util.core.StatusBarHelper
import common.util.core.ViewHelper
import common.permission.util.PermissionHelper
import common.module.core.photo.bean.ImageBean
import app.ui.dialog.LoadingDialog
import app.ui.dialog.ProgressDialog
import common.module.core.photo.ImageApi
import com.chad.library.adapter.base.listener.GridSpanSizeLookup

class PhotoPickActivity : BaseActivity2() {

    /**
     * Created on the first showLoading call and reused afterwards.
     */
    var loadingDialog: LoadingDialog? = null
    /**
     * The list handed to PhotoAdapter; loadImages clears and refills it, then notifies the
     * adapter.
     */
    val images = ArrayList<ImageBean>()
    /**
     * Read from the "type" intent extra, defaulting to 1, and passed to PhotoAdapter, so it must
     * be set before the adapter is built in initData.
     */
    var type = 1
    var adapter: PhotoAdapter? = null
    // 使用 Map 存储选中的标签 (pos -> isSelected)
    val selectedPositions = mutableMapOf<Int, Boolean>()
    /**
     * Holds the url of the single selected image, or nothing; confirmSelection uploads its first
     * entry.
     */
    val selectedPaths = mutableListOf<String>()
    /**
     * Created lazily by showProgressDialog and shown after a failed upload.
     */
    var progressDialog: ProgressDialog? = null

    override fun getLayoutId(): Int = R.layout.activity_photo_pick

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            finish()
        }
     
        ViewHelper.setClickListener(findViewById<TextView>(R.id.tv_sure), object :ViewHelper.OnClickListener{
            override fun onClick() {
                confirmSelection()
            }

        })
    }


    override fun initData() {
        StatusBarHelper.fitStatusBar(this, findViewById<LinearLayout>(R.id.rl))
        StatusBarHelper.setStatusBar(this)
        type = intent.getIntExtra("type",1)
        val layoutManager = GridLayoutManager(this, 4,)
        layoutManager.orientation =  RecyclerView.VERTICAL
        findViewById<RecyclerView>(R.id.rv).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.rv).itemAnimator = null
        // The adapter is attached before loadImagesWithPermission runs, so the notify at the end
        // of loadImages reaches it.
        adapter = PhotoAdapter(this,images,type)
        findViewById<RecyclerView>(R.id.rv).adapter = adapter

        loadImagesWithPermission()
        // Out of the four columns, position 2 spans 3 and every other position spans 1; the
        // explicit branch for position 1 gives the same value as the default.
        adapter!!.setGridSpanSizeLookup(object :GridSpanSizeLookup{
            override fun getSpanSize(gridLayoutManager: GridLayoutManager, position:  Int, spanSizeLookup: Int): Int {
                return  when(position){
                    1 -> 1
                    2->3
                    else -> 1

                }
            }

        })

      adapter!!.setOnItemChildClickListener { adapter, view, position ->
            onItemChildClick(adapter,view,position)
       }

    }

    /**
     * Keeps a single selection. Tapping the selected item's iv_select clears everything. Tapping
     * another item clears the old selection first, then records position i and its url. The
     * adapter parameter shadows the field, so this.adapter is used for the PhotoAdapter-specific
     * calls.
     */
    fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, i:Int){
        val data: ImageBean = adapter.data.get(i) as ImageBean
        if (view.id == R.id.iv_select){

            if (selectedPositions.containsKey(i)) {
                selectedPositions.clear()
                this.adapter!!.clearSelection()
                selectedPaths.clear()
                // Only row i is refreshed, because it was the only selected row.
                adapter.notifyItemChanged(i)


            } else {
                selectedPositions.clear()
                this.adapter!!.clearSelection()
                selectedPaths.clear()
                selectedPositions[i] = true
                selectedPaths.add(data.url)


                this.adapter!!.setItemSelected(i, true)
                // A full refresh is needed because the previously selected row must also redraw,
                // and its position was not kept.
                adapter.notifyDataSetChanged()
            }


        }

    }

    /**
     * 加载本地图片
     */
    fun loadImages(context: Context): MutableList<String>? {
        images.clear()
        val pathList = mutableListOf<String>()
        val uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val contentResolver = context.contentResolver

        // All columns are requested, but only DATA is read. The method returns null when the query
        // gives no cursor or no rows, and images has already been cleared by then.
        contentResolver.query(uri, null, null, null, null)?.use { cursor ->
            if (cursor.count > 0) {
                while (cursor.moveToNext()) {
                    val path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
                    // The extension is the text after the last dot. With no dot, lastIndexOf gives
                    // -1 and the whole path is taken: "/a/b" gives "/a/b", which matches no
                    // accepted extension.
                    val ext = path.substring(path.lastIndexOf(".") + 1, path.length)

                    val isImage = when (ext.lowercase()) {
                        "jpg", "png", "jpeg", "bmp" -> true
                        else -> false
                    }
                    // Rows whose file no longer exists on disk are skipped.
                    if (isImage && File(path).exists()) {
                        pathList.add(path)
                    }
                }

                // The helper's output sets the order of images; the returned pathList keeps the
                // cursor's order.
                val sortedPaths = u3186ipu317cku2b0hrmnu419.u317eu401vuze.u317ehbiu317e.ㆄㅾtɕㅼ(pathList)

                // 转换为 ImageBean 列表
                for (path in sortedPaths) {
                    val imageBean = ImageBean(path, 1)
                    images.add(imageBean)
                }

                adapter?.notifyDataSetChanged()
                return pathList
            }
        }
        return null
    }

    /**
     * 关闭Loading
     */
    fun dismissLoading() {
        if (loadingDialog != null && loadingDialog!!.isShowing) {
            loadingDialog!!.dismiss()
        }

    }


    /**
     * 确认选择
     */
    fun confirmSelection() {
        // Only the first path is uploaded, and the selection logic keeps at most one.
        if (selectedPaths.size > 0) {
            uploadImage(selectedPaths[0])
        } else {
            ToastUtil.show("未选择照片")
        }
    }

    fun showProgressDialog() {
        if (progressDialog == null){
            progressDialog = ProgressDialog(this)
        }
        // The dialog is not shown once the activity is finishing or destroyed.
        if (!isFinishing && !isDestroyed) {
            progressDialog!!.show()
        }
    }

    /**
     * Both callers shown reach this through runOnUiThread. It swaps the loading dialog for the
     * progress dialog.
     */
    fun onUploadFailed() {
        dismissLoading()
        showProgressDialog()
    }
  fun showLoading() {
      if (loadingDialog == null){
          loadingDialog =  LoadingDialog(this@PhotoPickActivity)
      }
      if (!isFinishing && !isDestroyed) {
          loadingDialog!!.show()
            }
        }


    /**
     * 申请权限后加载图片
     */
    @SuppressLint("CheckResult")
    fun loadImagesWithPermission(){

        // Request code 1001 must match the check in onActivityResult. The lambda runs loadImages.
        PermissionHelper.request(this, PermissionHelper.imagePermissions(), 0, 1001, {
            loadImages(this@PhotoPickActivity)

        })

    }


    fun uploadImage(path: String?) {

        showLoading()
        // The picked file is wrapped in a compressor set with 5120 (1024 * 5) and 4 before its
        // listener is attached.
        val compressor = gu3185u41au417u317bu41au417.u3189u3186u416u317bwrnu3186u3184.u3189u3186u416u317bwrnu3186u3184.u3189u3186u416u317bwrnu3186u3184.ㆃㅻme(this@PhotoPickActivity, FileUtils.getFile(path))
        compressor.xxjㆇㆇνuhqz(1024 * 5)
        compressor.vㅾnㅻ(4)
        compressor.uㆇqКЗνuㆆu(object :
            u317ejzu41bu418pu3186j {
            override fun onStart() {


            }

            // Receives the compressed file. Its bytes become a single-line Base64 string
            // (NO_WRAP), which is uploaded with ImageApi type 6. The reply goes to UploadCallback.
            override fun ㆉㆆЖㅻwrnㆆㆄ(file: File?) {
                val base64 = Base64.encodeToString(FileUtils.readBytes(file?.absolutePath), Base64.NO_WRAP)
                ImageApi().upload(6,base64,"","",0,"",
                    UploadCallback(this@PhotoPickActivity)
                )

            }

            override fun onError(e: Throwable?) {

                // Dialogs are touched only on the main thread, so the failure handling is posted
                // there whichever thread reports the error.
                runOnUiThread(object : Runnable {
                    override fun run() {
                        onUploadFailed()


                    }
                })



            }

        })

     }



    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: android.content.Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1001 matches the request code used in loadImagesWithPermission. Images load only when
        // PermissionHelper.runIfGranted runs its lambda.
        if (requestCode == 1001 ){
            PermissionHelper.runIfGranted({
                loadImages(this@PhotoPickActivity)

            })

        }


    }


}
