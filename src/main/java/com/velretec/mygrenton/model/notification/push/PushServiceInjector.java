package com.velretec.mygrenton.model.notification.push;

/**
 * Injection entry point; implementations receive the PushService instance to inject.
 */
public interface PushServiceInjector {
    void inject(PushService member);
}
