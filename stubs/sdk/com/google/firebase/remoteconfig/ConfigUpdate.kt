// Stand-in for the unserved SDK com.google.firebase:firebase-config (see stubs/README.md).
package com.google.firebase.remoteconfig

/** The parameter keys whose values changed in the template since the values that are active. */
class ConfigUpdate(val updatedKeys: Set<String>)
