package app.api

import app.api2.AuthorizationAPI
import app.api2.EventsAPI
import app.api2.FeedbackAPI
import app.api2.MapsAPI
import app.api2.MasterAPI
import app.api2.PortfolioAPI
import app.api2.SkillsAPI
import app.api2.UserAPI
import app.api3.AdvertsApi
import app.api3.ChatApi
import app.api2.EventsApi
import app.api3.FavoritesApi
import app.api3.FeedbackApi
import app.api2.MasterApi
import app.api3.MetroApi
import app.api3.PaymentApi
import app.api3.PortfolioApi
import app.api3.SalonApi
import app.api4.SearchApi
import app.api3.StatisticsApi
import app.api3.WorkingTimeApi
import app.api4.SearchApiV3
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
     * Both are assigned exactly once in init, each inside its own run block.
     */
    val retrofit: Retrofit
    val retrofitMaps: Retrofit

    init {
        // debug picks the base URL. ApiConfig always passes false, so the second URL is used.
        val baseUrl = if (debug) "https://apidev.app.example/"
        else "https://api.app.example/"

        val mapsUrl = "https://maps.google.com/maps/"

        // The two instances share the same client, converter and adapter setup and differ only in
        // base URL.
        run {
            val builder = Retrofit.Builder()
            builder.a(baseUrl)
            builder.b = client
            // Each instance gets its own Gson with default settings.
            val mapper = Gson()
            builder.d.add(GsonConverterFactory(mapper))
            builder.e.add(RxJava2CallAdapterFactory())
            this.retrofit = builder.b()
        }

        run {
            val builder = Retrofit.Builder()
            builder.a(mapsUrl)
            builder.b = client
            val mapper = Gson()
            builder.d.add(GsonConverterFactory(mapper))
            builder.e.add(RxJava2CallAdapterFactory())
            this.retrofitMaps = builder.b()
        }
    }

    /**
     * This class keeps no copy of the services. Every method goes through b on the shared
     * instance.
     */
    override fun authorization(): AuthorizationAPI {
        return retrofit.b(AuthorizationAPI::class.java)
    }

    override fun user(): UserAPI {
        return retrofit.b(UserAPI::class.java)
    }

    override fun metro(): MetroApi {
        return retrofit.b(MetroApi::class.java)
    }

    override fun eventsApi(): EventsApi {
        return retrofit.b(EventsApi::class.java)
    }

    override fun masterLegacy(): MasterAPI {
        return retrofit.b(MasterAPI::class.java)
    }

    override fun master(): MasterApi {
        return retrofit.b(MasterApi::class.java)
    }

    override fun skills(): SkillsAPI {
        return retrofit.b(SkillsAPI::class.java)
    }

    override fun adverts(): AdvertsApi {
        return retrofit.b(AdvertsApi::class.java)
    }

    override fun workingTime(): WorkingTimeApi {
        return retrofit.b(WorkingTimeApi::class.java)
    }

    override fun statistics(): StatisticsApi {
        return retrofit.b(StatisticsApi::class.java)
    }

    override fun feedback(): FeedbackApi {
        return retrofit.b(FeedbackApi::class.java)
    }

    override fun chat(): ChatApi {
        return retrofit.b(ChatApi::class.java)
    }

    override fun events(): EventsAPI {
        return retrofit.b(EventsAPI::class.java)
    }

    override fun favorites(): FavoritesApi {
        return retrofit.b(FavoritesApi::class.java)
    }

    override fun portfolioRoutes(): PortfolioAPI {
        return retrofit.b(PortfolioAPI::class.java)
    }

    override fun salon(): SalonApi {
        return retrofit.b(SalonApi::class.java)
    }

    override fun payment(): PaymentApi {
        return retrofit.b(PaymentApi::class.java)
    }

    /**
     * Only maps() uses retrofitMaps, so MapsAPI paths resolve against the maps URL while every
     * other service uses baseUrl.
     */
    override fun maps(): MapsAPI {
        return retrofitMaps.b(MapsAPI::class.java)
    }

    override fun search(): SearchApi {
        return retrofit.b(SearchApi::class.java)
    }

    override fun feedbackLegacy(): FeedbackAPI {
        return retrofit.b(FeedbackAPI::class.java)
    }

    override fun portfolioApi(): PortfolioApi {
        return retrofit.b(PortfolioApi::class.java)
    }

    override fun searchV3(): SearchApiV3  {
        return retrofit.b(SearchApiV3::class.java)
    }
}
