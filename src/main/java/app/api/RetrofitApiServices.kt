/*
 * Implements the service accessors with two Retrofit instances, built once in the constructor over
 * the same OkHttp client, so every service shares its timeouts, interceptors and authenticator.
 * One instance targets the backend and the other the maps URL. Both decode JSON through Gson and
 * expose calls as RxJava2 types. Each accessor calls create() again, returning a new proxy rather
 * than a cached one.
 */
package app.api

import app.api2.AuthApi as AuthorizationAPI
import app.api2.EventsApi as EventsAPI
import app.api2.FeedbackApi as FeedbackAPI
import app.api2.GeocodeApi as MapsAPI
import app.api2.MasterApi as MasterAPI
import app.api2.PortfolioApi as PortfolioAPI
import app.api2.SkillsApi as SkillsAPI
import app.api2.UserAPI
import app.api3.AdvertApi as AdvertsApi
import app.api3.ChatApi
import app.api3.EventApi as EventsApi
import app.api3.ClientApi as FavoritesApi
import app.api3.FeedbackApi
import app.api2.MasterApi
import app.api3.MetroApi
import app.api3.PaymentApi
import app.api3.PortfolioApi
import app.api3.SalonApi
import app.api4.SearchApi
import app.api3.StatisticsApi
import app.api3.WorkingTimeApi
import app.api4.SearchApi as SearchApiV3
import com.google.gson.Gson
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class RetrofitApiServices(
    client: OkHttpClient,
    debug: Boolean
) : ApiServices {

    /**
     * Both lateinit fields are assigned in init before the constructor returns, so the accessors
     * never see them uninitialized.
     */
    lateinit var retrofit: Retrofit
    lateinit var retrofitMaps: Retrofit

    init {
        // A system property that is set wins over the debug flag, because the elvis operator
        // applies to the whole if-else. With no property, debug true picks the development host
        // and false picks the production one.
        val baseUrl = System.getProperty("feelqueen.api.url") ?: if (debug) "https://apidev.app.example/"
        else "https://api.app.example/"

        // The default applies only when the property is absent. Like the backend URL, any value
        // must end in a slash, since Retrofit's baseUrl rejects a URL whose path does not.
        val mapsUrl = System.getProperty("feelqueen.maps.url", "https://maps.google.com/maps/")

        // Each block builds a separate Retrofit with its own Gson converter and RxJava2 call
        // adapter. run scopes the local builder so the second block can reuse the name.
        run {
            val builder = Retrofit.Builder()
            builder.baseUrl(baseUrl)
            builder.client(client)
            val mapper = Gson()
            builder.addConverterFactory(GsonConverterFactory.create(mapper))
            builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            this.retrofit = builder.build()
        }

        run {
            val builder = Retrofit.Builder()
            builder.baseUrl(mapsUrl)
            builder.client(client)
            val mapper = Gson()
            builder.addConverterFactory(GsonConverterFactory.create(mapper))
            builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            this.retrofitMaps = builder.build()
        }
    }

    override fun authorization(): AuthorizationAPI {
        return retrofit.create(AuthorizationAPI::class.java)
    }

    override fun user(): UserAPI {
        return retrofit.create(UserAPI::class.java)
    }

    override fun metro(): MetroApi {
        return retrofit.create(MetroApi::class.java)
    }

    override fun eventsApi(): EventsApi {
        return retrofit.create(EventsApi::class.java)
    }

    override fun masterLegacy(): MasterAPI {
        return retrofit.create(MasterAPI::class.java)
    }

    override fun master(): MasterApi {
        return retrofit.create(MasterApi::class.java)
    }

    override fun skills(): SkillsAPI {
        return retrofit.create(SkillsAPI::class.java)
    }

    override fun adverts(): AdvertsApi {
        return retrofit.create(AdvertsApi::class.java)
    }

    override fun workingTime(): WorkingTimeApi {
        return retrofit.create(WorkingTimeApi::class.java)
    }

    override fun statistics(): StatisticsApi {
        return retrofit.create(StatisticsApi::class.java)
    }

    override fun feedback(): FeedbackApi {
        return retrofit.create(FeedbackApi::class.java)
    }

    override fun chat(): ChatApi {
        return retrofit.create(ChatApi::class.java)
    }

    override fun events(): EventsAPI {
        return retrofit.create(EventsAPI::class.java)
    }

    override fun favorites(): FavoritesApi {
        return retrofit.create(FavoritesApi::class.java)
    }

    override fun portfolioRoutes(): PortfolioAPI {
        return retrofit.create(PortfolioAPI::class.java)
    }

    override fun salon(): SalonApi {
        return retrofit.create(SalonApi::class.java)
    }

    override fun payment(): PaymentApi {
        return retrofit.create(PaymentApi::class.java)
    }

    /**
     * Relative paths in MapsAPI resolve against mapsUrl, so changing that property moves only this
     * service.
     */
    override fun maps(): MapsAPI {
        return retrofitMaps.create(MapsAPI::class.java)
    }

    override fun search(): SearchApi {
        return retrofit.create(SearchApi::class.java)
    }

    override fun feedbackLegacy(): FeedbackAPI {
        return retrofit.create(FeedbackAPI::class.java)
    }

    override fun portfolioApi(): PortfolioApi {
        return retrofit.create(PortfolioApi::class.java)
    }

    override fun searchV3(): SearchApiV3  {
        return retrofit.create(SearchApiV3::class.java)
    }
}
