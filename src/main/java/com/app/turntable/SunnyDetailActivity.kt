/*
 * Shows one ActivityDetail passed in the Intent as a Serializable extra: its title, its text and a
 * mipmap looked up by name.
 */
package com.app.turntable

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import app.model.ActivityDetail
import com.app.ui.base.BaseActivity2
import com.fh.magnifier.leping.R

/** One idea of the sunny-day screen: its title, text and picture. */
class SunnyDetailActivity : BaseActivity2() {

    override fun getLayoutId(): Int = R.layout.activity_sunny_detail

    override fun initView(savedInstanceState: Bundle?) {
    }

    override fun initData() {
        // Throws when the extra is missing or of another type. getIdentifier gives 0 for an
        // unknown name, which leaves the image empty.
        val detail = intent.getSerializableExtra("sunnyActivitiesDetails") as ActivityDetail
        findViewById<TextView>(R.id.tv_sunny_detail_title).text = detail.title
        findViewById<TextView>(R.id.tv_sunny_detail_content).text = detail.content
        // imageString names a mipmap of the app.
        findViewById<ImageView>(R.id.iv_sunny_detail_image)
            .setImageResource(resources.getIdentifier(detail.imageString, "mipmap", packageName))
    }
}
