package com.client.bean

/**
 * The data of a successful login reply.
 */
data class LoginResponse(val token: String, val phone: String)
