/*
 * Schedules, cancels and checks a repeating wallpaper-change alarm, and also holds small numeric,
 * range and comparison helpers. All three alarm functions build the same broadcast PendingIntent
 * from createAlarmIntent with request code 10000. That is how cancelWallpaperChanger and
 * checkWallpaperAlarm find what scheduleWallpaperChanger registered. checkWallpaperAlarm reads
 * AppPreferences and schedules only when auto change is on and no alarm exists. Scheduling cancels
 * first, so a new interval replaces the old alarm.
 */
package app.wallpaper.alarm

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import android.util.Log
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.lanberia.app.wallpaper.service.AlarmReceiver
import wallpaper.seed.AppPreferences
import logging.ErrorLogger
import support.CoroutineLauncher
import va.i1_2
import va.r_2
import va.z_2

/**
 * Throwable.addSuppressed throws IllegalArgumentException when a throwable is added to itself, so
 * the receiver itself is skipped.
 */
fun Throwable.addSuppressedException(exception: Throwable) {
    if (this !== exception) {
        addSuppressed(exception)
    }
}

fun cancelWallpaperChanger(context: Context) {
    try {
        // The log tag ends with the simple name of the class two frames up the stack
        val className = Throwable().stackTrace[2].className
        Log.d("WALL_nezuko4#${if (className == null) "null" else className.substring(className.lastIndexOf(".") + 1)}", "cancelScheduleWallpaperChanger")
        val manager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // With FLAG_NO_CREATE, getBroadcast returns null when no matching intent exists, so a call
        // with nothing scheduled does nothing.
        val broadcast = PendingIntent.getBroadcast(context, 10000, createAlarmIntent(context), PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_IMMUTABLE)
        if (broadcast != null) {
            manager.cancel(broadcast)
        }
    } catch (e: Exception) {
        val className = Throwable().stackTrace[2].className
        ErrorLogger.log("WALL_nezuko4#", if (className == null) "null" else className.substring(className.lastIndexOf(".") + 1), "cancelScheduleWallpaperChanger", e)
    }
}

/**
 * Clamps into minimum..maximum: (12, 0, 10) gives 10 and (-3, 0, 10) gives 0. Equal bounds are
 * allowed and always return that bound.
 */
fun coerceValue(value: Int, minimum: Int, maximum: Int): Int {
    if (minimum > maximum) {
        throw IllegalArgumentException("Cannot coerce value to an empty range: maximum $maximum is less than minimum $minimum.")
    }
    if (value < minimum) {
        return minimum
    }
    if (value > maximum) {
        return maximum
    }
    return value
}

/**
 * Nulls sort before any non-null value. The same reference, including two nulls, compares as 0.
 * Otherwise first's compareTo decides, so the two values must be comparable with each other.
 */
fun <T : Comparable<*>> compareNullable(first: T?, second: T?): Int {
    if (first === second) {
        return 0
    }
    if (first == null) {
        return -1
    }
    if (second == null) {
        return 1
    }
    @Suppress("UNCHECKED_CAST")
    return (first as Comparable<Any>).compareTo(second)
}

fun Context.scheduleWallpaperChanger(timeInMinute: Long) {
    try {
        val className = Throwable().stackTrace[2].className
        Log.d("WALL_nezuko4#${if (className == null) "null" else className.substring(className.lastIndexOf(".") + 1)}", "createScheduleWallpaperChanger - timeInMinute: $timeInMinute")
        cancelWallpaperChanger(this)
        val manager = getSystemService(Context.ALARM_SERVICE) as AlarmManager
        PendingIntent.getBroadcast(this, 10000, createAlarmIntent(this), PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE).apply {
            // Minutes become milliseconds for both the first trigger and the period. For
            // timeInMinute 15 that is 60 * 1000 * 15 = 900000 ms, so the first broadcast comes 15
            // minutes of elapsed realtime from now and then repeats every 15 minutes, waking the
            // device if it sleeps.
            manager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 60 * 1000 * timeInMinute, 60 * 1000 * timeInMinute, this)
        }
    } catch (e: Exception) {
        val className = Throwable().stackTrace[2].className
        ErrorLogger.log("WALL_nezuko4#", if (className == null) "null" else className.substring(className.lastIndexOf(".") + 1), "createScheduleWallpaperChanger", e)
    }
}

/**
 * Counts down by one, ends included: (5, 2) gives 5, 4, 3, 2, and a from smaller than to gives an
 * empty progression.
 */
fun descendingRange(from: Int, to: Int): IntProgression {
    return IntProgression.fromClosedRange(from, to, -1)
}

