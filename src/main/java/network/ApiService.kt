package network

import app.voltfiai.android.network.response.*
import app.voltfiai.android.network.response.settingsResponse.SettingsResponse
import http.HttpResponse
import retrofit2.http.*

typealias StringMap = Map<String, String>

object ApiConstants {
    var token = ""
    var baseUrl = "http://127.0.0.1/"
}

fun bearer(token: String) = mapOf("Authorization" to "Bearer $token")

sealed class ApiResult<out T> {
    class Success<T>(val data: T) : ApiResult<T>()
    class Error(val message: String) : ApiResult<Nothing>()
}

suspend fun <T> apiCall(call: suspend () -> HttpResponse<T>): ApiResult<T> = try {
    call().run { body()?.let { ApiResult.Success(it) } ?: ApiResult.Error("HTTP ${code()}") }
} catch (e: Exception) {
    ApiResult.Error("$e")
}

interface ApiService {
    @GET("token") suspend fun getToken(): HttpResponse<MasterTokenResponse>
    @GET("settings") suspend fun getSettings(@HeaderMap headers: StringMap): HttpResponse<SettingsResponse>
    @GET("init") suspend fun getInitApi(@HeaderMap headers: StringMap): HttpResponse<InitApiResponse>
    @GET("pages") suspend fun getAllPages(@HeaderMap headers: StringMap): HttpResponse<List<GetAllPagesResponseList>>
    @GET("{kind}/{id}") suspend fun getDetails(@HeaderMap headers: StringMap, @Path("kind") kind: String, @Path("id") id: String): HttpResponse<GetAllPagesResponseList>
    @GET("categories") suspend fun getAllCategories(@HeaderMap headers: StringMap): HttpResponse<List<Categories>>
    @GET("tags") suspend fun getTags(@HeaderMap headers: StringMap, @QueryMap query: StringMap): HttpResponse<List<Tags>>
    @GET("posts") suspend fun getPosts(@HeaderMap headers: StringMap, @QueryMap query: StringMap): HttpResponse<List<GetAllPagesResponseList>>
    @POST("logout") suspend fun logout(@HeaderMap headers: StringMap): HttpResponse<LogOutResponse>
}
