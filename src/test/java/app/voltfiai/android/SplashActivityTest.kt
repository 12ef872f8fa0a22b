/*
 * Runs the real activity under Robolectric against a local HTTP server holding nine posts and two
 * tags. It polls until LiveData values or paging snapshots match. Field order matters: the server
 * sets the base URL before the activity is built, and each test instance fetches its own token.
 */
package app.voltfiai.android

import androidx.lifecycle.LiveData
import androidx.paging.*
import app.voltfiai.android.network.response.*
import kotlinx.coroutines.*
import kotlinx.coroutines.flow.*
import network.*
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.shadows.*
import stubs.StubBackend

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    private val posts = (1..9).map { GetAllPagesResponseList(it, "post $it") }
    private val tags = listOf(Tags(1, "kotlin"), Tags(2, "java"))
    private val backend = StubBackend(mapOf("settings" to mapOf("name" to "Voltfi"), "init" to InitApiResponse("ready"),
        "pages" to posts.take(3), "posts" to posts, "categories" to tags, "tags" to tags)).also { ApiConstants.baseUrl = it.url }
    private val app = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
    private val vm = app.splash
    private val token = ok(vm.tokenResult).token

    @After fun stop() = backend.stop()

    /**
     * Idling the main looper lets posted LiveData updates land. The loop gives up with an
     * AssertionError after roughly ten seconds.
     */
    private fun <T> await(get: () -> T?): T {
        repeat(999) { ShadowLooper.idleMainLooper(); get()?.let { return it }; Thread.sleep(10) }
        throw AssertionError()
    }

    private fun <T> ok(data: LiveData<ApiResult<T>>) = (await { data.value } as ApiResult.Success).data

    /**
     * Collects the flow into a presenter that ignores change events, so only snapshot() and the
     * load state are read.
     */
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
        vm.getInitApi(token)
        vm.getAllPages(token)
        vm.getPagesDetails(token, "2")
        vm.getPostDetails(token, "5")
        vm.getAllCategories(token)
        vm.getAllTagsSearch(token, mapOf("q" to "KOT"))
        // Detail ids 2 and 5 map to the second and fifth post, and the case-insensitive KOT search
        // keeps only kotlin.
        assertEquals(listOf("Voltfi", "ready", posts.take(3), posts[1], posts[4], "kotlin", tags.take(1)), listOf(ok(vm.settingsResult).name,
            ok(vm.initApiResult).message, ok(vm.pagesListResult), ok(vm.pageDetailsResult), ok(vm.pagesResult),
            ok(vm.categoriesResult)[0].name, ok(vm.tagsSearchResult)))
    }

    @Test fun pagingJobs() {
        // Reading the last loaded item makes the presenter request more, so the list grows to 6,
        // then 8, then all 9.
        assertEquals(posts, present(vm.postPagingFlow).apply { items(6); get(5); items(8); get(7) }.items(9))
        assertEquals(tags, present(vm.tagsPagingFlow).items(2))
        app.admin.query = "post 1"
        // Only post 1 contains the query, so one item comes back.
        assertEquals(posts.take(1), present(app.admin.pagingFlow).items(1))
    }

    @Test fun refusedOrDownGiveErrors() {
        // An unknown token gets a 401, which surfaces as a refresh error. Once the server is
        // stopped, the refused connection surfaces as an ApiResult.Error.
        vm.headers["Authorization"] = "Bearer stale"
        present(vm.postPagingFlow).run { await { loadStateFlow.value?.refresh as? LoadState.Error } }
        backend.stop()
        vm.getAllCategories(token)
        await { vm.categoriesResult.value as? ApiResult.Error }
    }

    @Test fun logoutForgetsToken() {
        // Logout drops the token on the server, so a repeat call must come back unsuccessful.
        app.admin.logoutService()
        assertEquals("logged out", await { app.admin.logoutResult.value?.body() }.message)
        app.admin.logoutService()
        await { app.admin.logoutResult.value?.takeUnless { it.isSuccessful } }
    }
}
