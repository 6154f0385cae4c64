/*
 * Reacts to phone-state broadcasts: after the base receiver's handling, it reads the "state"
 * extra, logs it, and asks the call repository to end its call once the state is off-hook.
 */
package com.velretec.mygrenton.model.intercom;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import intercom.CallRepository;

import kotlin.jvm.internal.Intrinsics;

import receiver.BaseBroadcastReceiver;

import logging.Logger;

public final class IncomingCallBroadcastReceiver extends BaseBroadcastReceiver {

   public CallRepository callRepository;

   /**
    * Returns the field or throws UninitializedPropertyAccessException when it was never set, so
    * the null return is unreachable.
    */
   public final CallRepository getCallRepository() {
      CallRepository repository = this.callRepository;
      if (repository != null) {
         return repository;
      } else {
         Intrinsics.throwUninitializedPropertyAccessException("callRepository");
         return null;
      }
   }

   @Override
   public void onReceive(Context context, Intent intent) {
      Intrinsics.checkNotNullParameter(context, "context");
      Intrinsics.checkNotNullParameter(intent, "intent");
      super.onReceive(context, intent);
      // Null when the broadcast lacks this extra; areEqual then yields false and nothing further
      // happens.
      String state = intent.getStringExtra("state");
      Logger.INSTANCE.log("onReceive " + state);
      // The call was picked up in the phone app
      if (Intrinsics.areEqual(state, TelephonyManager.EXTRA_STATE_OFFHOOK)) {
         this.getCallRepository().endCall(null);
      }

   }
}
