// Stand-in for the Microsoft Clarity analytics SDK, which no registry here serves: only the members
// MainActivity calls, recording nothing.
package com.microsoft.clarity

import android.content.Context
import com.microsoft.clarity.models.LogLevel

data class ClarityConfig(val projectId: String, val logLevel: LogLevel)

object Clarity {
    @JvmStatic
    fun initialize(context: Context, config: ClarityConfig) {
    }
}
