package com.data.model.user

/** A signed-in session: the server's session token for [phone]. */
data class LoginResult(val token: String, val phone: String)
