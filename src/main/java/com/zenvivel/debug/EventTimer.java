package com.zenvivel.debug;

import android.os.SystemClock;

/**
 * Counts time elapsed between starting and stopping an event.<br>
 * Gathers statistics about average/min/max duration of events
 */
public final class EventTimer
{
	/**
	 * One stats slot per event id, all created up front so every in-range id always finds an
	 * object.
	 */
	private EventStats[]	stats;
	private int				count;

	/**
	 * Constructs a new {@link EventTimer} with the given amount of events to
	 * count
	 * 
	 * @param numberOfEvents
	 *            the amount of events to count
	 */
	public EventTimer(int numberOfEvents)
	{
		count = numberOfEvents;
		stats = new EventStats[ count ];

		for (int i = 0; i < count; ++i)
			stats[ i ] = new EventStats();
	}

	protected final class EventStats
	{
		private long	firstTime;
		private long	totalTime;
		private long	lastStart;
		private long	minTime;
		private long	maxTime;
		private long	eventCount;

		final void start(long time)
		{
			lastStart = time;

			// Set only on the first start after construction or reset, so elapsed time spans all
			// later events.
			if (firstTime == 0)
				firstTime = time;
		}

		final long stop(long time)
		{
			// Measured from the most recent start, so two stops in a row both measure from that
			// one start.
			long deltaTime = time - lastStart;
			totalTime += deltaTime;

			// A zero minimum or maximum counts as unset, so the first stop always sets both.
			if (minTime == 0 || deltaTime < minTime)
				minTime = deltaTime;
			if (maxTime == 0 || deltaTime > maxTime)
				maxTime = deltaTime;

			eventCount++;

			return deltaTime;
		}

		/**
		 * Example: durations of 10, 20 and 30 ms give 60 / 3 = 20 ms. With no stops it returns 0
		 * instead of dividing by zero.
		 */
		final float getAverageTime()
		{
			if (eventCount > 0)
				return (float) totalTime / (float) eventCount;
			else
				return 0;
		}

		final long getMinTime()
		{
			return minTime;
		}

		final long getMaxTime()
		{
			return maxTime;
		}

		final long getElapsedTime(long time)
		{
			return time - firstTime;
		}

		/**
		 * Example: first start at 1000, now 5000, 4 stops gives 4000 / 4 = 1000 ms. Unlike
		 * getAverageTime, this includes the gaps between events.
		 */
		final float getElapsedAverageTime(long time)
		{
			if (eventCount > 0)
			{
				long lastTime = time - firstTime;
				return (float) lastTime / (float) eventCount;
			}
			else
				return 0;
		}

		final long getEventCount()
		{
			return eventCount;
		}

		/**
		 * Clears firstTime too, so the next start opens a new elapsed window.
		 */
		final void reset()
		{
			firstTime = 0;
			totalTime = 0;
			lastStart = 0;
			minTime = 0;
			maxTime = 0;
			eventCount = 0;
		}
	}

	/**
	 * Starts counting a new event.
	 * 
	 * @param eventId
	 *            the id of the event to start counting
	 */
	public final void startEvent(int eventId)
	{
		// The id indexes the stats array directly. Ids at or above the event count are ignored.
		if (eventId < count)
			stats[ eventId ].start(SystemClock.uptimeMillis());
	}

	/**
	 * Stops counting an event
	 * 
	 * @param eventId
	 *            the id of the event to stop counting
	 * @return the number of milliseconds from when the event started to the
	 *         current time
	 */
	public final long stopEvent(int eventId)
	{
		// An out-of-range id records nothing and returns 0.
		if (eventId < count)
			return stats[ eventId ].stop(SystemClock.uptimeMillis());
		else
			return 0;
	}

	/**
	 * Resets all counted events
	 */
	public final void resetAll()
	{
		for (int i = 0; i < count; ++i)
			stats[ i ].reset();
	}

	/**
	 * Resets statistics about a counted event
	 * 
	 * @param eventId
	 *            the id of the event to reset
	 */
	public final void reset(int eventId)
	{
		if (eventId < count)
			stats[ eventId ].reset();
	}

	/**
	 * Gets the average time between start and stop of a counted event
	 * 
	 * @param eventId
	 *            the id of the event whose average time to return
	 * @return the average time in milliseconds
	 */
	public final float getAverageTime(int eventId)
	{
		return eventId < count ? stats[ eventId ].getAverageTime() : 0;
	}

	/**
	 * Gets the minimum time between start and stop of a counted event
	 * 
	 * @param eventId
	 *            the id of the event whose minimum time to return
	 * @return the minimum time in milliseconds
	 */
	public final long getMinTime(int eventId)
	{
		return eventId < count ? stats[ eventId ].getMinTime() : 0;
	}

	/**
	 * Gets the maximum time between start and stop of a counted event
	 * 
	 * @param eventId
	 *            the id of the event whose maximum time to return
	 * @return the maximum time in milliseconds
	 */
	public final long getMaxTime(int eventId)
	{
		return eventId < count ? stats[ eventId ].getMaxTime() : 0;
	}

	/**
	 * Gets the total time between this event's first start and now
	 * 
	 * @param eventId
	 *            the id of the event whose elapsed time to return
	 * @return the total/elapsed time in milliseconds
	 */
	public final long getElapsedTime(int eventId)
	{
		return eventId < count ? stats[ eventId ].getElapsedTime(SystemClock.uptimeMillis()) : 0;
	}

	/**
	 * Gets the time between this event's first start and now, divided by
	 * the number of completed events
	 * 
	 * @param eventId
	 *            the id of the event whose elapsed time to return
	 * @return the average elapsed time in milliseconds
	 */
	public final float getElapsedAverageTime(int eventId)
	{
		return eventId < count ? stats[ eventId ].getElapsedAverageTime(SystemClock.uptimeMillis()) : 0;
	}

	/**
	 * Gets how many times this event was stopped
	 * 
	 * @param eventId
	 *            the id of the event to return this data for
	 * @return the number of completed events
	 */
	public final long getEventCount(int eventId)
	{
		return eventId < count ? stats[ eventId ].getEventCount() : 0;
	}
}
