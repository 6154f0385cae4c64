/*
 * Wraps one Moshi instance so it can be passed as a dependency.
 */
package app.connection2

import com.squareup.moshi.Moshi

class MoshiProvider (val moshi: Moshi)
