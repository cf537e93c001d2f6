// Stand-in for the Kotlin standard library's internal platform implementations: the platform's
// default provider gives the values of its default random generator.
package platform

import app.wallpaper.core.Provider
import kotlin.random.Random

object PlatformSupport {
    val implementation = Implementation()

    class Implementation {
        fun defaultProvider(): Provider = object : Provider() {
            override fun value(): Int = Random.nextInt()
        }
    }
}
