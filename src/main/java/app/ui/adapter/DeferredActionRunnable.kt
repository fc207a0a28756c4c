/*
 * Runs one of two deferred jobs chosen by a mode fixed at construction, and run() casts the
 * untyped fields back according to that mode. Mode 0 sets a text view's tag to an advert's id and
 * hands the view to DateConverter.makeTextExpandable with the adapter's context, moreSuffix and
 * grayColor. Mode 1 builds features from a JSON object and asks ModelManager for an app event
 * prediction. It then records the result against a path id and forwards any result other than
 * "other".
 */
package app.ui.adapter

import android.widget.TextView
import app.advert.Advert
import com.google.android.material.textview.MaterialTextView
import org.json.JSONObject
import app.strings.DateConverter
import com.facebook.FacebookSdk
import com.facebook.appevents.ml.ModelManager
import com.facebook.internal.Utility
import com.facebook.internal.instrument.crashshield.CrashShieldHandler

/**
 * The fields are typed Any because each mode stores different types in them. In mode 1, tag holds
 * the JSON view data, text holds the cd.f_2 listener and owner holds the path id string, so the
 * field names do not describe their contents there.
 */
class DeferredActionRunnable(
    private val mode: Int,
    private val tag: Any,
    private val text: Any,
    private val owner: Any,
    private val summary: String
) : Runnable {

    constructor(tag: MaterialTextView, text: Advert, owner: AdvertAdapter, summary: String) : this(
        0,
        tag,
        text,
        owner,
        summary
    )

    /**
     * The parameter order differs from the primary constructor: summary comes second here, the
     * cd.f_2 value lands in text and the String lands in owner.
     */
    constructor(tag: JSONObject, summary: String, text: cd.f_2, owner: String) : this(
        1,
        tag,
        text,
        owner,
        summary
    )

    override fun run() {
        when (mode) {
            0 -> {
                (tag as TextView).apply {
                    // The outer tag is the view's own tag property, and it is set to the advert id
                    // before the text is handed on.
                    this.tag = (this@DeferredActionRunnable.text as Advert).id
                    (owner as AdvertAdapter).run {
                        DateConverter.makeTextExpandable(
                            context,
                            this@apply,
                            2,
                            moreSuffix,
                            grayColor,
                            summary
                        )
                    }
                }
            }
            else -> {
                val viewData = tag as JSONObject
                val listener = text as cd.f_2
                val pathId = owner as String
                // Skip when the crash guard has disabled this class
                if (CrashShieldHandler.isObjectCrashing(cd.f_2::class.java)) {
                    return
                }
                // The inner catch drops every Exception silently; only other Throwables reach the
                // outer catch and are passed to CrashShieldHandler.a.
                try {
                    try {
                        // Despite its variable name, this value is the lowercased application name
                        // from Utility.getAppName. It feeds both the feature step and the text
                        // step.
                        val languageCode = Utility
                            .getAppName(FacebookSdk.getApplicationContext())
                            .toLowerCase()
                        val extract: FloatArray? =
                            cd.a_2.a(viewData, languageCode)
                        val processedText: String? =
                            cd.a_2.c(summary, listener.x, languageCode)
                        if (extract != null) {
                            val predict = ModelManager.predict(
                                ModelManager.Task.MTML_APP_EVENT_PREDICTION,
                                arrayOf(extract),
                                arrayOf(processedText)
                            )
                            // A null prediction ends the job without recording anything, and a
                            // null extract above ends it the same way.
                            if (predict == null) {
                                return
                            }
                            val predictedAction: String = predict[0]
                            cd.b_2.a(
                                pathId,
                                predictedAction
                            )
                            if (predictedAction != "other") {
                                cd.f_2.a_2
                                    .c(predictedAction, summary, extract)
                            }
                        }
                    } catch (e: Exception) {
                    }
                } catch (e: Throwable) {
                    CrashShieldHandler.handleThrowable(cd.f_2::class.java, e)
                }
            }
        }
    }
}
