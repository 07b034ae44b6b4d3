/*
 * Each call builds a fresh StatFs for the data partition; toUnit divides by divisor cubed, so
 * 2147483648 bytes with 1024f gives 2.0.
 */
package com.fdhdg.fjfhdffd.app

import android.os.Environment
import android.os.StatFs

/**
 * Size of the internal storage that holds the data directory.
 */
object StorageInfo {
    fun getTotalStorage(): Long = StatFs(Environment.getDataDirectory().path).totalBytes

    fun getFreeStorage(): Long = StatFs(Environment.getDataDirectory().path).availableBytes

    // Divides three times: bytes to GB with 1024f.
    fun toUnit(bytes: Long, divisor: Float): Float = bytes / divisor / divisor / divisor
}
