package com.daldavel.library.view

import java.util.TimerTask

class CountdownTask(
        private val splashView: SplashController
) : TimerTask() {
    override fun run() {
        splashView.countdown--
        if (splashView.countdown == 0) {
            splashView.countdown = 0
            splashView.stopTime(true)
        }
    }
}
