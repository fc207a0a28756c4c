package app.api3

import app.domain.location.MetroLine
import tr.f_2
import tr.t_2

interface MetroApi {

    /**
     * city is a required query string, and the result is a list of MetroLine.
     */
    @f_2("api/v2/metro")
    fun getMetroStations(
        @t_2("city") city: String
    ): bl.k_2<List<MetroLine>>

}
