/*
 * Creates the ApiService client by taking the app Context from Koin, reading the base address from
 * resources and building a Retrofit with the Gson converter.
 */
package app.network.service

import android.content.Context
import com.fh.magnifier.leping.R
import org.koin.core.context.GlobalContext
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the API service of the maker's server; its address is the app's base_url setting.
 * Every caller passes type 1, the only server there is.
 */
class ServiceFactory(type: Int) {

    fun createApiService(): ApiService {
        // Koin must already be started with a Context definition, or this lookup throws.
        val context = GlobalContext.get().get<Context>()
        // A new Retrofit is built on every call. Retrofit requires the base address to end in a
        // slash, and the relative paths of ApiService resolve against it.
        return Retrofit.Builder()
            .baseUrl(context.getString(R.string.base_url))
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService::class.java)
    }
}
