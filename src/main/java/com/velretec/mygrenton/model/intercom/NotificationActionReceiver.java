/*
 * Handles call-notification actions: after the base receiver runs, any intent carrying extras
 * stops the incoming call and clears both the call notification and the ongoing notification. Both
 * repositories are public fields that must be assigned before a broadcast arrives, otherwise their
 * getters throw.
 */
package com.velretec.mygrenton.model.intercom;

import android.content.Context;
import android.content.Intent;

import call.CallRepository;

import notification.NotificationRepository;

import kotlin.jvm.internal.Intrinsics;

import receiver.BaseBroadcastReceiver;

public final class NotificationActionReceiver extends BaseBroadcastReceiver {
   public CallRepository callRepository;
   public NotificationRepository notificationRepository;

   public final CallRepository getCallRepository() {
      CallRepository repository = this.callRepository;
      if (repository != null) {
         return repository;
      } else {
         Intrinsics.throwUninitializedPropertyAccessException("callRepository");
         return null;
      }
   }

   public final NotificationRepository getNotificationRepository() {
      NotificationRepository repository = this.notificationRepository;
      if (repository != null) {
         return repository;
      } else {
         Intrinsics.throwUninitializedPropertyAccessException("notificationRepository");
         return null;
      }
   }

   @Override
   public void onReceive(Context context, Intent intent) {
      Intrinsics.checkNotNullParameter(context, "context");
      super.onReceive(context, intent);
      // Only context is null-checked above, so a null intent or one without extras does nothing;
      // the values inside the extras are never read.
      if (intent != null && intent.getExtras() != null) {
         this.getCallRepository().stopIncomingCall();
         this.getNotificationRepository().cancelCallNotification();
         this.getNotificationRepository().cancelOngoingNotification();
      }

   }
}
