package com.calvavo.wdfs.hndf.picker

/**
 * One tile of the picker grid: a picture's file path with view type 1, or the camera tile
 * (empty url, view type 0).
 */
class ImageBean(val url: String, val type: Int)
