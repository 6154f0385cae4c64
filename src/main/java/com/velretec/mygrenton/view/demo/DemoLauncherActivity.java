/*
 * Demo launcher screen that, in onCreate, takes its view model from the provider, inflates its
 * binding and adds three subscriptions to the base class disposables. Back button clicks go to the
 * back dispatcher, ItemSelected events from the event bus add their ids to a set, and start button
 * clicks turn on demo mode and run loadInterfaces. The load hides the content, shows progress and
 * runs the view model's loadDemo off the main thread. On success the view model is told, and the
 * activity launches BririBexActivity and finishes; on failure the error is logged and the content
 * is shown again.
 */
package com.velretec.mygrenton.view.demo;

import base.BaseActivity;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import dagger.android.HasAndroidInjector;

import timber.log.Timber;

import io.reactivex.Completable;

import kotlin.text.StringsKt;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.CompositeDisposable;

import io.reactivex.functions.Action;

import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.velretec.mygrenton.oregano.screen.briribex.BririBexActivity;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;

import app.databinding.DemoLauncherBinding;

import io.reactivex.schedulers.Schedulers;

import java.util.LinkedHashSet;
import java.util.Set;

import kotlin.Unit;

import events.EventBus;

import com.jakewharton.rxbinding2.view.RxView;

public final class DemoLauncherActivity extends BaseActivity implements HasAndroidInjector {
    public DispatchingAndroidInjector<Object> androidInjector;
    private DemoLauncherBinding binding;
    /**
     * Ids from ItemSelected events; the LinkedHashSet keeps first-arrival order and stores a
     * repeated id once.
     */
    private final Set<String> selectedItems = new LinkedHashSet<>();
    public DemoLauncherViewModel viewModel;

    private static final Unit collectItem$lambda$5(DemoLauncherActivity demoLauncherActivity, EventBus.ItemSelected itemSelected) {
        Intrinsics.checkNotNullParameter(demoLauncherActivity, "this$0");
        // Ids that are empty or only whitespace are skipped.
        if (!StringsKt.isBlank(itemSelected.getId())) {
            demoLauncherActivity.selectedItems.add(itemSelected.getId());
        }
        return Unit.INSTANCE;
    }

    /**
     * Adapts the Kotlin Function1 to the Rx consumer and drops its Unit result.
     */
    private static final void collectItem$lambda$6(Function1 function, Object obj) {
        Intrinsics.checkNotNullParameter(function, "$tmp0");
        function.invoke(obj);
    }

    private static final void onSettingsChanged$lambda$1(DemoLauncherActivity demoLauncherActivity, Object obj) {
        Intrinsics.checkNotNullParameter(demoLauncherActivity, "this$0");
        // Demo mode is switched on before the load starts; each start click repeats both steps and
        // starts another load.
        demoLauncherActivity.getViewModel().setDemoMode(true);
        demoLauncherActivity.loadInterfaces();
    }

    private final void navigateToBririBex() {
        // The three flag values are added to the intent before launch, and finish() then removes
        // this launcher from the back stack.
        startActivity(new Intent(this, BririBexActivity.class).addFlags(32768).addFlags(268435456).addFlags(67108864));
        finish();
    }

    private final void loadInterfaces() {
        DemoLauncherBinding demoLauncherBinding = this.binding;
        if (demoLauncherBinding == null) {
            // throwUninitializedPropertyAccessException always throws, so the null assignment
            // after it is never reached; binding is only set in onCreate.
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            demoLauncherBinding = null;
        }
        demoLauncherBinding.contentLayout.setVisibility(8);
        DemoLauncherBinding demoLauncherBinding2 = this.binding;
        if (demoLauncherBinding2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            demoLauncherBinding2 = null;
        }
        demoLauncherBinding2.progressLayout.setVisibility(0);
        // loadDemo runs on the io scheduler and its callbacks arrive on the main thread, where
        // they change view visibility and start activities.
        Completable completable = getViewModel().loadDemo().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        Action action = () -> loadInterfaces$lambda$2(this);
        // The error handler is a Kotlin Function1 that loadInterfaces$lambda$4 wraps into the Rx
        // error consumer.
        Function1 onError = throwable -> loadInterfaces$lambda$3(this, (Throwable) throwable);
        // Navigation happens only on success. A failure is logged and the content layout is shown again.
        getDisposables().add(completable.subscribe(action, error -> loadInterfaces$lambda$4(onError, error)));
    }

