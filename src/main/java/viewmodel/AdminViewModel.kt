/*
 * Exposes a paged admin list and a logout call to the UI; the pager builds each AdminPagingSource
 * from the current query and listener, and the flow is cached in viewModelScope so loaded pages
 * outlive a single collector.
 */
package viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.cachedIn

import app.voltfiai.android.network.response.LogOutResponse

import kotlinx.coroutines.launch
import listener.AdminClickListener
import network.ApiConstants
import network.ApiService
import paging.AdminPagingSource
import retrofit2.Response

class AdminViewModel(val api: ApiService) : ViewModel() {

    var listener: AdminClickListener? = null
    /**
     * Read only when the pager creates a new source, so a changed query takes effect after the
     * current source is invalidated.
     */
    var query: String = ""
    private val config = PagingConfig(pageSize = 20)
    val pager = Pager(
        config = config,
        pagingSourceFactory = {
            // The listener must be set before the first page is loaded
            AdminPagingSource(
                api,
                query,
                listener!!
            )
        }
    )
    val scope = viewModelScope
    val pagingFlow = pager.flow.cachedIn(scope)

    val logoutResult = MutableLiveData<Response<LogOutResponse>>()

    fun logoutService() {
        viewModelScope.launch {
            val headers = HashMap<String, String>()
            // The token is read at call time, so logging out after a token change sends the new
            // one.
            headers["Authorization"] = "Bearer ${ApiConstants.token}"
            headers["key"] = "YOUR_API_KEY"
            headers["Content-Type"] = "application/json"
            headers["X-App-Device-Type"] = "android"
            val result = api.logout(headers)
            logoutResult.postValue(result)
        }
    }
}
