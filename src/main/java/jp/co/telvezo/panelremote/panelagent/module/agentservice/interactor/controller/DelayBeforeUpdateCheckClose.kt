package jp.co.telvezo.panelremote.panelagent.module.agentservice.interactor.controller

import kotlinx.coroutines.delay

/**
 * Waits 500 ms before the update check is closed.
 */
internal suspend fun delayBeforeUpdateCheckClose() {
    // Suspends rather than blocks for 500 ms; cancelling the coroutine ends the wait early with a
    // CancellationException.
    delay(500L)
}
