/*
 * Declares one accessor per backend service interface, and RetrofitApiServices implements each one
 * by creating a new Retrofit proxy on every call. The default loadMainData chains salon() with
 * blockingGet on getSalonInvitation. It therefore holds the calling thread until the response
 * arrives, and a failed request comes back as an exception thrown from blockingGet.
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

/** api services */
interface ApiServices {

    fun authorization(): AuthorizationAPI

    fun workingTime(): WorkingTimeApi

    fun user(): UserAPI
    fun master(): MasterApi
    fun masterLegacy(): MasterAPI
    fun skills(): SkillsAPI
    fun adverts(): AdvertsApi
    fun salon(): SalonApi
    fun metro(): MetroApi
    /**
     * In RetrofitApiServices this is the only accessor served by the second Retrofit instance,
     * whose base URL is the maps URL rather than the backend one.
     */
    fun maps(): MapsAPI

    fun chat(): ChatApi

    fun eventsApi(): EventsApi
    fun events(): EventsAPI

    fun statistics(): StatisticsApi
    fun favorites(): FavoritesApi
    fun feedback(): FeedbackApi

    fun portfolioRoutes(): PortfolioAPI
    fun portfolioApi(): PortfolioApi

    fun payment(): PaymentApi

    fun search(): SearchApi

    fun searchV3(): SearchApiV3

    fun feedbackLegacy(): FeedbackAPI

    /** Blocks: whether the server holds a salon's invitation for the logged-in master (the main screen's check). */
    fun loadMainData(): Boolean = salon().getSalonInvitation().blockingGet().salon != null
}
