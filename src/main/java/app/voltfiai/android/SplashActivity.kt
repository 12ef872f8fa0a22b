/*
 * Shares one Retrofit client between a splash and an admin view model and, on create, asks for a
 * token. A successful token goes into ApiConstants and into the splash headers as a bearer entry.
 */
package app.voltfiai.android

import android.app.Activity
import android.os.Bundle
import listener.*
import network.*
import repository.MainRepository
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import viewmodel.*

class SplashActivity : Activity(), RecyclerClickListener, AdminClickListener {
    // Field initializers run when the activity is constructed, so ApiConstants.baseUrl must be set
    // before the activity is created.
    private val api = Retrofit.Builder().baseUrl(ApiConstants.baseUrl).addConverterFactory(GsonConverterFactory.create())
        .build().create(ApiService::class.java)
    val splash = SplashViewModel(MainRepository(api))
    val admin = AdminViewModel(api)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        splash.setListener(this)
        admin.listener = this
        splash.tokenResult.observeForever {
            if (it is ApiResult.Success) {
                ApiConstants.token = it.data.token
                splash.headers.putAll(bearer(it.data.token))
            }
        }
        splash.getToken()
    }
}
