/*
 * Tests GestureHandler, the work task executors and ConstraintTrackingWorker's handling of its
 * inner worker's result. A handler subclass records each hook's name in a list, and gesture()
 * feeds it synthetic motion events on a clock the test advances by hand, so assertions compare the
 * recorded order. Gestures that depend on time, such as taps and long presses, also need real
 * sleeps and main looper idling before their hooks show up.
 */
package com.dalnomex.launcher

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.work.ListenableWorker
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.impl.utils.taskexecutor.DefaultTaskExecutor
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import androidx.work.impl.utils.futures.SettableFuture
import androidx.work.impl.workers.ConstraintTrackingWorker
import androidx.work.impl.workers.InnerFutureListener
import app.gesture.GestureHandler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import java.time.Duration
import java.util.Collections
import java.util.UUID
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class PartsTest {
    private val hooks = Collections.synchronizedList(ArrayList<String>())
    private val view by lazy { View(RuntimeEnvironment.getApplication()) }
    private val handler by lazy {
        object : GestureHandler(RuntimeEnvironment.getApplication()) {
            override fun onSwipeUp() { hooks += "up" }
            override fun onSwipeDown() { hooks += "down" }
            override fun onSwipeLeft() { hooks += "left" }
            override fun onSwipeRight() { hooks += "right" }
            override fun onTap() { hooks += "tap" }
            override fun onDoubleTap() { hooks += "double" }
            override fun onLongTap() { hooks += "long" }
        }
    }
    /**
     * Starts at the current uptime; gesture() moves it forward, and the long-press part of the tap
     * test resets it.
     */
    private var time = SystemClock.uptimeMillis()

    // touches at (x, y) pairs, each step 10 ms after the last, the first a down and the last an up;
    // the next gesture starts 50 ms later
    private fun gesture(vararg points: Pair<Float, Float>) {
        // Every event of one gesture keeps this down time while the event time advances: three
        // points from T give down at T, move at T+10 and up at T+20, and the next down lands at
        // T+70.
        val start = time
        points.forEachIndexed { i, (x, y) ->
            val action = if (i == 0) MotionEvent.ACTION_DOWN else if (i == points.size - 1) MotionEvent.ACTION_UP else MotionEvent.ACTION_MOVE
            handler.onTouch(view, MotionEvent.obtain(start, time, action, x, y, 0))
            time += 10
        }
        time += 40
    }

    @Test
    fun flingsPastDistanceAndSpeedReachTheSwipeHooks() {
        // The first four flings each cover 140 px along one axis in 20 ms, about 7000 px/s, in the
        // order up, down, left, right.
        gesture(200f to 200f, 200f to 150f, 200f to 60f)
        gesture(200f to 200f, 200f to 250f, 200f to 340f)
        gesture(200f to 200f, 150f to 200f, 60f to 200f)
        gesture(200f to 200f, 250f to 200f, 340f to 200f)
        // This one covers only 60 px in 20 ms, about 3000 px/s, and must record nothing, so the
        // list holds exactly the four swipes.
        gesture(200f to 200f, 200f to 230f, 200f to 260f)
        assertEquals(listOf("up", "down", "left", "right"), hooks)
    }

    @Test
    fun tapsAndHoldsReachTheirHooksAfterTheirDelays() {
        gesture(100f to 100f, 100f to 100f)
        gesture(100f to 100f, 100f to 100f)
        // The sleep gives hooks that fire after a delay time to arrive before the list is read.
        Thread.sleep(800)
        assertEquals(listOf("tap", "double"), hooks)
        repeat(3) { gesture(100f to 100f, 100f to 100f) }
        Thread.sleep(800)
        // Three quick taps right after the double tap add two "tap" entries and no "double".
        assertEquals(listOf("tap", "double", "tap", "tap"), hooks)

        // The long press is timed from the current uptime, not from the clock the taps moved
        // forward.
        time = SystemClock.uptimeMillis()
        handler.onTouch(view, MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100f, 100f, 0))
        // A down with no up: the virtual main looper time and the real sleep both exceed the press
        // delay, after which only "long" is added.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        Thread.sleep(1200)
        assertEquals(listOf("tap", "double", "tap", "tap", "long"), hooks)
    }

    /**
     * The future is complete before anyone sees it, so listeners and get() never wait.
     */
    private fun <T> inner(value: T): SettableFuture<T> = SettableFuture.create<T>().also { it.set(value) }

    @Test
    fun workPiecesRunOnTheMainThreadSeriallyAndHandOnTheInnerFuture() {
        val executors = DefaultTaskExecutor(Executors.newFixedThreadPool(4))
        val order = Collections.synchronizedList(ArrayList<Int>())
        val done = CountDownLatch(1)
        // Each task sleeps before recording, yet the test expects submission order 0 to 19 on a
        // pool of four threads, so the background executor must run them one at a time.
        repeat(20) { i -> executors.backgroundExecutor.execute { Thread.sleep(1); order += i } }
        // Queued last, this task counts down only after all twenty have run, which is what await
        // waits for.
        executors.backgroundExecutor.execute { done.countDown() }
        var mainThread = false
        executors.mainThreadExecutor.execute { mainThread = Looper.myLooper() == Looper.getMainLooper() }
        // The main thread task is only posted; idling the main looper runs it so the flag can be
        // checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(mainThread)
        done.await(10, TimeUnit.SECONDS)
        assertEquals((0 until 20).toList(), order)

        val executor = Executors.newSingleThreadExecutor()
        // Empty input, no tags, run attempt 0, one single-thread executor for both the executor
        // and the task executor, and two callbacks that return an already completed null future.
        val parameters = WorkerParameters(UUID.randomUUID(), androidx.work.Data.EMPTY, listOf(),
            WorkerParameters.RuntimeExtras(), 0, executor, WorkManagerTaskExecutor(executor),
            WorkerFactory.getDefaultWorkerFactory(), { _, _, _ -> inner(null) }, { _, _, _ -> inner(null) })
        val worker = ConstraintTrackingWorker(RuntimeEnvironment.getApplication(), parameters)
        // With constraints met, the inner worker's success becomes the worker's own result future.
        InnerFutureListener(worker, inner(ListenableWorker.Result.success())).run()
        assertEquals(ListenableWorker.Result.success(), ReflectionHelpers.getField<SettableFuture<*>>(worker, "mFuture").get())

        val unmet = ConstraintTrackingWorker(RuntimeEnvironment.getApplication(), parameters)
        ReflectionHelpers.setField(unmet, "mAreConstraintsUnmet", true)
        InnerFutureListener(unmet, inner(ListenableWorker.Result.success())).run()
        // With the unmet flag set, the same inner success is turned into a retry.
        assertEquals(ListenableWorker.Result.retry(), ReflectionHelpers.getField<SettableFuture<*>>(unmet, "mFuture").get())
    }
}
