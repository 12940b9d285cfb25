/*
 * Timer tick: decrements the controller's countdown and calls stopTime(true) when it reaches zero.
 */
package com.daldavel.library.view

import java.util.TimerTask

class CountdownTask(
        private val owner: SplashController
) : TimerTask() {
    override fun run() {
        owner.countdown--
        if (owner.countdown == 0) {
            owner.countdown = 0
            owner.stopTime(true)
        }
    }
}
