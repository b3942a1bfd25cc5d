package jp.co.telvezo.panelremote.panelagent.module.agentservice.interactor.controller

import kotlinx.coroutines.delay

/**
 * Waits 500 ms before the in-app update check.
 */
internal suspend fun delayBeforeInAppUpdateCheck() {
    // delay suspends the calling coroutine without blocking its thread, so other work on the same
    // dispatcher keeps running during these 500 ms.
    delay(500L)
}
