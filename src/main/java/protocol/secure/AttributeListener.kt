package protocol.secure

/** Handed over with a client registration by whoever listens for its values. */
interface AttributeListener
