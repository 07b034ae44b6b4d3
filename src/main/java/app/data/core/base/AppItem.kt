package app.data.core.base

// One installed app in the cooling list.
class AppItem(val title: String, var isChecked: Boolean)
