/*
 * Defines an integer-producing provider whose companion is itself a Provider that forwards value()
 * to the platform's default provider, fetched once.
 */
package app.wallpaper.core

import platform.PlatformSupport
import java.io.Serializable

abstract class Provider {

    abstract fun value(): Int

    companion object Default : Provider(), Serializable {

        private val provider: Provider = PlatformSupport.implementation.defaultProvider()

        override fun value(): Int = provider.value()
    }
}
