/*
 * Runs a decision-wheel screen. initData restores the saved title, builds the sector bitmaps and a
 * WheelSurfaceView.WheelConfig, then registers a rotate listener, while initView wires the back,
 * navigation, title-edit and spin buttons. When the wheel reports onResult, the on-screen title
 * and result text are stored as a history record through DecisionCache. onRotateEnd opens an
 * option dialog whose selection rebuilds the wheel. setupWheel reads wheelConfig and mListBitmap,
 * so it can only run after initData has filled them; every click handler except back, and each
 * dialog callback, runs its work inside LoadingHelper.runWithLoading.
 */
package com.app.turntable

import android.animation.ValueAnimator
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.app.ui.base.BaseActivity2
import com.app.main.turntable.view.WheelSurfaceView
import com.fh.magnifier.leping.R
import java.util.Random
import app.cache.DecisionCache
import lib.feature.core.decision.dialog.DecisionDialog
import lib.feature.core.decision.dialog.OptionDialog
import lib.feature.core.decision.listener.RotateListener
import common.ad.core.LoadingHelper
import lib.util.core.DensityHelper
import common.util.core.SharedPrefs
import common.util.core.StatusBarHelper
import common.util.core.ViewHelper
import org.jetbrains.anko.startActivity

class TurntableActivity : BaseActivity2() {
    /**
     * Lateinit: assigned in initData just before the first setupWheel call, and reading it earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var wheelConfig: WheelSurfaceView.WheelConfig
    /**
     * Six entries alternating between two values; its size also sets how many sector bitmaps
     * initData decodes.
     */
    private val colors: Array<Int> = arrayOf(
        Color.parseColor("#ffffff"),
        Color.parseColor("#EDF9FF"),
        Color.parseColor("#ffffff"),
        Color.parseColor("#EDF9FF"),
        Color.parseColor("#ffffff"),
        Color.parseColor("#EDF9FF"),
    )
    /**
     * Default labels, kept until DecisionCache.loadDecisions returns a non-empty array, which then
     * replaces this one.
     */
    private var options: Array<String> = arrayOf("徒步登山", "露营", "KTV", "烧烤", "看海", "看电影")
    /**
     * Fallback title, shown when nothing is stored under the preference key.
     */
    private var decisionTitle: String = "晴天做什么"
    private var mListBitmap: MutableList<Bitmap> = ArrayList()
    private var decisionDialog: DecisionDialog? = null
    private var optionDialog: OptionDialog? = null

    override fun initView(savedInstanceState: Bundle?) {
        // Set to true on every creation, so onResume sees true on the first resume and clears it,
        // loading the banner once per activity instance.
        SharedPrefs.put("isFirstTurn", true)

        StatusBarHelper.fitStatusBar(this, findViewById<RelativeLayout>(R.id.rl_turntable_top))
        StatusBarHelper.setLightStatusBar(this, false)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { onBackClick(it) }
        ViewHelper.setClickListener(findViewById(R.id.tv_turntable_activities), object : ViewHelper.OnClickListener {
            override fun onClick() {
                LoadingHelper.runWithLoading(this@TurntableActivity) {
                    startActivity<SunnyActivitiesActivity>()
                }
            }
        })
        ViewHelper.setClickListener(findViewById(R.id.tv_turntable_history), object : ViewHelper.OnClickListener {
            override fun onClick() {
                LoadingHelper.runWithLoading(this@TurntableActivity) {
                    startActivity<TurntableHistoryActivity>()
                }
            }
        })
        ViewHelper.setClickListener(
            findViewById<ImageView>(R.id.tv_turntable_activity_edit),
            object : ViewHelper.OnClickListener {
                override fun onClick() {
                    LoadingHelper.runWithLoading(this@TurntableActivity) {
                        // Created lazily once and seeded with the title text at that moment; later
                        // clicks reuse the same dialog.
                        if (decisionDialog == null) {
                            decisionDialog = DecisionDialog(
                                this@TurntableActivity,
                                findViewById<TextView>(R.id.tv_turntable_activity).text.toString()
                            )
                        }
                        val dialog = decisionDialog!!
                        // The callback is replaced on each click. Confirming stores the input, so
                        // initData restores it next time, and updates the visible title that
                        // saveRecord later reads.
                        dialog.setCallback(object : DecisionDialog.Listener {
                            override fun onConfirm(inputText: String) {
                                LoadingHelper.runWithLoading(this@TurntableActivity) {
                                    SharedPrefs.put("xwtq_decision_title", inputText)
                                    findViewById<TextView>(R.id.tv_turntable_activity).text = inputText
                                    decisionDialog?.dismiss()
                                }
                            }
                        })
                        dialog.show()
                    }
                }
            }
        )

        ViewHelper.setClickListener(
            findViewById<TextView>(R.id.tv_turntable_start_deciding),
            object : ViewHelper.OnClickListener {
                override fun onClick() {
                    LoadingHelper.runWithLoading(this@TurntableActivity) {
                        val random = Random()
                        // nextInt(6) yields 0..5, so sector runs 1..6 and the target sector index is
                        // 1-based. The bound has to match the six sectors set in setupWheel.
                        val sector = random.nextInt(6) + 1
                        findViewById<WheelSurfaceView>(R.id.wheel_sv_turntable).rotateTo(sector)
                    }
                }
            }
        )
    }

