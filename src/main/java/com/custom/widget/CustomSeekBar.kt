package com.custom.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.SeekBar

/** The magnifier's zoom and exposure slider. */
class CustomSeekBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : SeekBar(context, attrs)
