/*
 * Collects segments in one SpannableStringBuilder; start marks where the latest segment begins, so
 * color spans exactly that segment.
 */
package com.cwedf.edfxbc.hnmhgf

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.TextView

/**
 * Builds a TextView's text from segments: text(s) appends a segment, color(c) colours the last
 * one, apply() sets the result on the view.
 */
class TextStyler private constructor(private val textView: TextView) {
    private val builder = SpannableStringBuilder()
    private var start = 0

    fun text(s: String): TextStyler {
        start = builder.length
        builder.append(s)
        return this
    }

    fun color(c: Int): TextStyler {
        // Exclusive bounds stop the span from growing over text appended later; called before any
        // text, the span is empty and colours nothing.
        builder.setSpan(ForegroundColorSpan(c), start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return this
    }

    fun apply() {
        textView.text = builder
    }

    companion object {
        fun of(textView: TextView): TextStyler = TextStyler(textView)
    }
}
