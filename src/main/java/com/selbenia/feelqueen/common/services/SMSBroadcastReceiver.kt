/*
 * Handles the SMS Retriever broadcast. When the action and the SUCCESS status match, it takes the
 * message text from the extras, pulls out a numeric code and posts it on the default EventBus
 * inside an EventLabel. A TIMEOUT status is only logged. Any other status, or missing extras, ends
 * the call without posting anything.
 */
package com.selbenia.feelqueen.common.services

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.event.EventLabel
import app.ui.runSafely
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import logging.Logger
import java.util.regex.Pattern
import org.greenrobot.eventbus.EventBus

class SMSBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent) {
        if (SmsRetriever.SMS_RETRIEVED_ACTION == intent.action) {
            val extras = intent.extras ?: return
            val status = extras.get(SmsRetriever.EXTRA_STATUS) as? Status

            Logger.log("onReceiveSms StatusCode ${status?.statusCode}")
            when (status?.statusCode) {
                CommonStatusCodes.SUCCESS -> {
                    runSafely {
                        val smsText = extras.get(SmsRetriever.EXTRA_SMS_MESSAGE) as? String
                        val digitPattern = Pattern.compile("[^\\d]")
                        // Code is the digits after the last ": " of the first line
                        val code = digitPattern.matcher(smsText?.split("\n")?.getOrNull(0)?.split(": ")?.lastOrNull() ?: "").replaceAll("")
                        // For example, a first line of "Code: 12-34" splits on ": " to "12-34",
                        // and removing every non-digit gives "1234"; a null text, or a line with
                        // no digits, posts an empty string.
                        EventBus.getDefault().post(EventLabel(code))
                    }
                }
                CommonStatusCodes.TIMEOUT -> {
                    Logger.log("Sms wasn't received! Timeout 5 min")
                }
            }
        }
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }

}
