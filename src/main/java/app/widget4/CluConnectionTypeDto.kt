package app.widget4

/** How a controller can be reached; the same names as app.model.ConnectionMode. */
enum class CluConnectionTypeDto { LOCAL_ONLY, CLOUD_CAPABLE, CLOUD, DEMO }
