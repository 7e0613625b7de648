/*
 * Exposes a private release-key string constant through a companion getter.
 */
package app.dialog

 class AppConfig {
     companion object {
         private const val releaseKey = "is_release"

         fun getReleaseKey(): String {
             return releaseKey
         }
     }

 }
