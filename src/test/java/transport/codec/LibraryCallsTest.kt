/*
 * Checks library code of the app directly under Robolectric, mostly through PayloadConverter
 * instances whose results for the same method depend on the instance. Those tests cover a SQL
 * query over transport contexts and events, JSON readers, bundle restorers, installer lookup, and
 * result and listener hand-off. Later tests cover an ad adapter's posting to the main looper,
 * small numeric and range helpers, coroutine result dispatch, the Glide request defaults and log
 * tags. Tests share no state: each builds its own input from an in-memory database, JsonReader
 * over strings, or hand-filled Bundles.
 */
package transport.codec

import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.util.Base64
import android.util.JsonReader
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.MutableLiveData
import app.ads.ScarAdapter
import app.wallpaper.alarm.*
import app.wallpaper.core.Provider
import app.wallpaper.service.logDebug
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.model.stream.HttpGlideUrlLoader
import com.bumptech.glide.load.resource.bitmap.Downsampler
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import scarcommon.AdapterConfig
import scarcommon.Category
import scarmodels.AdRequest
import testing.TestApp.app
import java.io.StringReader
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

@RunWith(RobolectricTestRunner::class)
class LibraryCallsTest {

    private fun json(text: String) = JsonReader(StringReader(text))

    @Test
    fun contextQueryListsTheContextsThatHaveEvents() {
        // SQLiteDatabase.create(null) opens an in-memory database, so both tables exist only for
        // this test.
        val db = SQLiteDatabase.create(null)
        db.execSQL("CREATE TABLE transport_contexts (_id INTEGER PRIMARY KEY, backend_name TEXT, priority INTEGER, extras TEXT)")
        db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, context_id INTEGER)")
        // Context 1 gets extras of the single byte 7, Base64 encoded with flag 0 (DEFAULT);
        // context 3 gets no events below, so the query must leave it out.
        db.execSQL("INSERT INTO transport_contexts VALUES (1, 'cct', 2, '" + Base64.encodeToString(byteArrayOf(7), 0) + "'), (2, 'log', 0, NULL), (3, 'idle', 1, NULL)")
        db.execSQL("INSERT INTO events (context_id) VALUES (1), (1), (2)")
        // Results are sorted by backend name because the query's order is not asserted; priority 2
        // maps to HIGHEST and 0 to DEFAULT, and extras are decoded back to bytes or left null.
        val contexts = (PayloadConverter.CONTEXT_QUERY.apply(db) as List<*>).map { it as g3.b_2 }.sortedBy { it.backendName }
        assertEquals(listOf("cct", "log"), contexts.map { it.backendName })
        assertEquals(listOf(o3.a_2.HIGHEST, o3.a_2.DEFAULT), contexts.map { it.priority })
        assertArrayEquals(byteArrayOf(7), contexts[0].extras)
        assertNull(contexts[1].extras)
    }

    @Test
    fun binaryImagesParseWithRequiredPropertiesAndKind18HandsOver() {
        // Flag 2 is Base64.NO_WRAP, so the uuid string has no trailing newline; the parser decodes
        // it back to abc.
        val uuid = Base64.encodeToString("abc".toByteArray(), 2)
        // The unknown extra key with a nested object is skipped without failing the parse.
        val image = PayloadConverter.CONTEXT_QUERY.e(json("""{"baseAddress": 5, "extra": {"a": [1]}, "size": 9, "name": "lib", "uuid": "$uuid"}""")) as x7.n_2
        assertEquals(listOf(5L, 9L), listOf(image.baseAddress, image.size))
        assertEquals("lib" to "abc", image.name to image.uuid)
        // Without baseAddress and size the reader throws, naming both missing properties in that
        // order.
        val missing = assertThrows(IllegalStateException::class.java) { PayloadConverter.CONTEXT_QUERY.e(json("""{"name": "lib"}""")) }
        assertEquals("Missing required properties: baseAddress size", missing.message)
        // FRAME_BUNDLE reads the same JSON into a plain map instead of an image object.
        assertEquals(mapOf("name" to "lib"), PayloadConverter.FRAME_BUNDLE.e(json("""{"name": "lib"}""")))
    }

    @Test
    fun extractorsFramesInstallerAndReports() {
        assertTrue(PayloadConverter.CONTEXT_QUERY.f().single() is d4.w_2)
        assertTrue(PayloadConverter.ORIGIN_BUNDLE.l(Uri.EMPTY, emptyMap<String, Any>()).single() is c4.c_2)
        assertTrue(PayloadConverter.PROVIDER_BUNDLE.f().single() is w3.b_2)

        val converter = PayloadConverter.CONTEXT_QUERY
        // Two argument sets are accepted and two rejected; the first argument alone changes the
        // outcome for the same values 77, 76, 76, 0.
        assertTrue(converter.evaluate(3, 67, 79, 77, 77) && converter.evaluate(2, 77, 76, 76, 0))
        assertFalse(converter.evaluate(3, 77, 76, 76, 0) || converter.evaluate(3, 1, 2, 3, 4))

        // With no installer recorded h returns an empty string; once one is set, the space and
        // slash in its name become underscores.
        assertEquals("", converter.h(app))
        app.packageManager.setInstallerPackageName(app.packageName, "a store/app")
        assertEquals("a_store_app", converter.h(app))

        // BUNDLE_SOURCE serialises the two fields as compact JSON under the keys sdkVersion and
        // installationUuid.
        val bytes = PayloadConverter.BUNDLE_SOURCE.apply(x7.a0_2("1.2", "id")) as ByteArray
        assertEquals("""{"sdkVersion":"1.2","installationUuid":"id"}""", String(bytes))
    }

    @Test
    fun bundlesRestoreEachKindWithItsDefaults() {
        // An empty Bundle yields an empty media id and the shared default instances for live
        // configuration and clipping, checked by identity.
        val item = PayloadConverter.QUERY_BUNDLE.k(Bundle()) as p3.q0_2
        assertEquals("", item.mediaId)
        assertSame(p3.q0_2.g_2.t, item.liveConfiguration)
        assertSame(p3.q0_2.e_2.u, item.clipping)
        // TRACK_BUNDLE needs key "0" and throws IllegalArgumentException without it; percent is -1
        // when key "1" is absent and the stored float otherwise.
        assertEquals(-1f, (PayloadConverter.TRACK_BUNDLE.k(Bundle().apply { putInt("0", 1) }) as p3.z0_2).percent)
        assertEquals(50f, (PayloadConverter.TRACK_BUNDLE.k(Bundle().apply { putInt("0", 1); putFloat("1", 50f) }) as p3.z0_2).percent)
        assertThrows(IllegalArgumentException::class.java) { PayloadConverter.TRACK_BUNDLE.k(Bundle()) }
        // ROUTE_BUNDLE fills a missing position with a fixed default and leaves the media item
        // null.
        val position = PayloadConverter.ROUTE_BUNDLE.k(Bundle()) as p3.d1_2.e_2
        assertEquals(-9223372036854775807L, position.positionMs)
        assertNull(position.mediaItem)
        // The inner group stores 3 under "0"; without key "1" the restored marker covers indices
        // 0, 1 and 2, while an empty int array under "1" gives none.
        val group = Bundle().apply { putInt("0", 3) }
        val all = PayloadConverter.MARKER_BUNDLE.k(Bundle().apply { putBundle("0", group) }) as d5.k_2.a_2
        assertEquals(listOf(0, 1, 2), all.trackIndices)
        val none = PayloadConverter.MARKER_BUNDLE.k(Bundle().apply { putBundle("0", group); putIntArray("1", IntArray(0)) }) as d5.k_2.a_2
        assertTrue(none.trackIndices.isEmpty())
        // A converter built from the number 7 restores an empty bundle as a timeline with no
        // windows.
        val timeline = PayloadConverter(7).k(Bundle()) as p3.s1_2.c_2
        assertEquals(0, timeline.windows.size)
    }

    @Test
    fun resultsAndListenersAreHandedOn() {
        // Clears earlier logs so the search sees only what onActivityResult writes for result code
        // -1.
        ShadowLog.clear()
        PayloadConverter.CONTEXT_QUERY.onActivityResult(n9.d_2(-1, null))
        assertTrue(ShadowLog.getLogs().any { it.msg.startsWith("openImageActivity - result: ActivityResult{resultCode=-1") })
        var error: p3.s_2? = null
        // The listener passed to d is called back with an error whose code is 1003.
        PayloadConverter.CONTEXT_QUERY.d(p3.d1_2.d_2 { error = it })
        assertEquals(1003, error!!.errorCode)
        var told = false
        // b calls its listener before returning, so told is already true.
        PayloadConverter.CONTEXT_QUERY.b(t3.i_2.a_2 { told = true })
        assertTrue(told)
    }

    @Test
    fun scarAdapterPostsOnlyTheLoad() {
        // The interstitial placement has a cached signal entry; the rewarded placement does not.
        val adapter = ScarAdapter(AdapterConfig())
        adapter.cache.b["placement"] = scarsignals.SignalEntry()
        adapter.loadInterstitialAd(app, AdRequest("placement"), object : Category {})
        adapter.loadRewardedAd(app, AdRequest("other"), object : scarcommon.RewardedCategory {})
        // Loading queues work on the main looper instead of running it inline; one idle() drains
        // it all.
        assertFalse(shadowOf(Looper.getMainLooper()).isIdle)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle)
    }

    @Test
    fun providerGivesThePlatformDefaultsValues() {
        // Twenty calls must give more than one distinct value.
        assertTrue((1..20).map { Provider.value() }.toSet().size > 1)
    }

    @Test
    fun helpersDoWhatTheirCommentsSay() {
        // coerceValue clamps into [min, max]: 15 becomes 10, -3 becomes 0 and 5 stays; a min above
        // max throws.
        assertEquals(listOf(10, 0, 5), listOf(coerceValue(15, 0, 10), coerceValue(-3, 0, 10), coerceValue(5, 0, 10)))
        assertThrows(IllegalArgumentException::class.java) { coerceValue(1, 2, 1) }
        // compareNullable orders null before any value and treats two nulls as equal.
        assertEquals(listOf(0, -1, 1, -1), listOf(compareNullable<Int>(null, null), compareNullable(null, 1), compareNullable(1, null), compareNullable(1, 2)))
        // The result is never negative for a positive divisor: -7 = -3 × 3 + 2, so 2 rather than
        // -1.
        assertEquals(2, positiveMod(-7, 3))
        // descendingRange counts down inclusively, and withStep keeps that direction, turning step
        // 2 into -2; step 0 throws.
        assertEquals(listOf(3, 2, 1), descendingRange(3, 1).toList())
        assertEquals(-2, descendingRange(5, 1).withStep(2).step)
        assertThrows(IllegalArgumentException::class.java) { (1..5).withStep(0) }
        assertEquals(0..4, rangeUntil(0, 5))
        // An end of Int.MIN_VALUE yields an empty range instead of wrapping around to
        // Int.MAX_VALUE.
        assertTrue(rangeUntil(0, Int.MIN_VALUE).isEmpty())
        // hashLong combines the high and low 32 bits: 1 shl 32 has high word 1 and low word 0,
        // giving 1, and 5 gives 5.
        assertEquals(listOf(1, 5), listOf(hashLong(1L shl 32), hashLong(5L)))
        assertEquals(listOf(true, true, false), listOf(isOneOrTwo(1), isOneOrTwo(2), isOneOrTwo(3)))
        val error = Exception("a")
        // Adding the exception to itself does not throw, and after both calls only one suppressed
        // exception is recorded.
        error.addSuppressedException(error)
        error.addSuppressedException(Exception("b"))
        assertEquals(1, error.suppressed.size)

        // The owner is already RESUMED, so an observer on it is active at once.
        val owner = object : LifecycleOwner {
            val registry = LifecycleRegistry(this).apply { currentState = Lifecycle.State.RESUMED }
            override fun getLifecycle() = registry
        }
        val seen = mutableListOf<Int>()
        // observeChanges delivers the current value 4 immediately on registration.
        MutableLiveData(4).observeChanges(owner) { seen.add(it) }
        assertEquals(listOf(4), seen)
    }

    /**
     * Keeps whatever h receives, and reports an empty coroutine context from c.
     */
    private class Recorder : fa.d_2<Int> {
        var result: Any? = null
        override fun c(): CoroutineContext = EmptyCoroutineContext
        override fun h(result: Any?) {
            this.result = result
        }
    }

    /**
     * Returns the given state from i, so the test controls what dispatchResult reads.
     */
    private class Task(private val state: Any?) : va.z_2<Int>() {
        override fun i() = state
    }

    @Test
    fun dispatchResultResumesWithTheFailureOrTheValue() {
        val direct = Recorder()
        // With false the value 7 reaches the recorder as is.
        dispatchResult(Task(7), direct, false)
        assertEquals(7, direct.result)

        val inner = Recorder()
        val failure = IllegalStateException("x")
        // With true and the recorder wrapped in xa.c_2, a failure state arrives as a failed Result
        // carrying the same exception.
        dispatchResult(Task(failure), xa.c_2(inner, 1), true)
        assertSame(failure, (inner.result as Result<*>).exceptionOrNull())
    }

    @Test
    fun glideAppliesTheModulesOptionsAndLogsAreTaggedByCaller() {
        // Building a request is enough to see the defaults applied to it: DATA disk caching,
        // RGB_565 decoding and a 60000 ms HTTP timeout.
        val request = Glide.with(app).load("http://127.0.0.1/x.png")
        assertEquals(DiskCacheStrategy.DATA, request.diskCacheStrategy)
        assertEquals(DecodeFormat.PREFER_RGB_565, request.options.get(Downsampler.DECODE_FORMAT))
        assertEquals(60000, request.options.get(HttpGlideUrlLoader.TIMEOUT))

        ShadowLog.clear()
        logDebug("hello")
        // The tag ends with # and the calling class's simple name.
        assertEquals("WALL_tidepool4#LibraryCallsTest", ShadowLog.getLogs().single { it.msg == "hello" }.tag)
        // ErrorLogger joins its first two arguments into the tag P#T and logs at ERROR level.
        logging.ErrorLogger.log("P#", "T", "m", Exception())
        assertEquals(Log.ERROR, ShadowLog.getLogsForTag("P#T").single().type)
    }
}
