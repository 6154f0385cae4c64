package call.push

/**
 * What a call repository hands incoming-call pushes to; set and read through CallRepository.
 */
interface CallPushHandler
