package app.api

import app.api2.AuthApi as AuthorizationAPI
import app.api2.EventsApi as EventsAPI
import app.api3.FeedbackApi as FeedbackAPI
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
import `in`.w_2
import qr.a0_2
import rr.g_2
import sr.a_2

class RetrofitApiServices(
    client: w_2,
    debug: Boolean
) : ApiServices {

    /**
     * Both are assigned exactly once in init, each inside its own run block.
     */
    val retrofit: a0_2
    val retrofitMaps: a0_2

    init {
        // debug picks the base URL. ApiConfig always passes false, so the second URL is used.
        val baseUrl = if (debug) "https://apidev.app.example/"
        else "https://api.app.example/"

        val mapsUrl = "https://maps.google.com/maps/"

        // The two instances share the same client, converter and adapter setup and differ only in
        // base URL.
        run {
            val builder = a0_2.b_2()
            builder.a(baseUrl)
            builder.b = client
            // Each instance gets its own Gson with default settings.
            val mapper = Gson()
            builder.d.add(a_2(mapper))
            builder.e.add(g_2())
            this.retrofit = builder.b()
        }

        run {
            val builder = a0_2.b_2()
            builder.a(mapsUrl)
            builder.b = client
            val mapper = Gson()
            builder.d.add(a_2(mapper))
            builder.e.add(g_2())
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
