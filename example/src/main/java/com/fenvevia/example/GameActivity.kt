/*
 * A bare activity whose only content is an empty FrameLayout, for the host run to create.
 */
package com.fenvevia.example

import android.app.Activity
import android.os.Bundle
import android.widget.FrameLayout

/** Stands for the game's activity. */
class GameActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(FrameLayout(this))
    }
}
