package app.comms

/**
 * What AppModule hands out as the controller connection; implemented by CommsViewModel.
 */
interface ConnectionRepository