    override fun initData() {
        if (SharedPrefs.getString("xwtq_decision_title") != null) {
            decisionTitle = SharedPrefs.getString("xwtq_decision_title")
        }
        findViewById<TextView>(R.id.tv_turntable_activity).text = decisionTitle
        // Decodes the same sector drawable once per color, giving six bitmaps for six sectors.
        for (i in 0 until colors.size) {
            mListBitmap.add(BitmapFactory.decodeResource(resources, R.mipmap.ic_wheel_sector))
        }
        // The field now holds whatever list rotateBitmaps returns, and setupWheel passes that list
        // to the config.
        mListBitmap = WheelSurfaceView.rotateBitmaps(mListBitmap)
        wheelConfig = WheelSurfaceView.WheelConfig()
        setupWheel()

        findViewById<WheelSurfaceView>(R.id.wheel_sv_turntable).setRotateListener(object :
            RotateListener {
            // index is unused here; the dialog is built once with the options array current at
            // that time.
            override fun onRotateEnd(index: Int) {
                LoadingHelper.runWithLoading(this@TurntableActivity) {
                    if (optionDialog == null) {
                        optionDialog = OptionDialog(this@TurntableActivity, options)
                    }
                    val dialog = optionDialog!!
                    dialog.setCallback(object : OptionDialog.Listener {
                        // Selecting rebuilds the wheel, which reloads options from DecisionCache
                        // first.
                        override fun onSelect() {
                            LoadingHelper.runWithLoading(this@TurntableActivity) {
                                setupWheel()
                                optionDialog?.dismiss()
                            }
                        }
                    })
                    dialog.show()
                }
            }

            override fun onRotateImage(image: ImageView) {
            }

            override fun onAnimationUpdate(animation: ValueAnimator) {
            }

            override fun onResult(
                index: Int,
                des: String
            ) {
                // Pairs the title currently on screen with the result text the wheel passes in
                // des.
                saveRecord(findViewById<TextView>(R.id.tv_turntable_activity).text.toString(), des)
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Show the hint only on the first visit after the flag was set
        if (SharedPrefs.getBoolean("isFirstTurn") == true) {
            SharedPrefs.put("isFirstTurn", false)
            LoadingHelper.loadBanner(this, this.findViewById<FrameLayout>(R.id.fl_tyuikn))
        }
    }

    private fun setupWheel() {
        // An empty cache leaves options unchanged, so the defaults or the last non-empty load stay
        // on the wheel.
        if (DecisionCache.loadDecisions().isNotEmpty()) {
            options = DecisionCache.loadDecisions()
        }
        with(wheelConfig) {
            setColors(colors)
            setTexts(options)
            setBitmaps(mListBitmap)
            setLoops(1)
            // Hardcoded to six, matching the sizes of colors and mListBitmap and the random bound
            // in initView.
            setSectorCount(6)
            setSpinDistance(100)
            setTextColor(Color.parseColor("#333333"))
            setTextSize(DensityHelper.dp(18f))
            build()
        }

        // Pushed to the view on every call, so options picked up from the cache appear once
        // setupWheel runs again.
        findViewById<WheelSurfaceView>(R.id.wheel_sv_turntable).setConfig(wheelConfig)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_turntable
    }

    private fun onBackClick(view: View) {
        finish()
    }

    private fun saveRecord(title: String, content: String) {
        val record = DecisionCache.createTodaySchedule()
        // Joins the begin year, month and day with hyphens; no zero padding is added here.
        record.date = "${record.beginYear}-${record.beginMonth}-${record.beginDay}"
        record.title = title
        record.content = content
        // Persisted only through DecisionCache; this activity keeps no history of its own in
        // memory.
        DecisionCache.addHistoricalDecision(record)
    }
}
