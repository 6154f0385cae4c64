/*
 * Exposes the default FirebaseApp as an extension property on Firebase.
 */
package firebase

import com.google.firebase.Firebase
import com.google.firebase.FirebaseApp

val Firebase.defaultApp: FirebaseApp
    get() = FirebaseApp.getInstance()
