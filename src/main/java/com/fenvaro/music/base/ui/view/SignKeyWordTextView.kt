/*
 * Shows text with the first case-insensitive match of a keyword drawn in a chosen colour. The
 * keyword and colour come from XML attributes or from the two setters, and each setter re-applies
 * the stored plain text. Every call to setText goes through the override, which saves the plain
 * text first and then either passes it through or swaps in a coloured copy built from it.
 */
package com.fenvaro.music.base.ui.view

import multiPlayback.musicplayer.R

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import java.util.Locale
import java.util.regex.Matcher
import java.util.regex.Pattern

class SignKeyWordTextView : AppCompatTextView {
    private var signText: String? = null
    private var signTextColor = 0
    /**
     * Holds the plain text that every rebuild starts from, so spans never pile up. It is read
     * after the super constructor returns, so it starts as whatever text the view already holds.
     */
    private var originalText = text.toString()

    /**
     * This constructor reads no attributes, so no keyword is coloured until setSignText is called.
     */
    constructor(context: Context?) : super(context!!)
    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs) {
        readAttributes(attrs)
        // Text set during super construction was shown before the keyword was read, so it is
        // applied again here.
        setText(originalText)
    }

    fun setSignText(signText: String?) {
        this.signText = signText
        setText(originalText)
    }

    fun setSignTextColor(signTextColor: Int) {
        this.signTextColor = signTextColor
        setText(originalText)
    }

    /**
     * Both paths store the plain string, so spans the caller passed in are lost on any later
     * rebuild.
     */
    override fun setText(text: CharSequence?, type: BufferType) {
        originalText = text?.toString() ?: ""
        // A null or empty keyword passes the caller's text through unchanged, spans included.
        if (signText == null || signText!!.isEmpty()) {
            super.setText(text, type)
        } else {
            super.setText(buildSignText(), type)
        }
    }

    // Colours the first occurrence of the sign text
    private fun buildSignText(): SpannableStringBuilder {
        if (TextUtils.isEmpty(originalText)) return SpannableStringBuilder("")
        if (TextUtils.isEmpty(signText)) return SpannableStringBuilder(originalText)
        val spannableStringBuilder = SpannableStringBuilder(originalText)
        val foregroundColorSpan = ForegroundColorSpan(signTextColor)
        // signText is searched case-insensitively: "Hello World" with "wor" colours indices 6..9,
        // "Wor".
        val matcher: Matcher = Pattern.compile(
            Pattern.quote(signText!!.lowercase(Locale.ROOT))
        ).matcher(originalText.lowercase(Locale.ROOT))
        // Only the first match is coloured, because find is called once.
        if (matcher.find()) {
            try {
                spannableStringBuilder.setSpan(
                    foregroundColorSpan, matcher.start(),
                    matcher.start() + signText!!.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return spannableStringBuilder
    }

    private fun readAttributes(attrs: AttributeSet?) {
        val array = context.obtainStyledAttributes(attrs, R.styleable.SignKeyWordTextView)
        signText = array.getString(R.styleable.SignKeyWordTextView_signText)
        // When no colour is given, the keyword stays the view's default text colour.
        signTextColor = array.getColor(
            R.styleable.SignKeyWordTextView_signTextColor,
            textColors.defaultColor
        )
        array.recycle()
    }
}
