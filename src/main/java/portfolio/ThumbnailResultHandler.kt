/*
 * Returns the chosen portfolio photo to whatever started the gallery activity. It sets RESULT_OK
 * with the photo under the "portfolio_thumbnail" extra, then finishes the activity. setResult must
 * run before finish for the result to be delivered.
 */
package portfolio

import android.app.Activity
import android.content.Intent
import app.portfolio.model.PortfolioImageInfo
import com.selbenia.feelqueen.ui.activities.master_gallery_works.MasterGalleryWorksActivity

internal class ThumbnailResultHandler(
    private val activity: MasterGalleryWorksActivity
) : (PortfolioImageInfo) -> Unit {
    override fun invoke(photo: PortfolioImageInfo) {
        activity.setResult(Activity.RESULT_OK, Intent().apply {
            putExtra("portfolio_thumbnail", photo)
        })

        activity.finish()
    }
}
