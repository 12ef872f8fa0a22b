package network

object ApiConstants {
    var token = ""
    var baseUrl = "http://127.0.0.1/"
}

fun bearer(token: String) = mapOf("Authorization" to "Bearer $token")
