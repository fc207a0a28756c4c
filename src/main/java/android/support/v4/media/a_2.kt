/*
 * Small helpers with no state of their own. Some do integer and long arithmetic, some combine
 * their arguments with values from other helpers, and some append to string builders and render
 * the text. Two register an algorithm name on a Bouncy Castle ConfigurableProvider, using builder
 * contents. Two start recording groups after or instead of running content. The builder-taking
 * functions mutate the builder passed in, so callers see the appended text afterwards.
 */
@file:JvmName("a_2")

package android.support.v4.media

import android.content.Context
import android.database.Cursor
import android.util.TypedValue

import org.bouncycastle.asn1.ASN1ObjectIdentifier as ObjectIdentifier

import com.google.android.gms.internal.measurement.t5_2
import com.google.android.libraries.places.internal.zzafm

import composition.GroupRecorder
import composition.GroupTracker
import composition.Updater

import lambdas.ComposableBlock

import numbers.IntMath

import org.bouncycastle.jcajce.provider.config.ConfigurableProvider

import ui.UiElement

/**
 * Only 1 and 2 are accepted and returned unchanged; any other value, including 0, throws
 * NullPointerException.
 */
fun normalizeMode(i: Int): Int {
  return when (i) {
    1 -> 1
    2 -> 2
    else -> throw NullPointerException()
  }
}

fun sumWithOffset(i: Int, i1: Int, i2: Int) = zzafm.zzx(i) + i1 + i2

fun sumWithOffsets(i: Int, i1: Int, i2: Int, i3: Int) = t5_2.b3(i) + i1 + i2 + i3

fun sumThenAdd(i: Int, i1: Int, i2: Int, i3: Int, i4: Int): Int {
  return IntMath.combine(i + i1 + i2, i3) + i4
}

fun mulAddLong(l: Long, l1: Long, l2: Long, l3: Long): Long {
  return l * l1 + l2 + l3
}

fun openDatabase(context: Context, s: String) = TypedValue()

/**
 * Boolean.append writes the word form, so a builder holding "x" with true and ';' renders "xtrue;"
 * and keeps that text.
 */
fun buildChars(stringBuilder: StringBuilder, z: Boolean, c: Char) =
  stringBuilder
    .append(z)
    .append(c)
    .toString()

fun concatTwo(s: String, s1: String) = StringBuilder()
  .append(s)
  .append(s1)

/**
 * The provider receives the builder's full contents after s is appended; a fresh empty builder is
 * returned instead of the one passed in.
 */
fun appendAndAddAlgorithm(
  stringBuilder: StringBuilder,
  s: String,
  configurableProvider: ConfigurableProvider,
  s1: String,
  oid: ObjectIdentifier
): StringBuilder {
  stringBuilder.append(s)
  configurableProvider.addAlgorithm(s1, oid, stringBuilder.toString())
  return StringBuilder()
}

fun appendAlgorithmAndPair(
  stringBuilder: StringBuilder,
  oid: ObjectIdentifier,
  configurableProvider: ConfigurableProvider,
  s: String,
  s1: String
): StringBuilder {
  // ASN1ObjectIdentifier renders as its dotted identifier, which becomes the algorithm key
  // registered with value s; the returned builder is new and starts with s1.
  stringBuilder.append(oid)
  configurableProvider.addAlgorithm(stringBuilder.toString(), s)
  return StringBuilder().append(s1)
}

fun closeAndEmptyList(cursor: Cursor): ArrayList<Any?> {
  cursor.close()
  return ArrayList()
}

/**
 * The block runs first with i, then two groups are started in order, i1 before i2.
 */
fun invokeAndWrite(i: Int, content: ComposableBlock, updater: Updater, recorder: GroupRecorder, i1: Int, i2: Int) {
  content.invoke(updater, recorder, i)
  recorder.startGroup(i1)
  recorder.startGroup(i2)
}

fun writeAndGet(number: Number, element: UiElement, s: String, tracker: GroupTracker, i: Int) {
  number.toInt()
  tracker.startGroup(i)
}

/**
 * Multiplication happens before integer division, so 7, 3, 2, 1 gives 21 / 2 = 10, plus 1 = 11; an
 * i2 of zero throws ArithmeticException.
 */
fun scaledSum(i: Int, i1: Int, i2: Int, i3: Int) = i * i1 / i2 + i3
