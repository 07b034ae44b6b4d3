package com.model.request.bean

/** A report as the report form sends it: its kind ("jubao_type"), what happened, how to reply. */
data class FeedbackBean(val type: Int, val content: String, val contact: String)