fun createAlarmIntent(context: Context): Intent {
    val intent = Intent(context, AlarmReceiver::class.java)
    intent.action = "com.lanberia.app.wallpaper.nezuko.ALARM"
    return intent
}

/**
 * For a positive divisor the result lies in 0 until divisor. In Kotlin -7 % 3 is -1, so (-7, 3)
 * gives 2. A zero divisor throws ArithmeticException.
 */
fun positiveMod(value: Int, divisor: Int): Int {
    val remainder = value % divisor
    return if (remainder < 0) remainder + divisor else remainder
}

fun <T> LiveData<T>.observeChanges(owner: LifecycleOwner, onChanged: (T) -> Unit) {
    observe(owner, Observer { onChanged(it) })
}

fun checkWallpaperAlarm(context: Context) {
    val appPreferences = AppPreferences.getInstance(context)
    val hasAlarm = try {
        // A failing lookup counts as a missing alarm, so the alarm is then scheduled if auto
        // change is on.
        PendingIntent.getBroadcast(context, 10000, createAlarmIntent(context), PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_IMMUTABLE) != null
    } catch (e: Exception) {
        val className = Throwable().stackTrace[2].className
        ErrorLogger.log("WALL_nezuko4#", if (className == null) "null" else className.substring(className.lastIndexOf(".") + 1), "hasAlarmIntent", e)
        false
    }
    val autoWallpaperEnable = appPreferences.isAutoWallpaperChanger
    val message = "onCreate - hasAlarm: $hasAlarm - autoWallpaperEnable: $autoWallpaperEnable"
    val className = Throwable().stackTrace[2].className
    Log.d("WALL_nezuko4#${if (className == null) "null" else className.substring(className.lastIndexOf(".") + 1)}", message)
    if (autoWallpaperEnable && !hasAlarm) {
        context.scheduleWallpaperChanger(CoroutineLauncher.toMinutes(appPreferences.timeIntervalIndex))
    }
    // A stored type of 3 is rewritten to 1, and apply writes it in the background; other values
    // stay as they are.
    if (appPreferences.autoWallpaperType == 3) {
        val editor = appPreferences.prefs.edit()
        editor.putInt("auto_wallpaper_type", 1)
        editor.apply()
    }
}

/**
 * The task's state is read once and reused. A non-null exception becomes a Result.failure;
 * otherwise task.f(state) gives the value passed on.
 */
fun <T> dispatchResult(task: z_2<in T>, delegate: fa.d_2<in T>, undispatched: Boolean) {
    val state = task.i()
    val exception = task.e(state)
    val result: Any? = if (exception != null) {
        Result.failure<T>(exception)
    } else {
        task.f(state)
    }
    if (undispatched) {
        @Suppress("UNCHECKED_CAST")
        val continuation = delegate as xa.c_2<T>
        val inner = continuation.s
        val countOrElement = continuation.u
        val context = inner.c()
        val oldValue = xa.o_2.c(context, countOrElement)
        val completion: i1_2? = if (oldValue !== xa.o_2.a_5) {
            r_2.a(inner, context, oldValue)
        } else {
            null
        }
        // The finally block calls xa.o_2.a with the saved old value even if h throws, but only
        // when completion is null or its M() returns true.
        try {
            continuation.s.h(result)
        } finally {
            if (completion == null || completion.M()) {
                xa.o_2.a(context, oldValue)
            }
        }
    } else {
        delegate.h(result)
    }
}

/**
 * The receiver's direction is kept: when its step is zero or negative, the new step is negated.
 * For example, step 2 on a range with step -1 gives -2. A step that is not positive throws.
 */
fun IntProgression.withStep(step: Int): IntProgression {
    val isPositive = step > 0
    if (!isPositive) {
        throw IllegalArgumentException("Step must be positive, was: $step.")
    }
    val newStep = if (this.step <= 0) -step else step
    return IntProgression.fromClosedRange(first, last, newStep)
}

/**
 * The upper bound is exclusive, so (0, 5) gives IntRange(0, 4). For Int.MIN_VALUE, to - 1 would wrap
 * to Int.MAX_VALUE, so IntRange.EMPTY is returned instead.
 */
fun rangeUntil(from: Int, to: Int): IntRange {
    if (to <= Int.MIN_VALUE) {
        return IntRange.EMPTY
    }
    return IntRange(from, to - 1)
}

/**
 * Folds the high 32 bits into the low 32 with xor and keeps the low half. For 1L shl 32 the
 * shifted value is 1, the xor is 0x100000001, and the result is 1.
 */
fun hashLong(value: Long): Int = (value xor (value ushr 32)).toInt()

fun isOneOrTwo(value: Int): Boolean = value == 1 || value == 2
