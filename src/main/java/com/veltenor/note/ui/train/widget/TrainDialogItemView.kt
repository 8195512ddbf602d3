/*
 * Hosts a row used in training dialogs: a main text, an optional secondary text below it, and
 * optional top and bottom divider lines, all inflated from item_train_dialog. Construction reads
 * the styled XML attributes into private backing fields, then refreshViews pushes every field into
 * the child views at once. After that, each public property setter stores its field and updates
 * only the child views it affects. onMeasure fixes the height whenever the parent offers an
 * AT_MOST bound.
 */
package com.veltenor.note.ui.train.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import com.veltenor.note.R
import com.veltenor.note.library.utils.DensityUtils

/**
 * 在训练弹窗中使用的通用View
 */
class TrainDialogItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Backing fields hold the configured values; the public properties read them, and refreshViews
     * copies them into the child views.
     */
    private var _showTopLine: Boolean = false
    private var _showBottomLine: Boolean = false
    private var _lineColor: Int = 0
    private var _mainText: String = ""
    private var _mainTextSize: Float = 0f
    private var _mainTextColor: Int = 0
    private var _subText: String = ""
    private var _subTextSize: Float = 0f
    private var _subTextColor: Int = 0
    /**
     * -1 means no line limit; only values above zero are ever applied to the TextViews.
     */
    private var _maxLine: Int = -1
    private var _textSpace: Int = 0

    /**
     * readAttributes must run before refreshViews, because refreshViews reads the properties that
     * these fields back.
     */
    init {
        removeAllViews()
        // attachToRoot is true, so the layout's children become direct children of this
        // FrameLayout and findViewById can reach them.
        LayoutInflater.from(context).inflate(R.layout.item_train_dialog, this, true)
        readAttributes(context, attrs)
        refreshViews()
    }

    /**
     * Runs only from init and copies every backing field into the inflated views, so the
     * constructor needs no setter calls.
     */
    private fun refreshViews() {
        this.findViewById<View>(R.id.topLine).setBackgroundColor(lineColor)
        this.findViewById<View>(R.id.bottomLine).setBackgroundColor(lineColor)

        this.findViewById<View>(R.id.topLine).visibility = if (showTopLine) View.VISIBLE else View.GONE
        this.findViewById<View>(R.id.bottomLine).visibility = if (showBottomLine) View.VISIBLE else View.GONE

        this.findViewById<TextView>(R.id.mainTextView).text = mainText
        this.findViewById<TextView>(R.id.mainTextView).setTextSize(TypedValue.COMPLEX_UNIT_PX, mainTextSize)
        this.findViewById<TextView>(R.id.mainTextView).setTextColor(mainTextColor)

        this.findViewById<TextView>(R.id.subTextView).text = subText
        this.findViewById<TextView>(R.id.subTextView).setTextSize(TypedValue.COMPLEX_UNIT_PX, subTextSize)
        this.findViewById<TextView>(R.id.subTextView).setTextColor(subTextColor)
        // A zero or negative maxLine leaves the TextViews' own line and ellipsize settings
        // unchanged.
        if (maxLine > 0) {
            this.findViewById<TextView>(R.id.mainTextView).setMaxLines(maxLine)
            this.findViewById<TextView>(R.id.mainTextView).setEllipsize(TextUtils.TruncateAt.END)
            this.findViewById<TextView>(R.id.subTextView).setMaxLines(maxLine)
            this.findViewById<TextView>(R.id.subTextView).setEllipsize(TextUtils.TruncateAt.END)
        }
        if (subText.trim().isNotEmpty()) {

            // The top gap is 5dp capped by textSpace and floored at 0. With 5dp = 15px: textSpace
            // 6 gives 6, textSpace 20 gives 15, and textSpace -3 gives 0.
            val textMarginTop = DensityUtils.dp2px(5f).coerceAtMost(textSpace).coerceAtLeast(0)
            var layoutParams = this.findViewById<TextView>(R.id.subTextView).layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.topMargin = textMarginTop
            this.findViewById<TextView>(R.id.subTextView).layoutParams = layoutParams

            this.findViewById<TextView>(R.id.subTextView).visibility = View.VISIBLE
        } else {
            this.findViewById<TextView>(R.id.subTextView).visibility = View.GONE
        }
    }

    /**
     * 最大行
     */
    var maxLine: Int
        get() = _maxLine
        set(value) {
            // Values of zero or less are ignored, so a limit, once set, cannot be cleared through
            // this property.
            if (value > 0) {
                _maxLine = value
                this.findViewById<TextView>(R.id.mainTextView).setMaxLines(value)
                this.findViewById<TextView>(R.id.mainTextView).setEllipsize(TextUtils.TruncateAt.END)
                this.findViewById<TextView>(R.id.subTextView).setMaxLines(value)
                this.findViewById<TextView>(R.id.subTextView).setEllipsize(TextUtils.TruncateAt.END)
                invalidate()
            }
        }


    /**
     * 是否展示顶部线条
     */
    var showTopLine: Boolean
        get() = _showTopLine
        set(value) {
            // requestLayout is needed because switching between VISIBLE and GONE changes this
            // view's measured height.
            _showTopLine = value
            this.findViewById<View>(R.id.topLine).visibility = if (value) View.VISIBLE else View.GONE
            requestLayout()
        }

    /**
     * 是否展示底部线条
     */
    var showBottomLine: Boolean
        get() = _showBottomLine
        set(value) {
            _showBottomLine = value
            this.findViewById<View>(R.id.bottomLine).visibility = if (value) View.VISIBLE else View.GONE
            requestLayout()
        }

    /**
     * 线条颜色
     */
    var lineColor: Int
        get() = _lineColor
        set(@ColorInt value) {
            _lineColor = value
            this.findViewById<View>(R.id.topLine).setBackgroundColor(value)
            this.findViewById<View>(R.id.bottomLine).setBackgroundColor(value)
            invalidate()
        }

    /**
     * 主文字大小
     */
    var mainTextSize: Float
        get() = _mainTextSize
        set(value) {
            _mainTextSize = value
            this.findViewById<TextView>(R.id.mainTextView).setTextSize(TypedValue.COMPLEX_UNIT_PX, value)
            invalidate()
        }

    /**
     * 主文字颜色
     */
    var mainTextColor: Int
        get() = _mainTextColor
        set(@ColorInt value) {
            _mainTextColor = value
            this.findViewById<TextView>(R.id.mainTextView).setTextColor(value)
            invalidate()
        }

    /**
     * 主文字
     */
    var mainText: String
        get() = _mainText
        set(value) {
            _mainText = value
            this.findViewById<TextView>(R.id.mainTextView).text = value
            invalidate()
        }

    /**
     * 辅助文字大小
     */
    var subTextSize: Float
        get() = _subTextSize
        set(value) {
            _subTextSize = value
            this.findViewById<TextView>(R.id.subTextView).setTextSize(TypedValue.COMPLEX_UNIT_PX, value)
            invalidate()
        }

    /**
     * 辅助文字颜色
     */
    var subTextColor: Int
        get() = _subTextColor
        set(@ColorInt value) {
            _subTextColor = value
            this.findViewById<TextView>(R.id.subTextView).setTextColor(value)
            invalidate()
        }

    /**
     * 辅助文字的间距
     */
    var textSpace: Int
        get() = _textSpace
        set(value) {
            _textSpace = value
            // With a blank subText, only the field is stored, and the subText view's margin is
            // left as it is.
            if (subText.trim().isEmpty()) {
                return
            }

            // Uses the same clamp as refreshViews: at most 5dp, at most value, and never below 0.
            val textMarginTop = DensityUtils.dp2px(5f).coerceAtMost(value).coerceAtLeast(0)
            var layoutParams = this.findViewById<TextView>(R.id.subTextView).layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.topMargin = textMarginTop
            this.findViewById<TextView>(R.id.subTextView).layoutParams = layoutParams
        }

    /**
     * 副文字，为空白时隐藏
     */
    var subText: String
        get() = _subText
        set(value) {
            // A blank value hides the view and returns early, so _subText and the getter keep the
            // previous text.
            if (value.trim().isEmpty()) {
                this.findViewById<TextView>(R.id.subTextView).visibility = View.GONE
                return
            }
            _subText = value
            this.findViewById<TextView>(R.id.subTextView).text = value
            this.findViewById<TextView>(R.id.subTextView).visibility = View.VISIBLE
            invalidate()
        }

    private fun readAttributes(context: Context, attrs: AttributeSet?) {
        // The numeric indices passed below are positions in the R.styleable.TrainDialogItemView
        // array and must match its order.
        val array = context.obtainStyledAttributes(attrs, R.styleable.TrainDialogItemView)
        _showTopLine = array.getBoolean(6, false)
        _showBottomLine = array.getBoolean(5, false)
        _lineColor = array.getColor(1, ContextCompat.getColor(context, R.color.title_line_color_v2))
        _mainText = array.getString(2) ?: ""
        // The dimension is read as whole pixels and stored as a Float, because sizes are applied
        // later with COMPLEX_UNIT_PX. With no attribute set, the default is 12sp converted to
        // pixels.
        _mainTextSize = (array.getDimensionPixelSize(4, DensityUtils.sp2px(context, 12f)) * 1.0f)
        _mainTextColor = array.getColor(3, ContextCompat.getColor(context, R.color.subTextColor))
        _subText = array.getString(7) ?: ""
        _subTextSize = (array.getDimensionPixelSize(9, DensityUtils.sp2px(context, 12f)) * 1.0f)
        _subTextColor = array.getColor(8, ContextCompat.getColor(context, R.color.subTextColor))
        _textSpace = array.getDimensionPixelSize(10, DensityUtils.dp2px(2f))
        _maxLine = array.getInteger(0, -1)

        // The TypedArray goes back to the shared pool here, so it must not be read after this
        // call.
        array.recycle()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val heightSpecMode = MeasureSpec.getMode(heightMeasureSpec)

        var specHeight = heightMeasureSpec

        // An AT_MOST bound, for example a wrap_content height inside a sized parent, becomes an
        // EXACTLY spec of 44dp whatever the content. EXACTLY and UNSPECIFIED specs are passed on
        // unchanged.
        if (heightSpecMode == MeasureSpec.AT_MOST) {
            val height = DensityUtils.dp2px(44f)
            specHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        }

        super.onMeasure(widthMeasureSpec, specHeight)
    }
}
