package app.voltfiai.android

import androidx.lifecycle.LiveData
import androidx.paging.*
import app.voltfiai.android.network.response.*
import app.voltfiai.android.network.response.settingsResponse.SettingsResponse
import kotlinx.coroutines.*
import kotlinx.coroutines.flow.*
import network.*
import org.junit.*
import org.junit.Assert.assertEquals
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
    private val app = backend.url.let {
        ApiConstants.baseUrl = it
        Robolectric.buildActivity(SplashActivity::class.java).setup().get()
    }
    private val vm = app.splash
    private val token = ok(vm.tokenResult).token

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
        assertEquals(listOf(token, "Bearer $token"), listOf(ApiConstants.token, vm.headers["Authorization"]))
    }

    @Test fun fetchJobs() {
        vm.getSettings(token)
        vm.getInitApi(token)
        vm.getAllPages(token)
        vm.getPagesDetails(token, "2")
        vm.getPostDetails(token, "3")
        vm.getAllCategories(token)
        vm.getAllTagsSearch(token, mapOf("q" to "KOT"))
        assertEquals(listOf("Voltfi", "ready", posts, posts[1], posts[2], "kotlin", tags.take(1)), listOf(ok(vm.settingsResult).name,
            ok(vm.initApiResult).message, ok(vm.pagesListResult), ok(vm.pageDetailsResult), ok(vm.pagesResult),
            ok(vm.categoriesResult)[0].name, ok(vm.tagsSearchResult)))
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
