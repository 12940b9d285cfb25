/*
 * Keeps timing statistics per slot from SystemClock.uptimeMillis. Callers pair startEvent(i) with
 * stopEvent(i), and each stop adds the interval to that slot's total, count, minimum and maximum.
 * Indexes at or above the slot count are ignored and read back as zero. cleanOldLogs uses one slot
 * to time a cleanup pass.
 */
package com.zenvivel.commons.debug;

import android.os.SystemClock;

public final class EventTimer {
	private int slotCount;
	private EventSlot[] slots;

	protected final class EventSlot {
		private long firstStart;
		private long lastStart;
		private long totalTime;
		private long minTime;
		private long maxTime;
		private long eventCount;

		/**
		 * lastStart moves on each start, while firstStart keeps the first start since the last
		 * reset for the elapsed getters.
		 */
		final void markStart(final long curTime) {
			lastStart = curTime;
			if(firstStart != 0){
				firstStart = firstStart;
			}else {
				firstStart = curTime;
			}
		}

		final long markStop(final long curTime) {
			final long elapsed = curTime - lastStart;
			totalTime += elapsed;
			// Zero doubles as "unset", so the first interval after a reset sets both min and max.
			if (minTime == 0 || elapsed < minTime) {
				minTime = elapsed;
			}
			if (maxTime == 0 || elapsed > maxTime) {
				maxTime = elapsed;
			}
			++eventCount;
			return elapsed;
		}

		final float getAverage() {
			// Three events totalling 30 ms give 10.0; with no events it returns 0 rather than
			// dividing by zero.
			return (eventCount > 0) ? totalTime / (float) eventCount : 0.0f;
		}

		final long getMin() {
			return minTime;
		}

		final long getMax() {
			return maxTime;
		}

		final long getElapsed(long curTime) {
			return curTime - firstStart;
		}

		/**
		 * Time since the first start divided by count, so gaps between events count too. A first
		 * start 100 ms ago with 4 events gives 25.0.
		 */
		final float getElapsedAverage(long curTime) {
			return (eventCount > 0) ? (curTime - firstStart) / (float) eventCount : 0.0f;
		}

		final long getCount() {
			return eventCount;
		}

		final void reset() {
			firstStart = 0;
			totalTime = 0;
			lastStart = 0;
			minTime = 0;
			maxTime = 0;
			eventCount = 0;
		}
	}

	public EventTimer(int count) {
		slotCount = count;
		slots = new EventSlot[slotCount];
		for (int i = 0; i < slotCount; i++) {
			slots[i] = new EventSlot();
		}
	}

	public final void startEvent(int index) {
		if (index < slotCount) {
			slots[index].markStart(SystemClock.uptimeMillis());
		}
	}

	public final long stopEvent(int index) {
		if (index < slotCount) {
			return slots[index].markStop(SystemClock.uptimeMillis());
		}
		return 0L;
	}

	public final void resetAll() {
		for (int i = 0; i < slotCount; i++) {
			slots[i].reset();
		}
	}

	public final void reset(int index) {
		if (index < slotCount) {
			slots[index].reset();
		}
	}

	public final float getAverageTime(int index) {
		return (index < slotCount) ? slots[index].getAverage() : 0.0f;
	}

	public final long getMinTime(int index) {
		return (index < slotCount) ? slots[index].getMin() : 0L;
	}

	public final long getMaxTime(int index) {
		return (index < slotCount) ? slots[index].getMax() : 0L;
	}

	public final long getElapsedTime(int index) {
		return (index < slotCount) ? slots[index].getElapsed(SystemClock.uptimeMillis()) : 0L;
	}

	public final float getElapsedAverageTime(int index) {
		return (index < slotCount) ? slots[index].getElapsedAverage(SystemClock.uptimeMillis()) : 0.0f;
	}

	public final long getEventCount(int index) {
		return (index < slotCount) ? slots[index].getCount() : 0L;
	}
}
