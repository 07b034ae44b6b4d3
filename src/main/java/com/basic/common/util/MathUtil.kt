/*
 * Rounds a float half up via its decimal text, e.g. roundTo(2.675f, 2) gives 2.68.
 */
package com.basic.common.util

import java.math.BigDecimal
import java.math.RoundingMode

object MathUtil {
    // Rounds half up to the given number of decimal places.
    fun roundTo(value: Float, digits: Int): Float =
        BigDecimal(value.toString()).setScale(digits, RoundingMode.HALF_UP).toFloat()
}
