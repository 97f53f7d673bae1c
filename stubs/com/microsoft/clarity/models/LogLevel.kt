// Stand-in for the Clarity SDK's log level (see ../Clarity.kt): the one value MainActivity uses.
package com.microsoft.clarity.models

enum class LogLevel { None }
