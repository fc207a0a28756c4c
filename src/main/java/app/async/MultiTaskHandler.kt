/*
 * Bundles several callback interfaces in one class, so one instance can serve as failure listener,
 * Rx function, feature callback, version extractor, continuation or transformer. Only onCompleted
 * and the one-argument apply branch on id; the other methods ignore it. In onCompleted, id 6
 * chains feature checks, and one of them calls back a new handler with id 9, which reaches the
 * report upload branch.
 */
package app.async

import android.content.Context
import android.content.pm.PackageManager
import android.database.Cursor
import android.widget.ImageView
import com.selbenia.feelqueen.FQApplication
import ed.AnrFileFilter as b0_2
import com.facebook.internal.Utility
import org.json.JSONArray
import org.json.JSONObject
import com.facebook.UserSettingsManager
import repository.LoadingRepository
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.Task
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function
import timber.log.Timber
import com.facebook.FacebookSdk
import com.facebook.internal.FeatureManager
import com.facebook.internal.instrument.crashshield.CrashShieldHandler

// Shared callback implementation; the id selects which callback runs.
class MultiTaskHandler(val id: Int) : OnFailureListener, Function<Any?, Any?>, BiFunction<Any, Any, Any>, FeatureManager.Callback, com.google.firebase.platforminfo.LibraryVersionComponent.VersionExtractor<Context>, eventstore.EventStore.Function, Continuation<Any?, Any>, com.google.android.datatransport.Transformer<Any?, Any?> {
   /**
    * Features are checked in a fixed order, so a device that reports more than one gets the first
    * matching label.
    */
   override fun extract(context: Context): String {
      val pm: PackageManager = context.packageManager
      return when {
         pm.hasSystemFeature("android.hardware.type.television") -> "tv"
         pm.hasSystemFeature("android.hardware.type.watch") -> "watch"
         pm.hasSystemFeature("android.hardware.type.automotive") -> "auto"
         pm.hasSystemFeature("android.hardware.type.embedded") -> "embedded"
         else -> ""
      }
   }

   override fun apply(master: Any, otherContacts: Any): Any {
      return master
   }

   override fun onCompleted(enabled: Boolean) {
      when(id) {
         // The three report features are checked only when this feature and automatic event
         // logging are both on.
         6 -> if(enabled && UserSettingsManager.getAutoLogAppEventsEnabled()) {
            FeatureManager.checkFeature(FeatureManager.Feature.CrashReport, ci.a_2(8))
            FeatureManager.checkFeature(FeatureManager.Feature.ErrorReport, MultiTaskHandler(9))
            FeatureManager.checkFeature(FeatureManager.Feature.AnrReport, oi.d_2(7))
         }
         7 -> if(enabled) {
            FacebookSdk.o = true
         }
         8 -> if(enabled) {
            // The body is skipped once the crash shield marks vc.a_2 as crashing, and a throwable
            // goes to the crash shield instead of leaving the callback.
            if (!CrashShieldHandler.isObjectCrashing(vc.a_2::class.java)) {
               try {
                  vc.a_2.b = true
                  vc.a_2.a()
               } catch (e: Throwable) {
                  CrashShieldHandler.handleThrowable(vc.a_2::class.java, e)
               }
            }
         }
         else -> if(enabled && UserSettingsManager.getAutoLogAppEventsEnabled() && !Utility.isDataProcessingRestricted()) {
            val dir: File? = wh.getAnrDirectory()
            // A null directory gives an empty array, so an empty list is still posted.
            val files: Array<File> = if(dir == null) {
               arrayOf()
            } else {
               dir.listFiles(b0_2(2))
            }

            val errorReportList = ArrayList<kd.AnrReportFile>()

            for(errorReportFile in files) {
               val resultingFileName = kd.AnrReportFile()
               val name = errorReportFile.name
               resultingFileName.file = name
               val errorReport: JSONObject? = wh.readReportFile(name)
               if(errorReport != null) {
                  resultingFileName.timestamp = errorReport.optLong("timestamp", 0L)
                  resultingFileName.errorMessage = errorReport.optString("error_message", null)
               }

               // A report read without error_message gets a null message and is dropped here.
               if(resultingFileName.errorMessage != null && resultingFileName.timestamp != null) {
                  errorReportList.add(resultingFileName)
               }
            }

            // Sorting comes before the cap, so the comparator decides which reports survive when
            // there are more than 1000.
            errorReportList.sortWith(anr.ReportComparator(1))
            val savedErrorReportList = JSONArray()
            var index: Int = 0

            // At most 1000 reports are sent
            while(index < errorReportList.size && index < 1000) {
               savedErrorReportList.put(errorReportList.get(index))
               ++index
            }

            wh.postReports("error_reports", savedErrorReportList, anr.ReportUploadCallback(1, errorReportList))
         }
      }

   }

   override fun onFailure(exception: Exception) {
      Timber.e(exception)
   }

   /**
    * Ignores the task and yields -1 for every instance.
    */
   override fun then(task: Task<Any?>): Any {
      return -1
   }

   /**
    * Ids 1, 4, 5, 10, 11 and 12 return from their own branch; any other id encodes var1 as a
    * messaging event.
    */
   override fun apply(var1: Any?): Any? {
      when(this.id) {
         1 -> {
            return LoadingRepository.State.Failure(var1 as Throwable)
         }
         4 -> {
            return ArrayList<Any?>()
         }
         5 -> {
            return ArrayList<Any?>()
         }
         10 -> {
            val cursor = var1 as Cursor
            // Returns the first column of the first row as a long, or 0 when there are no rows.
            return if (cursor.moveToNext()) cursor.getLong(0) else 0L
         }
         11 -> {
            val cursor = var1 as Cursor
            return cursor.count > 0
         }
         12 -> {
            // Joins the blobs of all rows into one array
            val cursor = var1 as Cursor
            val blobs = ArrayList<ByteArray>()
            var total = 0
            while (cursor.moveToNext()) {
               val blob = cursor.getBlob(0)
               blobs.add(blob)
               // Summing the sizes first lets the result be sized once; blobs of 3 and 5 bytes
               // give an 8-byte array in row order.
               total += blob.size
            }
            val result = ByteArray(total)
            var offset = 0
            for (i in 0 until blobs.size) {
               val part = blobs[i]
               System.arraycopy(part, 0, result, offset, part.size)
               offset += part.size
            }
            return result
         }
      }

      val event = var1 as com.google.firebase.messaging.reporting.MessagingClientEventExtension
      val encoder = com.google.firebase.messaging.ProtoEncoderDoNotUse.ENCODER
      val stream = ByteArrayOutputStream()
      try {
         encoder.encode(event, stream)
      } catch (e: IOException) {
         // the encoding error is ignored
      }
      // After an encoding error this returns the bytes written before it, possibly none.
      return stream.toByteArray()
   }

   companion object {
      @JvmStatic
      fun loadImage(imageView: ImageView, url: String?) {
         // A null or empty url becomes null before loading, and no completion callback is given.
         FQApplication.Locator.getPicasso().load(if (url == null || url.length == 0) null else url).into(imageView, null)
      }
   }
}
