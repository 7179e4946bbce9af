// Stand-in for Mojang's com.mojang.logging.LogUtils: hands on to slf4j.
package com.mojang.logging

import org.slf4j.Logger
import org.slf4j.LoggerFactory

object LogUtils {
    fun getLogger(): Logger = LoggerFactory.getLogger(StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE).callerClass)
}
