/*
 * Static helpers live in the companion of TypingProfile: JSON export and import of a typing
 * profile, conversions from collections to arrays and to JSON, coroutine continuation and
 * exception handling, and drawing a key glyph. exportProfile reads AdaptiveKeyModel.cache, the
 * learned words in DevSettings and the MockingbirdStore style data, and writes them as one
 * indented JSON object. importProfile reads that same shape back, checks its format and version,
 * and blends each section into the same stores, adding one plain-language note per section.
 * Adaptive changes from an import are written only by the single adaptive.save() call, which runs
 * only when the "adaptive" plugin is enabled. The other helpers do not depend on each other and
 * share nothing but the constants at the end of the companion.
 */
package unnamed

import android.content.Context
import java.io.Closeable
import java.io.File
import java.io.Serializable
import java.time.Instant
import java.util.ArrayList
import java.util.Collections
import java.util.TreeMap
import org.json.JSONArray
import org.json.JSONObject

/**
 * Every member below lives in the companion object and can be called without an instance;
 * subclasses only have to supply the two abstract appearance setters.
 */
abstract class TypingProfile {

    companion object {
        /**
         * Writes the i elements that start at offset as "[a, b, c]", so i = 0 gives "[]". An
         * element that is the very object self is written as "(this Collection)" and not as its
         * own text. The capacity 3 * i + 2 is only a starting size for the builder.
         */
        fun arrayToString(os: Array<Any?>, offset: kotlin.Int, i: kotlin.Int, self: ArrayCollection): kotlin.String {
            val sb = StringBuilder(3 * i + 2)
            sb.append("[")
            for (j in 0 until i) {
                if (j > 0) sb.append(", ")
                val elem = os.get(offset + j)
                if (elem === self) {
                    sb.append("(this Collection)")
                } else {
                    sb.append(elem)
                }
            }
            return sb.append("]").toString()
        }


        /**
         * Suspends until the CloseResumer registered on continuation resumes it. onClose runs in
         * finally, so it runs after a normal resume and after cancellation alike.
         */
        suspend fun awaitClose(continuation: Completion, onClose: CloseCallback) {
            // Only the coroutine whose context JOB is this exact continuation object may wait
            // here; any other caller goes to Fail.state and onClose is not run.
            if (kotlin.coroutines.coroutineContext[ContextKey.JOB] !== continuation) {
                Fail.state("awaitClose() can only be invoked from the producer context")
                return
            }
            try {
                kotlinx.coroutines.suspendCancellableCoroutine<kotlin.Unit> { rsDisposableHandle ->
                    continuation.registerHandler(CloseResumer(rsDisposableHandle))
                }
            } finally {
                onClose.run()
            }
        }
        /**
         * Empty ranges where fromIndex equals toIndex pass. The bounds test comes before the order
         * test: (2, 5, 4) throws IndexOutOfBoundsException because toIndex is past size, while (3,
         * 1, 4) goes to Fail.argument.
         */
        fun checkFromToIndex(fromIndex: kotlin.Int, toIndex: kotlin.Int, size: kotlin.Int) {
            when {
                fromIndex < 0 || toIndex > size -> throw IndexOutOfBoundsException("fromIndex: $fromIndex, toIndex: $toIndex, size: $size")
                fromIndex > toIndex -> Fail.argument("fromIndex: $fromIndex > toIndex: $toIndex")
            }
        }
        /**
         * A null closeable does nothing. With no cause, any exception from close() reaches the
         * caller unchanged. With a cause, a close failure is added to cause as suppressed and then
         * dropped, so the caller still sees the original exception first.
         */
        @JvmStatic
        fun closeFinally(closeable: Closeable?, cause: kotlin.Throwable?) {
            if (closeable != null) {
                if (cause == null) {
                    closeable.close()
                    return
                }
                try {
                    closeable.close()
                } catch (closeException: Throwable) {
                    KeyboardUtils.addSuppressedSafely(cause, closeException)
                }
            }
        }
        /**
         * An IntArray gets a widened copy of equal length, a LongArray comes back as the same
         * instance, and any other Serializable gives null.
         */
        fun toLongArray(serializable: Serializable): kotlin.LongArray? {
            if (serializable is kotlin.IntArray) {
                return kotlin.LongArray(serializable.size) { serializable[it].toLong() }
            }
            return if (serializable is kotlin.LongArray) serializable else null
        }
        /**
         * Only exactly 1 takes the singular: pluralize(1, "slip", "slips") is "1 slip", while 0
         * and 2 give "0 slips" and "2 slips".
         */
        fun pluralize(i: kotlin.Int, singular: kotlin.String, plural: kotlin.String): kotlin.String {
            return "$i " + (if (i == 1) singular else plural)
        }
        /**
         * Fills every path string in tween.values and then in tween.positions inside a
         * size-by-size square. The save/restore pair keeps the rotation, scale and translation
         * from reaching anything drawn on the canvas afterwards.
         */
        fun drawKeyGlyph(canvas: android.graphics.Canvas, tween: Tween, size: kotlin.Float, colorInt: kotlin.Int, paint: android.graphics.Paint, isPreview: kotlin.Boolean) {
            canvas.save()
            // Rotates by tween.offset degrees about the centre of the square; a zero offset skips
            // the rotation.
            if (tween.offset != 0f) {
                val half = size / 2.0f
                canvas.rotate(tween.offset, half, half)
            }
            // Maps a source that is tween.duration units wide onto size pixels. For example, size
            // 48 and duration 24 draw at twice the scale.
            val scale = size / tween.duration
            canvas.scale(scale, scale)
            // The translation comes after the scale, so its offsets are in source units and not in
            // pixels.
            canvas.translate(-tween.easing, -tween.amplitude)
            val baseAlpha = android.graphics.Color.alpha(colorInt)
            paint.color = colorInt
            paint.style = android.graphics.Paint.Style.FILL
            // Outside preview, paths in tween.values are faded by tween.startTime. A colour alpha
            // of 200 and a startTime of 0.5 give 100. In preview they draw at full alpha.
            paint.alpha = if (isPreview) baseAlpha else (baseAlpha * tween.startTime).toInt()
            for (path in tween.values) {
                canvas.drawPath(PathParser.getCachedPath(path as String), paint)
            }
            // Puts the colour's own alpha back, so paths in tween.positions never get the fade and
            // the paint is left with the alpha taken from colorInt.
            paint.alpha = baseAlpha
            for (path in tween.positions) {
                canvas.drawPath(PathParser.getCachedPath(path as String), paint)
            }
            paint.style = android.graphics.Paint.Style.FILL
            canvas.restore()
        }
        /**
         * Writes a fixed header and the layout, then adds keys, slips, words and style only when
         * each has content, so an empty model exports just the header. includeSamples decides only
         * whether writing samples are added; a stored style profile is written either way. The
         * result is indented by two spaces.
         */
        @JvmStatic
        fun exportProfile(context: Context, includeSamples: Boolean): String {
            val settings = DevSettings(context)
            val result = JSONObject()
                .put("format", "ghost-typing-profile")
                .put("version", 1)
                .put("created", Instant.now().toString())
                .put("source", JSONObject().put("app", "Ghost Keyboard"))
            result.put("layout", "qwerty")
            val adaptive = AdaptiveKeyModel.cache.obtain(context)
            val keys = JSONObject()
            // Copying into a TreeMap sorts the entries by character, so the key order in the
            // output stays the same from run to run. Keys with zero samples are left out.
            for ((key, stats) in TreeMap(adaptive.charStats)) {
                if (stats.samples > 0) {
                    keys.put(
                        key.toString(),
                        JSONObject()
                            .put("dx", roundToThousandth(stats.dx))
                            .put("dy", roundToThousandth(stats.dy))
                            .put("samples", stats.samples),
                    )
                }
            }
            if (keys.length() > 0) result.put("keys", keys)
            val slips = JSONArray()
            // Each stored mistake becomes its own entry with count 1, so a slip made many times
            // shows up as many entries and not as one summed count.
            for (record in adaptive.mistakes) {
                slips.put(
                    JSONObject()
                        .put("pressed", record.pressed.toString())
                        .put("meant", record.meant.toString())
                        .put("count", 1)
                        .put("x", roundToThousandth(record.x))
                        .put("y", roundToThousandth(record.y)),
                )
            }
            if (slips.length() > 0) result.put("slips", slips)
            // Learned words are nested as words.learned, the path importProfile reads them back
            // from.
            val learned = settings.getLearnedWords()
            if (!learned.isEmpty()) result.put(
                "words",
                JSONObject().put("learned", JSONArray(ListUtils.toList(learned))),
            )
            val style = JSONObject()
            // When loadProfile returns null, no "profile" field is written and style may stay
            // empty.
            MockingbirdStore.loadProfile(context)?.let { style.put("profile", it.text) }
            if (includeSamples) {
                val samples = JSONArray()
                for (sample in MockingbirdStore.getSamples(context)) {
                    samples.put(
                        JSONObject()
                            .put("text", sample.text)
                            .put("kind", if (sample.chat) "chat" else "writing"),
                    )
                }
                if (samples.length() > 0) style.put("samples", samples)
            }
            if (style.length() > 0) result.put("style", style)
            return result.toString(2)
        }
        /**
         * Rounds to three decimals through a float multiply: 0.12345 becomes 123.45, rounds to 123
         * and gives 0.123.
         */
        fun roundToThousandth(value: kotlin.Float): kotlin.Double =
            Math.round(value * 1000f) / 1000.0

        /**
         * ß is replaced with "ss" first because canonical decomposition leaves it as one letter.
         * NFD then splits accented letters into a base letter plus combining marks, and \p{Mn}
         * removes those marks, so "Straße café" becomes "Strasse cafe". The pattern is compiled
         * again on every call.
         */
        @JvmStatic
        fun stripAccents(s: kotlin.String): kotlin.String {
            val normalized = java.text.Normalizer.normalize(
                StringChecks.replace(s, "\u00df", "ss"),
                java.text.Normalizer.Form.NFD,
            )
            val pattern = java.util.regex.Pattern.compile("\\p{Mn}+")
            val matcher = pattern.matcher(normalized)
            return matcher.replaceAll("")
        }
        /**
         * Returns a continuation for k. A target that is not a ReusableContinuationHost always
         * gets a new ClaimableContinuation with mode 1. A host either hands back the continuation
         * held in its slot, reset for reuse, or gets a new one with mode 2.
         */
        fun tryClaimContinuation(k: ResumeTarget): ClaimableContinuation? {
            if (k !is ReusableContinuationHost) {
                return ClaimableContinuation(k, 1)
            }
            val host = k
            var claimed: ClaimableContinuation? = null
            // Spins until the reusable slot is either empty or taken over from its current holder.
            while (true) {
                // The slot holds one of four things: null, a ClaimableContinuation that can be
                // taken, the claimed sentinel, or a Throwable.
                val obj = ReusableContinuationHost.CLAIM_STATE.get(host)
                if (obj == null) {
                    // An empty slot is marked with the sentinel and nothing is claimed, so the
                    // call ends by building a new continuation with mode 2.
                    ReusableContinuationHost.CLAIM_STATE.set(host, KeyboardUtils.reusableClaimedSentinel)
                    break
                }
                if (obj is ClaimableContinuation) {
                    val claimedMarker = KeyboardUtils.reusableClaimedSentinel
                    // The compare-and-set lets only one caller take a given continuation. If the
                    // slot changed after it was read, the loop reads it again.
                    if (ReusableContinuationHost.CLAIM_STATE.compareAndSet(host, obj, claimedMarker)) {
                        claimed = obj
                        break
                    } else if (ReusableContinuationHost.CLAIM_STATE.get(host) !== obj) {
                        continue
                    }
                } else if (obj !== KeyboardUtils.reusableClaimedSentinel && !(obj is Throwable)) {
                    Fail.inconsistent(obj, "Inconsistent state ")
                    return null
                }
            }
            val claimedOrNull: ClaimableContinuation? = claimed
            if (claimedOrNull != null) {
                val continuation = claimedOrNull
                val state = ClaimableContinuation.STATE.get(continuation)
                // A claimed continuation is reused unless it has completed with a resume token.
                // Before it is returned, its decision/index field and its state are set back to
                // the active values.
                val tryResume = if (state !is CompletedState || state.resumeToken == null) {
                    ClaimableContinuation.DECISION_AND_INDEX.set(continuation, 536870911)
                    ClaimableContinuation.STATE.set(continuation, ActiveState.INSTANCE)
                    continuation
                } else {
                    // A continuation that completed with a resume token is detached and not
                    // reused, so a new one is built below.
                    continuation.detachChild()
                    null
                }
                if (tryResume != null) {
                    return tryResume
                }
            }
            return ClaimableContinuation(k, 2)
        }
        /**
         * The context's own EXCEPTION_HANDLER gets the first chance. Without one, the exception
         * goes to KeyboardUtils.handleCoroutineException.
         */
        @JvmStatic
        fun handleCoroutineException(p: ContextChain, e: kotlin.Throwable) {
            try {
                val exceptionHandler = p.get(ContextKey.EXCEPTION_HANDLER) as FailureHandler?
                if (exceptionHandler != null) {
                    exceptionHandler.handle(e)
                    return
                }
            } catch (exception: Throwable) {
                // If the handler itself throws, the fallback receives e unchanged when the handler
                // rethrew e. Otherwise it receives a RuntimeException that wraps the handler's
                // failure with e attached as suppressed, so both failures reach the fallback.
                val runtimeException = if (e === exception) {
                    e
                } else {
                    val structuredException = RuntimeException("Exception while trying to handle coroutine exception", exception)
                    KeyboardUtils.addSuppressedSafely(structuredException, e)
                    structuredException
                }
                KeyboardUtils.handleCoroutineException(p, runtimeException as kotlin.Throwable)
                return
            }
            KeyboardUtils.handleCoroutineException(p, e)
        }
        /**
         * Throws FileException with a user-facing message when the text is not JSON, has the wrong
         * format, or has a version other than 1; a missing version reads as 0 and is rejected.
         * After those checks, missing sections are skipped and other problems become notes in the
         * returned AnalysisResult.
         */
        @JvmStatic
        fun importProfile(context: Context, text: kotlin.String): AnalysisResult {
            val parsed = runCatching { JSONObject(text) }.getOrElse {
                throw FileException("That file isn't JSON")
            }
            if (parsed.optString("format") != "ghost-typing-profile") {
                throw FileException("That file isn't a Ghost typing profile (no \"format\": \"ghost-typing-profile\")")
            }
            if (parsed.optInt("version", 0) != 1) {
                throw FileException("That typing profile is version ${parsed.opt("version")}; this keyboard reads version 1")
            }
            val settings = DevSettings(context)
            val notes = ArrayList<kotlin.String>()
            // Whether the "adaptive" plugin is on decides whether key aims and slips are applied,
            // and whether the model is saved at the end.
            val adaptiveOn = PluginSettings.isPluginEnabled(settings, "adaptive")
            val adaptive = AdaptiveKeyModel.cache.obtain(context)
            // A profile with no layout is treated as qwerty.
            val layout = parsed.optString("layout", "qwerty")

            val keys = parsed.optJSONObject("keys")
            if (keys != null) {
                if (layout != "qwerty") {
                    notes.add("Key aims skipped: they are for $layout, and this keyboard reads qwerty")
                } else if (!adaptiveOn) {
                    notes.add("Key aims skipped: add Adaptive keys to use them")
                } else {
                    var applied = 0
                    for (name in keys.keys()) {
                        val entry = keys.optJSONObject(name) ?: continue
                        // Only a name that is one lowercase letter from a to z is used, so "A" or
                        // "ab" is skipped; the later lowercase call leaves these names unchanged.
                        if (name.length != 1 || name[0] !in 'a'..'z') continue
                        val key = name[0]
                        val dx = entry.optDouble("dx", 0.0).toFloat()
                        val dy = entry.optDouble("dy", 0.0).toFloat()
                        // An entry with no samples count is weighed as 50 samples.
                        val samples = entry.optInt("samples", 50)
                        val letter = Character.toLowerCase(key)
                        if (letter.isLetter() && samples > 0) {
                            val stats = adaptive.charStats.getOrPut(letter) { AimStats() }
                            // Blends the imported aim into the stored one as a mean weighted by
                            // samples. A stored dx of 0.2 over 100 samples and an imported 0.5
                            // over 50 give (20 + 25) / 150 = 0.3. Imported offsets are first
                            // clamped to ±1.5. The stored count is capped at 100000, while the
                            // mean divides by the uncapped sum.
                            val newTotal = kotlin.math.min(100_000, stats.samples + samples)
                            val existing = samples.toFloat()
                            stats.dx = (stats.dx * stats.samples + dx.coerceIn(-1.5f, 1.5f) * existing) / (stats.samples + samples)
                            stats.dy = (stats.dy * stats.samples + dy.coerceIn(-1.5f, 1.5f) * existing) / (stats.samples + samples)
                            stats.samples = newTotal
                            adaptive.dirty = true
                        }
                        applied++
                    }
                    notes.add(pluralize(applied, "key aim", "key aims") + " blended in")
                }
            }

            val slips = parsed.optJSONArray("slips")
            if (slips != null) {
                if (!adaptiveOn) {
                    notes.add("Slips skipped: add Adaptive keys to use them")
                } else {
                    var applied = 0
                    for (i in 0 until slips.length()) {
                        val entry = slips.optJSONObject(i) ?: continue
                        // singleOrNull skips any value that is not exactly one character. After
                        // that, both letters must be from a to z and must differ.
                        val pressed = entry.optString("pressed").singleOrNull() ?: continue
                        val meant = entry.optString("meant").singleOrNull() ?: continue
                        if (pressed !in 'a'..'z' || meant !in 'a'..'z' || pressed == meant) continue
                        // x and y are optional; mistake records are added only when both are
                        // present.
                        val x = if (entry.has("x")) entry.optDouble("x").toFloat() else null
                        val y = if (entry.has("y")) entry.optDouble("y").toFloat() else null
                        val count = entry.optInt("count", 1)
                        val key = Character.toLowerCase(pressed)
                        val meantKey = Character.toLowerCase(meant)
                        // A slip between keys that have no entry in keyPositions records nothing.
                        val pressedPos = adaptive.keyPositions[key]
                        if (pressedPos != null) {
                            val meantPos = adaptive.keyPositions[meantKey]
                            if (meantPos != null) {
                                // count is clamped to 1..500, then capped at 60 for the touch
                                // weight and at 20 for the number of mistake records. A count of
                                // 100 gives a weight of 60 and 20 records.
                                val clampedCount = count.coerceIn(1, 500)
                                // The slip is learned as a touch on the meant key, shifted 0.6 of
                                // the way toward the pressed key. For example, a pressed x of
                                // 0.3 and a meant x of 0.1 give an x shift of 0.12.
                                adaptive.recordTouch(
                                    meantKey,
                                    ((pressedPos.first as Number).toFloat() - (meantPos.first as Number).toFloat()) * 0.6f,
                                    ((pressedPos.second as Number).toFloat() - (meantPos.second as Number).toFloat()) * 0.6f,
                                    clampedCount.coerceAtMost(60),
                                )
                                if (x != null && y != null) {
                                    val ghosts = clampedCount.coerceAtMost(20)
                                    repeat(ghosts) {
                                        adaptive.mistakes.addLast(
                                            MistakeRecord(x.coerceIn(0f, 1f), y.coerceIn(0f, 1f), key, meantKey),
                                        )
                                    }
                                }
                                // New records go on the end, so removing from the front keeps the
                                // newest 400 mistakes.
                                while (adaptive.mistakes.size > 400) adaptive.mistakes.removeFirst()
                                adaptive.dirty = true
                            }
                        }
                        applied += entry.optInt("count", 1)
                    }
                    notes.add(pluralize(applied, "slip", "slips") + " learned")
                }
            }
            // Saves once, after both sections, and only when the adaptive plugin is on, which is
            // the only case where they changed the model.
            if (adaptiveOn) adaptive.save()

            val words = parsed.optJSONObject("words")
            if (words != null) {
                val list = words.optJSONArray("learned")
                if (list != null) {
                    var applied = 0
                    for (i in 0 until list.length()) {
                        // Each word is trimmed and kept only if it is non-empty, at most 40
                        // characters long, and contains no character that AppUtils.isWordBreak
                        // marks as a word break.
                        val word = list.optString(i).trim().toString()
                        val ok = word.isNotEmpty() && word.length <= 40 && word.none { AppUtils.isWordBreak(it) }
                        if (ok) {
                            settings.addLearnedWord(word)
                            applied++
                        }
                    }
                    notes.add(pluralize(applied, "word", "words") + " added to autocorrect")
                }
            }

            val source = parsed.optJSONObject("source")
            // Joins the non-blank app and model names with ", ". The result is null when source is
            // missing or both names are blank.
            val exportedFrom = source?.let { src ->
                val bits = listOf(src.optString("app"), src.optString("model")).filter { !it.isBlank() }
                bits.joinToString(", ").takeIf { !it.isBlank() }
            }

            val style = parsed.optJSONObject("style")
            if (style != null) {
                if (!PluginSettings.isPluginEnabled(settings, "mockingbird")) {
                    notes.add("Writing style skipped: add Mockingbird to use it")
                } else {
                    // A blank or missing profile leaves the stored one alone. Otherwise
                    // mockingbird_profile.json is replaced whole, with the text capped at 6000
                    // characters, the current time, and a provider label built from exportedFrom.
                    style.optString("profile").takeIf { !it.isBlank() }?.let {
                        val provider = "Imported" + (exportedFrom?.let { from -> " from $from" } ?: "")
                        val profileText = it.take(6000)
                        val now = System.currentTimeMillis()
                        // The sample count is read before any samples from this same import are
                        // added below.
                        val sampleCount = MockingbirdStore.getSamples(context).size
                        val file = File(context.filesDir, "mockingbird_profile.json")
                        val json = JSONObject()
                            .put("text", profileText)
                            .put("at", now)
                            .put("samples", sampleCount)
                            .put("provider", provider)
                            .put("model", "")
                            .toString()
                        AppUtils.writeText(file, json)
                        notes.add("Style profile replaced")
                    }
                    val samples = style.optJSONArray("samples")
                    if (samples != null) {
                        var applied = 0
                        for (i in 0 until samples.length()) {
                            val entry = samples.optJSONObject(i) ?: continue
                            val sampleText = entry.optString("text").takeIf { !it.isBlank() } ?: continue
                            // Any kind other than "chat" is stored as writing, which matches the
                            // two values exportProfile writes.
                            val chat = entry.optString("kind") == "chat"
                            MockingbirdStore.addSample(
                                context, sampleText, if (chat) "imported.chat" else "imported",
                                chat,
                            )
                            applied++
                        }
                        notes.add(pluralize(applied, "writing sample", "writing samples") + " added")
                    }
                }
            }

            // This guarantees the result always carries at least one note.
            if (notes.isEmpty()) notes.add("Nothing in it this keyboard reads")
            // The optional report is capped at 4000 characters and returned with the source label
            // and the notes; it is not stored anywhere.
            val report = parsed.optString("report").takeIf { !it.isBlank() }?.take(4000)
            return AnalysisResult(report, exportedFrom, notes)
        }
        /**
         * Builds six presets, each an id, a label and an instruction. Only the translate preset
         * depends on settings, through the chosen language.
         */
        @JvmStatic
        fun rewritePresets(settings: DevSettings): kotlin.collections.List<RewritePreset> {
            val language = settings.prefs.getString("rewrite_language", DevSettings.defaults["rewrite_language"] as String)!!
            // Keeps only letters, spaces and hyphens, trims the result and caps it at 40
            // characters, so "French!" becomes "French". If nothing is left, "Spanish" is used.
            val filtered = language.filter { it.isLetter() || it == ' ' || it == '-' }.trim().toString().take(40)
            val lang = filtered.ifEmpty { "Spanish" }
            return CollectionUtilsKt.listOfArray(
                RewritePreset(
                    "fix",
                    "Fix",
                    "Fix the spelling, grammar and punctuation. Change nothing else: keep the wording, the tone and the length.",
                ),
                RewritePreset(
                    "shorter",
                    "Shorter",
                    "Say the same thing in fewer words. Keep the meaning, the tone and every fact.",
                ),
                RewritePreset(
                    "formal",
                    "Formal",
                    "Make it more formal and professional. Keep the meaning and every fact; do not make it longer than it needs to be.",
                ),
                RewritePreset(
                    "casual",
                    "Casual",
                    "Make it more casual and relaxed, as a message to a friend. Keep the meaning and every fact.",
                ),
                RewritePreset(
                    "friendly",
                    "Friendlier",
                    "Make it warmer and friendlier. Keep the meaning and every fact, and keep it about as long.",
                ),
                RewritePreset(
                    "translate",
                    "\u2192 $lang",
                    "Translate it into $lang, as a fluent speaker would write it. Keep the tone, the names and any code or links as they are.",
                ),
            )
        }
        /**
         * Adding EmptyContexts.EMPTY returns p unchanged. Otherwise the elements of other are
         * folded onto p one at a time by ContextMerger(1).
         */
        fun plusContext(p: ContextChain, other: ContextChain): ContextChain =
            if (other === EmptyContexts.EMPTY) p else other.fold(p, ContextMerger(1)) as ContextChain
        /**
         * fromIndex is inclusive and toIndex exclusive, so equal indices change nothing; indices
         * outside the array throw from the array access.
         */
        fun fillNulls(os: Array<Any?>, fromIndex: kotlin.Int, toIndex: kotlin.Int) {
            for (i in fromIndex until toIndex) {
                os.set(i, null)
            }
        }
        /**
         * Exposed to Java as setOf. No arguments give the shared EmptySets.EMPTY and one argument
         * gives Collections.singleton. More arguments give a LinkedHashSet that keeps first-seen
         * order and drops repeats, so (a, b, a) becomes [a, b].
         */
        @JvmStatic @JvmName("setOf")
        fun setOfAll(vararg os: Any?): Set<Any?> {
            val length = os.size
            if (length != 0) {
                if (length != 1) {
                    val set = LinkedHashSet<Any?>(MapSizing.capacityFor(os.size))
                    for (element in os) {
                        set.add(element)
                    }
                    return set
                }
                return Collections.singleton(os[0])
            }
            return EmptySets.EMPTY
        }
        /**
         * A null prefix gives false and an empty prefix gives true for any bs. When bs is shorter
         * than the prefix the result is false; otherwise the leading bytes are compared one by
         * one.
         */
        fun hasPrefix(bs: ByteArray, prefix: ByteArray?): Boolean {
            if (prefix != null && bs.size >= prefix.size) {
                for (i in prefix.indices) {
                    if (bs[i] != prefix[i]) {
                        return false
                    }
                }
                return true
            }
            return false
        }
        /**
         * Copies into an array sized from collection.size, but trusts the iterator over that size.
         * If the iterator yields fewer elements, the result is a trimmed copy; if it yields more,
         * the array grows. An empty collection returns the shared EMPTY_ARRAY.
         */
        fun toObjectArray(collection: Collection<*>): Array<Any?> {
            val size = collection.size
            if (size != 0) {
                val iterator = collection.iterator()
                if (iterator.hasNext()) {
                    var result = arrayOfNulls<Any>(size)
                    var i = 0
                    while (true) {
                        val filled = i + 1
                        result.set(i, iterator.next())
                        if (filled >= result.size) {
                            if (!iterator.hasNext())
                                return result
                            // Grows by about half: filled 4 gives (13 >>> 1) = 6. Once 3 * filled
                            // + 1 wraps past the unsigned 32-bit range, the result is no larger
                            // than filled and the fixed cap is used instead; a count already at
                            // that cap throws OutOfMemoryError.
                            val newCapacity = (filled * 3 + 1).ushr(1)
                            var newLength = newCapacity
                            if (newCapacity <= filled) {
                                newLength = 2147483645
                                if (filled >= 2147483645) throw OutOfMemoryError()
                            }
                            result = result.copyOf(newLength)
                        } else if (!iterator.hasNext()) {
                            return result.copyOf(filled)
                        }
                        i = filled
                    }
                }
            }
            return EMPTY_ARRAY
        }
        /**
         * Fills the caller's array when it is large enough. Otherwise it creates an array of the
         * same component type sized to the collection and grows or trims it as in toObjectArray.
         */
        fun toTypedArray(collection: Collection<*>, array: Array<Any?>): Array<Any?> {
            val size = collection.size
            if (size == 0) {
                if (array.isNotEmpty()) {
                    // An empty collection writes null into position 0 of a non-empty array, which
                    // marks where the contents end.
                    array.set(0, null)
                    return array
                }
            } else {
                val iterator = collection.iterator()
                if (iterator.hasNext()) {
                    var destination: Array<Any?> =
                        if (size <= array.size) {
                            array
                        } else {
                            java.lang.reflect.Array.newInstance(array.javaClass.componentType, size) as Array<Any?>
                        }
                    var i = 0
                    while (true) {
                        val filled = i + 1
                        destination[i] = iterator.next()
                        if (filled >= destination.size) {
                            if (!iterator.hasNext())
                                return destination
                            val newCapacity = (filled * 3 + 1).ushr(1)
                            var newLength = newCapacity
                            if (newCapacity <= filled) {
                                newLength = 2147483645
                                if (filled >= 2147483645) throw OutOfMemoryError()
                            }
                            destination = destination.copyOf(newLength) as Array<Any?>
                        } else if (!iterator.hasNext()) {
                            // When writing into the caller's array, a null is placed just after
                            // the last element to mark the end. This index is always in range,
                            // because a completely full array returns earlier. A newly created
                            // array is trimmed instead.
                            return if (destination === array) {
                                array.set(filled, null)
                                array
                            } else {
                                destination.copyOf(filled) as Array<Any?>
                            }
                        }
                        i = filled
                    }
                }
                // This point is reached when size was non-zero but the iterator gave nothing;
                // position 0 is then nulled as in the empty case.
                if (array.isNotEmpty()) {
                    array.set(0, null)
                }
            }
            return array
        }
        /**
         * Converts a value to something JSONObject or JSONArray accepts, recursing into elements.
         * null becomes JSONObject.NULL and JSON values pass through. Collections and arrays,
         * including primitive arrays read through reflection, become JSONArray, and maps become
         * JSONObject. Boxed primitives and strings are kept as they are, other java.* objects
         * become their toString, and anything else gives null.
         */
        fun toJsonValue(o: Any?): Any? {
            if (o == null) return JSONObject.NULL
            if (o is JSONArray) return o
            if (o is JSONObject) return o
            if (o == JSONObject.NULL) return o
            try {
                when {
                    o is Collection<*> -> {
                        return JSONArray().apply {
                            o.forEach { put(toJsonValue(it)) }
                        }
                    }

                    o.javaClass.isArray -> {
                        val jSONArray = JSONArray()
                        var i = 0
                        val length = java.lang.reflect.Array.getLength(o)
                        while (i < length) {
                            jSONArray.put(toJsonValue(java.lang.reflect.Array.get(o, i)))
                            i++
                        }
                        return jSONArray
                    }

                    o is Map<*, *> -> {
                        return JSONObject().apply {
                            // A key that is not a String makes the cast throw. The catch below
                            // turns this into null for the whole map.
                            o.forEach { put(it.key as String, toJsonValue(it.value)) }
                        }
                    }

                    o is Boolean || o is Byte || o is Char || o is Double || o is Float || o is Int || o is Long || o is Short -> return o
                    o is String -> return o
                    o.javaClass.`package`.name.startsWith("java.") -> {
                        return o.toString()
                    }

                    else -> {
                        return null
                    }
                }
            } catch (e: Exception) {
                return null
            }
        }


        /**
         * Shared zero-length array that toObjectArray returns for empty collections.
         */
        val EMPTY_ARRAY = arrayOf<Any?>()
        val CLOSED_EMPTY_MARKER = Marker("CLOSED_EMPTY", 3)
        val NULL_MARKER = Marker("NULL", 3)
        val OVERFLOW_SUSPEND = OverflowMode(2)
        val OVERFLOW_DROP_OLDEST = OverflowMode(0)
        val OVERFLOW_DROP_LATEST = OverflowMode(1)

        /**
         * Matchers for three Android framework class names, held once here so they can be reused.
         */
        val LIST_VIEW_CLASS: ViewClassMatcher =
            ViewClassMatcher("android.widget.ListView")
        val RADIO_GROUP_CLASS: ViewClassMatcher =
            ViewClassMatcher("android.widget.RadioGroup")
        val MENU_ITEM_CLASS: ViewClassMatcher =
            ViewClassMatcher("android.view.MenuItem")

        val DISPATCHER_KEY = ContextKey(13)
    }
    /**
     * Abstract and not called anywhere in this class; each subclass decides how to apply it.
     */
    abstract fun setAppearanceLightNavigationBars(isLight: Boolean)

    abstract fun setAppearanceLightStatusBars(isLight: Boolean)
}
