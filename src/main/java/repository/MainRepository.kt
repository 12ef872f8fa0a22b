/*
 * Wraps each ApiService call in apiCall, so callers get an ApiResult instead of a raw Response or
 * an exception. Each token argument is turned into a bearer header, and the two details calls
 * differ only in the path segment, pages or posts.
 */
package repository

import network.*

class MainRepository(val api: ApiService) {
    suspend fun getToken() = apiCall { api.getToken() }
    suspend fun getSettings(masterToken: String) = apiCall { api.getSettings(bearer(masterToken)) }
    suspend fun getInitApi(token: String) = apiCall { api.getInitApi(bearer(token)) }
    suspend fun getAllPages(token: String) = apiCall { api.getAllPages(bearer(token)) }
    suspend fun getPagesDetails(token: String, pageId: String) = apiCall { api.getDetails(bearer(token), "pages", pageId) }
    suspend fun getPostDetails(token: String, page: String) = apiCall { api.getDetails(bearer(token), "posts", page) }
    suspend fun getAllCategories(token: String) = apiCall { api.getAllCategories(bearer(token)) }
    suspend fun getAllTagsSearch(token: String, map: StringMap) = apiCall { api.getTags(bearer(token), map) }
}
