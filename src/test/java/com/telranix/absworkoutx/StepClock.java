/*
 * Replaces real sleeping with a shared step counter: worker threads register a wake time in
 * SLEEPING and block until tick removes them, while settle waits for all app threads to be asleep,
 * ended or paused and for the main looper to drain. Tests call settle after each action and tick
 * for each second, so each second's work runs to completion before the next assertion.
 */
package com.telranix.absworkoutx;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedSystemClock;

/**
 * Test shadow of SystemClock.sleep, so that the workout's threads tick together once a second as
 * on a phone: a worker thread's sleep waits for the shared step clock, and each step wakes the
 * threads whose time has come one at a time, oldest first, each running until it sleeps again,
 * ends or waits paused. The main thread's sleeps only move Robolectric's clock.
 */
@Implements(value = SystemClock.class, isInAndroidSdk = false)
public class StepClock extends ShadowPausedSystemClock {
	/**
	 * The lock on this map also guards now and is what sleepers wait on; every change is followed
	 * by notifyAll so sleepers and awaitThreads both see it.
	 */
	private static final Map<Thread, Long> SLEEPING = new HashMap<>(); // thread to wake time
	/**
	 * Step time in ms, starting at 0 and raised only by tick; it is never reset between tests.
	 */
	private static long now;

	@Implementation
	protected static void sleep(long ms) {
		if (Looper.getMainLooper().isCurrentThread()) {
			ShadowPausedSystemClock.sleep(ms);
			return;
		}
		boolean interrupted = false;
		synchronized (SLEEPING) {
			Thread me = Thread.currentThread();
			// Wake time is relative to step time: sleep(1000) at now 3000 wakes on the tick that
			// reaches 4000.
			SLEEPING.put(me, now + ms);
			// Wakes awaitThreads, which counts this thread as settled once it is in the map.
			SLEEPING.notifyAll();
			// Loops because notifyAll also wakes sleepers that are not due; only removal by tick
			// ends the wait.
			while (SLEEPING.containsKey(me)) {
				try {
					SLEEPING.wait();
				} catch (InterruptedException e) {
					interrupted = true; // SystemClock.sleep sleeps on and keeps the interrupt
				}
			}
		}
		if (interrupted)
			Thread.currentThread().interrupt();
	}

	/** Threads left asleep by an earlier test never wake. */
	static void forgetSleepers() {
		synchronized (SLEEPING) {
			// Keeps the entries rather than removing them, so busy() still counts those threads as
			// asleep and settle does not wait on them.
			SLEEPING.replaceAll((thread, at) -> Long.MAX_VALUE);
		}
	}

	/** One second passes for the workout's threads and the main looper. */
	static void tick() {
		List<Thread> due;
		synchronized (SLEEPING) {
			now += 1000;
			// Due threads are chosen under the lock and woken outside it, ordered by thread id so
			// older threads run first.
			due = SLEEPING.entrySet().stream().filter(e -> e.getValue() <= now).map(Map.Entry::getKey)
					.sorted(Comparator.comparingLong(Thread::getId)).collect(Collectors.toList());
		}
		for (Thread thread : due) {
			synchronized (SLEEPING) {
				// Waking one thread and settling before the next keeps a fixed run order; waking
				// all at once would let them race.
				SLEEPING.remove(thread);
				SLEEPING.notifyAll();
			}
			settle();
		}
		// The main looper gets the same second after the workers, so handler posts made during
		// this second run before tick returns.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** Waits until every app thread sleeps, has ended or waits paused, and the main looper is idle. */
	static void settle() {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// Repeats because running looper tasks can wake threads or post more tasks.
		for (;;) {
			awaitThreads();
			if (looper.isIdle())
				return;
			looper.idle();
		}
	}

	private static void awaitThreads() {
		// A thread busy for ten real seconds fails the test instead of hanging it.
		long deadline = System.currentTimeMillis() + 10000;
		synchronized (SLEEPING) {
			for (Thread busy = busy(); busy != null; busy = busy()) {
				if (System.currentTimeMillis() > deadline)
					throw new AssertionError(busy.getClass().getName() + " neither sleeps, ends nor pauses");
				try {
					// Waits 1 ms at a time, releasing the lock so threads can register their
					// sleep.
					SLEEPING.wait(1);
				} catch (InterruptedException e) {
					throw new AssertionError(e);
				}
			}
		}
	}

	/** The first app thread that neither sleeps, has ended nor waits paused, or null. */
	private static Thread busy() {
		// Spare slots because threads may start between activeCount and enumerate; enumerate drops
		// any that do not fit.
		Thread[] threads = new Thread[Thread.activeCount() + 16];
		int count = Thread.enumerate(threads);
		for (int i = 0; i < count; i++) {
			Thread t = threads[i];
			// Only thread classes under the app's package prefix count, so runner and library
			// threads are ignored; isAlive keeps an ended thread from being waited on.
			if (t.getClass().getName().startsWith("com.telranix.") && t.isAlive()
					&& !SLEEPING.containsKey(t) && !pausing(t))
				return t;
		}
		return null;
	}

	private static boolean pausing(Thread thread) {
		try {
			// Reads a field named isPausing by reflection; a thread class without it counts as not
			// paused.
			Field field = thread.getClass().getDeclaredField("isPausing");
			field.setAccessible(true);
			return field.getBoolean(thread);
		} catch (ReflectiveOperationException e) {
			return false;
		}
	}
}
