package app.voltfiai.android

import androidx.lifecycle.LiveData
import androidx.paging.*
import app.voltfiai.android.network.response.*
import app.voltfiai.android.network.response.settingsResponse.SettingsResponse
import kotlinx.coroutines.*
import kotlinx.coroutines.flow.*
import network.*
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.shadows.ShadowLooper
import stubs.StubBackend

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    private val posts = (1..9).map { GetAllPagesResponseList(it, "post $it") }
    private val tags = listOf(Tags(1, "kotlin"), Tags(2, "java"))
    private val backend = StubBackend(mapOf("settings" to SettingsResponse("Voltfi"), "init" to InitApiResponse("ready"),
        "pages" to posts, "posts" to posts, "categories" to tags, "tags" to tags, "logout" to LogOutResponse("bye")))
    private lateinit var app: SplashActivity
    private val vm get() = app.splash
    private val token get() = ApiConstants.token

    @Before fun start() {
        ApiConstants.baseUrl = backend.url
        app = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        await { vm.tokenResult.value }
    }

    @After fun stop() = backend.stop()

    private fun <T> await(get: () -> T?): T {
        repeat(500) { ShadowLooper.idleMainLooper(); get()?.let { return it }; Thread.sleep(10) }
        throw AssertionError()
    }

    private fun <T> ok(data: LiveData<ApiResult<T>>) = (await { data.value } as ApiResult.Success).data

    private fun <T : Any> present(flow: Flow<PagingData<T>>) = object : PagingDataPresenter<T>() {
        override suspend fun presentPagingDataEvent(event: PagingDataEvent<T>) {}
    }.also { MainScope().launch { flow.collectLatest(it::collectFrom) } }

    private fun <T : Any> PagingDataPresenter<T>.items(size: Int) = await { snapshot().items.takeIf { it.size == size } }

    @Test fun startHandsTokenOn() {
        assertEquals(34, app.applicationInfo.targetSdkVersion)
        assertEquals("Bearer $token", vm.headers["Authorization"])
    }

    @Test fun fetchJobs() {
        vm.getSettings(token)
        assertEquals("Voltfi", ok(vm.settingsResult).name)
        vm.getInitApi(token)
        assertEquals("ready", ok(vm.initApiResult).message)
        vm.getAllPages(token)
        assertEquals(posts, ok(vm.pagesListResult))
        vm.getPagesDetails(token, "2")
        assertEquals(posts[1], ok(vm.pageDetailsResult))
        vm.getPostDetails(token, "3")
        assertEquals(posts[2], ok(vm.pagesResult))
        vm.getAllCategories(token)
        assertEquals("kotlin", ok(vm.categoriesResult)[0].name)
        vm.getAllTagsSearch(token, mapOf("q" to "KOT"))
        assertEquals(tags.take(1), ok(vm.tagsSearchResult))
    }

    @Test fun pagingJobs() {
        val list = present(vm.postPagingFlow)
        assertEquals(posts.take(6), list.items(6))
        list[5]
        assertEquals(posts.take(8), list.items(8))
        assertEquals(tags, present(vm.tagsPagingFlow).items(2))
        app.admin.query = "post 1"
        assertEquals(posts.take(1), present(app.admin.pagingFlow).items(1))
    }

    @Test fun refusedOrDownGiveErrors() {
        vm.headers["Authorization"] = "Bearer stale"
        val list = present(vm.postPagingFlow)
        await { list.loadStateFlow.value?.refresh as? LoadState.Error }
        vm.getAllPages("stale")
        await { vm.pagesListResult.value as? ApiResult.Error }
        backend.stop()
        vm.getAllCategories(token)
        await { vm.categoriesResult.value as? ApiResult.Error }
    }

    @Test fun logoutForgetsToken() {
        app.admin.logoutService()
        assertEquals("bye", await { app.admin.logoutResult.value }.body()!!.message)
        app.admin.logoutService()
        await { app.admin.logoutResult.value?.takeUnless { it.isSuccessful } }
    }
}
