/*
 * Pages list endpoints forward by offset. Each load requests loadSize items starting at the key,
 * and a short page ends paging.
 */
package paging

import androidx.paging.*
import app.voltfiai.android.network.response.*
import listener.AdminClickListener
import network.*
import retrofit2.Response

open class RangePagingSource<T : Any>(headers: StringMap, val fetch: suspend (StringMap, StringMap) -> Response<List<T>>) :
    PagingSource<Int, T>() {
    private val headers = headers.toMap()

    override fun getRefreshKey(state: PagingState<Int, T>) = null

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, T> {
        val offset = params.key ?: 0
        return when (val result = apiCall { fetch(headers, mapOf("offset" to "$offset", "count" to "${params.loadSize}")) }) {
            is ApiResult.Error -> LoadResult.Error(Exception(result.message))
            is ApiResult.Success -> with(result.data) {
                // The first load has no key and starts at 0, and prevKey is always null. For
                // example, loadSize 3 at offset 6 that returns 3 items gives next key 9, while a
                // page shorter than 3 gives null and ends paging.
                LoadResult.Page(this, null, if (size < params.loadSize) null else offset + size)
            }
        }
    }
}

/**
 * Ignores the headers argument and reads ApiConstants.token on every load, adding q to the offset
 * and count query.
 */
class AdminPagingSource(api: ApiService, query: String, val listener: AdminClickListener) :
    RangePagingSource<GetAllPagesResponseList>(emptyMap(), { _, range ->
        api.getPosts(bearer(ApiConstants.token), range + ("q" to query))
    })
