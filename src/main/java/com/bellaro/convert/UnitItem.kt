package com.bellaro.convert

import java.io.Serializable

// One unit of a converter list; passed back from UnitPickerActivity in the result Intent.
class UnitItem(val id: Int, val name: String, val unit: String) : Serializable
