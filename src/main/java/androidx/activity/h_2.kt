@file:JvmName("h_2")

package androidx.activity

import android.graphics.Color

import androidx.recyclerview.widget.RecyclerView

import org.bouncycastle.asn1.ASN1ObjectIdentifier as ObjectIdentifier

import com.adapty.internal.di.Dependencies

import http.PayloadFactory

import java.util.HashMap

import org.bouncycastle.jcajce.provider.config.ConfigurableProvider
import org.json.JSONObject

import registry.OidEntry

fun colorFor(i: Int): Int {
  return when(i) {
    1 -> Color.GREEN
    2 -> Color.BLUE
    3 -> Color.RED
    else -> throw NullPointerException()
  }
}

/**
 * Ranges 1 to 48 are covered without gaps, and only 18–25 and 44–48 give true. Zero, negatives and
 * values above 48 throw.
 */
fun isPrimaryRange(i: Int): Boolean {
  return when(i) {
    in 1..17 -> false
    in 18..25 -> true
    in 26..43 -> false
    in 44..48 -> true
    else -> throw NullPointerException()
  }
}

/**
 * Int overflow wraps. For "a" (hashCode 97) with i = 3 and i1 = 2, the result is 200.
 */
fun hashTimes(s: String, i: Int, i1: Int) = (s.hashCode() + i) * i1

fun toRequestBody(jSONObject: JSONObject, s: String) =
  PayloadFactory.create(jSONObject.toString())

@Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
fun Dependencies.getDependency(clazz: Class<*>): Any {
  // Throws NullPointerException when clazz has no registered entry.
  return map[clazz]!!
}

fun RecyclerView.logExceptionWithMessage(builder: StringBuilder): String {
  builder.append(exceptionLabel())
  return builder.toString()
}

fun concatWithInt(s1: String, c: Int, s2: String): String {
  return StringBuilder(s1)
    .append(c)
    .append(s2)
    .toString()
}

fun concatWithLong(s: String, l: Long): String {
  return StringBuilder(s)
    .append(l)
    .toString()
}

fun concatThree(s1: String, s2: String, s3: String): String {
  return StringBuilder(s1)
    .append(s2)
    .append(s3)
    .toString()
}

fun appendFloatChar(stringBuilder: StringBuilder, f: Float, c: Char): String {
  return stringBuilder
    .append(f)
    .append(c)
    .toString()
}

fun appendIntChar(stringBuilder: StringBuilder, i: Int, c: Char): String {
  return stringBuilder
    .append(i)
    .append(c)
    .toString()
}

fun appendStringChar(stringBuilder: StringBuilder, s: String, c: Char): String {
  return stringBuilder
    .append(s)
    .append(c)
    .toString()
}

fun appendTwoStrings(stringBuilder: StringBuilder, s1: String, s2: String): String {
  return stringBuilder
    .append(s1)
    .append(s2)
    .toString()
}

fun addAndConcat(
  configurableProvider: ConfigurableProvider,
  s1: String,
  s2: String,
  s3: String,
  s4: String): String {
  configurableProvider.addAlgorithm(s1, s2)
  return s3 + s4
}


fun appendAddAndStart(
  stringBuilder: StringBuilder,
  s1: String,
  configurableProvider: ConfigurableProvider,
  s2: String, s3:
  String
): StringBuilder {
  stringBuilder.append(s1)
  configurableProvider.addAlgorithm(
    stringBuilder.toString(),
    s2
  )
  // The caller receives a new builder seeded with s3. The passed builder keeps s1 appended.
  return StringBuilder(s3)
}

fun failIfZero(o: Int) = if (o == 0) {
  throw NullPointerException()
} else {
  Unit
}

/**
 * The entry is keyed by i2, which may be null, since HashMap allows a null key.
 */
fun putOwn(i: Int, i1: Int, oid: ObjectIdentifier, map: HashMap<Any?, Any?>, i2: Int?) {
  map[i2] = OidEntry(i, i1, oid)
}

/**
 * Unknown codes return the text "null", not a null reference.
 */
fun describeCode(i: Int): String {
  return when(i) {
    1 -> "MEMORY"
    2 -> "DISK"
    3 -> "NETWORK"
    else -> "null"
  }
}