    private static final void loadInterfaces$lambda$2(DemoLauncherActivity demoLauncherActivity) {
        Intrinsics.checkNotNullParameter(demoLauncherActivity, "this$0");
        // The view model hears of the finished load before navigation starts.
        demoLauncherActivity.getViewModel().onDemoLoaded();
        demoLauncherActivity.onDemoReady();
    }

    private static final Unit loadInterfaces$lambda$3(DemoLauncherActivity demoLauncherActivity, Throwable throwable) {
        Timber.Forest.e(throwable);
        // binding is used without the null check because loads start only from start-button
        // clicks, which are wired after binding is assigned.
        demoLauncherActivity.binding.progressLayout.setVisibility(8);
        demoLauncherActivity.binding.contentLayout.setVisibility(0);
        return Unit.INSTANCE;
    }

    private static final void loadInterfaces$lambda$4(Function1 function, Object obj) {
        Intrinsics.checkNotNullParameter(function, "$tmp0");
        function.invoke(obj);
    }

    private final void onDemoReady() {
        // The sole path from a finished load to navigation.
        navigateToBririBex();
    }

    private static final void onNavigateUp$lambda$0(DemoLauncherActivity demoLauncherActivity, Object obj) {
        Intrinsics.checkNotNullParameter(demoLauncherActivity, "this$0");
        // Back-button clicks go through the dispatcher, so any registered back callbacks run
        // before the default back handling.
        demoLauncherActivity.getOnBackPressedDispatcher().onBackPressed();
    }

    @Override
    public AndroidInjector<Object> androidInjector() {
        return getAndroidInjector();
    }

    /**
     * Throws when injection has not filled the field; the null return is never reached.
     */
    public final DispatchingAndroidInjector<Object> getAndroidInjector() {
        DispatchingAndroidInjector<Object> injector = this.androidInjector;
        if (injector != null) {
            return injector;
        }
        Intrinsics.throwUninitializedPropertyAccessException("androidInjector");
        return null;
    }

    /**
     * Throws until onCreate has set the view model.
     */
    public final DemoLauncherViewModel getViewModel() {
        DemoLauncherViewModel demoLauncherViewModel = this.viewModel;
        if (demoLauncherViewModel != null) {
            return demoLauncherViewModel;
        }
        Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        return null;
    }

    public final void setViewModel(DemoLauncherViewModel demoLauncherViewModel) {
        Intrinsics.checkNotNullParameter(demoLauncherViewModel, "<set-?>");
        this.viewModel = demoLauncherViewModel;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // Set before super.onCreate, so getViewModel already works during the base class onCreate.
        setViewModel(new ViewModelProvider(this, getViewModelFactory()).get(DemoLauncherViewModel.class));
        super.onCreate(bundle);
        applyThemeOnCreate();
        DemoLauncherBinding inflated = DemoLauncherBinding.inflate(getLayoutInflater());
        this.binding = inflated;
        // Stays null until the last binding check, whose else branch supplies the binding assigned
        // just above.
        DemoLauncherBinding demoLauncherBinding = null;
        if (inflated == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            inflated = null;
        }
        setContentView(inflated.getRoot());
        CompositeDisposable backDisposables = getDisposables();
        DemoLauncherBinding currentBinding = this.binding;
        if (currentBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            currentBinding = null;
        }
        backDisposables.add(RxView.clicks(currentBinding.backButton).subscribe(obj -> onNavigateUp$lambda$0(this, obj)));
        Function1 onItemSelected = itemSelected -> collectItem$lambda$5(this, (EventBus.ItemSelected) itemSelected);
        // Events are subscribed on the computation scheduler, and each one goes to
        // collectItem$lambda$5.
        getDisposables().add(EventBus.INSTANCE.eventsOfType(EventBus.ItemSelected.class).subscribeOn(Schedulers.computation()).subscribe(obj -> collectItem$lambda$6(onItemSelected, obj)));
        CompositeDisposable disposables = getDisposables();
        DemoLauncherBinding demoLauncherBinding2 = this.binding;
        if (demoLauncherBinding2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        } else {
            demoLauncherBinding = demoLauncherBinding2;
        }
        // All three subscriptions share getDisposables(), the same composite that loadInterfaces
        // adds to.
        disposables.add(RxView.clicks(demoLauncherBinding.startButton).subscribe(obj -> onSettingsChanged$lambda$1(this, obj)));
    }
}
