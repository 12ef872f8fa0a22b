/*
 * Declares the backend's HTTP endpoints for Retrofit, with the shared base URL and token and a
 * bearer-header helper. It also holds a wrapper that turns each call into either a success with
 * the parsed body or an error with a message.
 */
package network

import app.voltfiai.android.network.response.*
import app.voltfiai.android.network.response.settingsResponse.SettingsResponse
import retrofit2.Response
import retrofit2.http.*

typealias StringMap = Map<String, String>

object ApiConstants {
    // Written by the splash screen after the token call succeeds, and read on each load by
    // AdminPagingSource.
    var token = ""
    var baseUrl = "http://127.0.0.1/"
}

fun bearer(token: String) = mapOf("Authorization" to "Bearer $token")

sealed class ApiResult<out T> {
    class Success<T>(val data: T) : ApiResult<T>()
    class Error(val message: String) : ApiResult<Nothing>()
}

/**
 * A reply with no body, such as a non-2xx status, becomes an Error whose text carries the status
 * code, for example "HTTP 401". A thrown exception, such as a refused connection, becomes an Error
 * holding the exception's text.
 */
suspend fun <T> apiCall(call: suspend () -> Response<T>): ApiResult<T> = try {
    call().run { body()?.let { ApiResult.Success(it) } ?: ApiResult.Error("HTTP ${code()}") }
} catch (e: Exception) {
    ApiResult.Error("$e")
}

interface ApiService {
    @GET("token") suspend fun getToken(): Response<MasterTokenResponse>
    @GET("settings") suspend fun getSettings(@HeaderMap headers: StringMap): Response<SettingsResponse>
    @GET("init") suspend fun getInitApi(@HeaderMap headers: StringMap): Response<InitApiResponse>
    @GET("pages") suspend fun getAllPages(@HeaderMap headers: StringMap): Response<List<GetAllPagesResponseList>>
    @GET("{kind}/{id}") suspend fun getDetails(@HeaderMap headers: StringMap, @Path("kind") kind: String, @Path("id") id: String): Response<GetAllPagesResponseList>
    @GET("categories") suspend fun getAllCategories(@HeaderMap headers: StringMap): Response<List<Categories>>
    @GET("tags") suspend fun getTags(@HeaderMap headers: StringMap, @QueryMap query: StringMap): Response<List<Tags>>
    @GET("posts") suspend fun getPosts(@HeaderMap headers: StringMap, @QueryMap query: StringMap): Response<List<GetAllPagesResponseList>>
    @POST("logout") suspend fun logout(@HeaderMap headers: StringMap): Response<LogOutResponse>
}
