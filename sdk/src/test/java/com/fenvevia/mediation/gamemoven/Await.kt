package com.fenvevia.mediation.gamemoven

import org.junit.Assert.fail

/** Runs the main looper until [done] holds, for work answered from another thread (at most ~5 s). */
fun awaitMain(done: () -> Boolean) {
    repeat(500) {
        idleMain()
        if (done()) return
        Thread.sleep(10)
    }
    fail("timed out")
}
