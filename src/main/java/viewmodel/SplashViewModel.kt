/*
 * Bridges MainRepository to the UI: each get method launches a coroutine in viewModelScope, awaits
 * one repository call and posts the ApiResult to its own LiveData, so observers choose a result by
 * which field they watch. Two pagers, for posts and tags, build their sources from the shared
 * headers and listener, and both flows are cached in viewModelScope. setListener has to run before
 * either paging flow is collected, because both factories force the listener to be non-null.
 */
package viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.cachedIn

import app.voltfiai.android.network.response.Categories
import app.voltfiai.android.network.response.GetAllPagesResponseList
import app.voltfiai.android.network.response.InitApiResponse
import app.voltfiai.android.network.response.MasterTokenResponse
import app.voltfiai.android.network.response.Tags
import app.voltfiai.android.network.response.settingsResponse.SettingsResponse
import app.voltfiai.android.ui.adapters.PostPagingSource
import app.voltfiai.android.ui.adapters.TagspagingSource

import kotlinx.coroutines.launch
import listener.RecyclerClickListener
import network.ApiResult
import repository.MainRepository

class SplashViewModel(val api: MainRepository) : ViewModel() {

    val tokenResult = MutableLiveData<ApiResult<MasterTokenResponse>>()
    val settingsResult = MutableLiveData<ApiResult<SettingsResponse>>()
    val initApiResult = MutableLiveData<ApiResult<InitApiResponse>>()
    val pagesResult = MutableLiveData<ApiResult<GetAllPagesResponseList>>()
    val pagesListResult = MutableLiveData<ApiResult<List<GetAllPagesResponseList>>>()
    val pageDetailsResult = MutableLiveData<ApiResult<GetAllPagesResponseList>>()
    val categoriesResult = MutableLiveData<ApiResult<List<Categories>>>()
    val tagsResult = MutableLiveData<ApiResult<List<Tags>>>()
    val tagsSearchResult = MutableLiveData<ApiResult<List<Tags>>>()
    /**
     * Read by the paging factories each time a source is created, so reassigning it only affects
     * sources made afterwards.
     */
    var headers = HashMap<String, String>()
    var listener: RecyclerClickListener? = null
        /**
         * The private setter leaves setListener as the only way to assign it from outside.
         */
        private set
    var tagsObjectList: MutableLiveData<List<Tags>> = MutableLiveData<List<Tags>>()
    var postObjectList: MutableLiveData<List<GetAllPagesResponseList>> = MutableLiveData<List<GetAllPagesResponseList>>()

    /**
     * Two items per page; with the library's default initial load of three pages, the first
     * request asks for six posts.
     */
    private val config = PagingConfig(pageSize = 2)

    fun getToken() {
        viewModelScope.launch {
            val responseParser = api.getToken()

            // postValue hands the result to the main thread; if two token calls finish before it
            // runs, observers see only the later one.
            tokenResult.postValue(responseParser)

        }
    }

    fun getSettings(masterToken: String) {
        viewModelScope.launch {
            val responseParser = api.getSettings(masterToken)

            settingsResult.postValue(responseParser)

        }
    }

    fun setListener(listener: RecyclerClickListener) {
        this.listener = listener
    }

    private val pager = Pager(
        config = config,
        pagingSourceFactory = {
            PostPagingSource(
                api,
                headers,
                listener!!
            )
        }
    )

    private val postScope = viewModelScope
    val postPagingFlow = pager.flow.cachedIn(postScope)


    /**
     * Posts to pagesResult, while getPagesDetails uses pageDetailsResult, so these two same-typed
     * results never overwrite each other.
     */
    fun getPostDetails(token: String, page: String) {
        viewModelScope.launch {
            val response = api.getPostDetails(token, page)
            pagesResult.postValue(response)
        }
    }


    fun getInitApi(token: String) {
        viewModelScope.launch {
            val response = api.getInitApi(token)
            initApiResult.postValue(response)
        }
    }


    fun getAllPages(token: String) {
        viewModelScope.launch {
            val response = api.getAllPages(token)
            pagesListResult.postValue(response)
        }
    }


    fun getPagesDetails(token: String, pageId: String) {
        viewModelScope.launch {
            val response = api.getPagesDetails(token, pageId)
            pageDetailsResult.postValue(response)
        }
    }


    fun getAllCategories(token: String) {
        viewModelScope.launch {
            val response = api.getAllCategories(token)
            categoriesResult.postValue(response)
        }
    }


    fun getAllTagsSearch(token: String, map: Map<String, String>) {
        viewModelScope.launch {
            val response = api.getAllTagsSearch(token, map)
            tagsSearchResult.postValue(response)
        }
    }


    val scope = viewModelScope
    /**
     * Declared before tagsPager because property initializers run top to bottom; moving it below
     * would pass an unset config to the Pager.
     */
    private val tagsConfig = PagingConfig(pageSize = 2)
    private val tagsPager = Pager(
        config = tagsConfig,
        pagingSourceFactory = {
            TagspagingSource(
                api,
                headers,
                listener!!
            )
        }
    )


    /**
     * Cached in the same viewModelScope as postPagingFlow, so both stop when the ViewModel is
     * cleared.
     */
    val tagsPagingFlow = tagsPager.flow.cachedIn(scope)


}
