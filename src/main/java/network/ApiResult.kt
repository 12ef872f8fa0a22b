package network

import http.HttpResponse
import java.io.IOException

sealed class ApiResult<out T> {
    data class Success<T>(val data: T) : ApiResult<T>()
    data class Error(val message: String) : ApiResult<Nothing>()
}

suspend fun <T> apiCall(call: suspend () -> HttpResponse<T>): ApiResult<T> = try {
    call().run { body()?.let { ApiResult.Success(it) } ?: ApiResult.Error("HTTP ${code()}") }
} catch (e: IOException) {
    ApiResult.Error("$e")
}
