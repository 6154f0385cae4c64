/*
 * Screen for choosing an icon for one interface. onCreate reads the interface id from the
 * launching intent, sets up a four-column grid with the adapter, and subscribes to the view
 * model's getIcons, whose list replaces the adapter items. The save menu action, or a click on its
 * action view, passes the adapter's selected icon to saveIcon and finishes the activity when that
 * completes. Errors from loading or saving are only logged. The id must be read before getIcons
 * and saveIcon use it, since the field starts at -1.
 */
package com.velretec.mygrenton.view.settings.changeicon;

import base.BaseActivity;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import timber.log.Timber;


import io.reactivex.Single;

import io.reactivex.disposables.CompositeDisposable;

import io.reactivex.functions.Consumer;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;

import com.google.android.material.snackbar.Snackbar;
import com.velretec.mygrenton.R;

import app.databinding.ActivityChangeIconBinding;


import java.util.List;

import kotlin.Unit;

public final class ChangeIconActivity extends BaseActivity {
    /**
     * Shared by the grid, the icon load callback and the save action, which reads its selected
     * icon at click time.
     */
    public IconAdapter adapter = new IconAdapter();
    private ActivityChangeIconBinding binding;
    /**
     * -1 until readInterfaceId overwrites it in onCreate.
     */
    private long interfaceId = -1;
    public ChangeIconViewModel viewModel;

    private static final Unit onCreate$lambda$2(Throwable throwable) {
        // A failed load is logged, and setItems is not called.
        Timber.Forest.e(throwable);
        return Unit.INSTANCE;
    }

    private static final void onCreate$lambda$3(Function1 function, Object obj) {
        Intrinsics.checkNotNullParameter(function, "$tmp0");
        function.invoke(obj);
    }

    private static final Unit onCreate$lambda$4(ChangeIconActivity changeIconActivity, List list) {
        // The loaded list replaces the adapter's items.
        changeIconActivity.getAdapter().setItems(list);
        return Unit.INSTANCE;
    }

    private static final void onCreate$lambda$5(Function1 function, Object obj) {
        Intrinsics.checkNotNullParameter(function, "$tmp0");
        function.invoke(obj);
    }

    private static final void onOptionsItemSelected$lambda$0(ChangeIconActivity changeIconActivity) {
        Intrinsics.checkNotNullParameter(changeIconActivity, "this$0");
        // Runs when saveIcon completes, so the screen closes only on success.
        changeIconActivity.finish();
    }

    private static final void onPrepareOptionsMenu$lambda$1(ChangeIconActivity changeIconActivity, MenuItem menuItem, View view) {
        Intrinsics.checkNotNullParameter(changeIconActivity, "this$0");
        // Sends the action-view click down the same save path as selecting the menu item.
        changeIconActivity.onOptionsItemSelected(menuItem);
    }

    private final void readInterfaceId() {
        Long extraId;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // getLong returns 0 when the key is absent, so extras without interfaceId yield 0, not
            // -1.
            extraId = Long.valueOf(extras.getLong("interfaceId"));
        } else {
            extraId = null;
        }
        // Throws only when the intent carries no extras at all.
        Intrinsics.checkNotNull(extraId);
        this.interfaceId = extraId.longValue();
    }

    private final void setupRecyclerView() {
        ActivityChangeIconBinding activityChangeIconBinding = this.binding;
        ActivityChangeIconBinding activityChangeIconBinding2 = null;
        if (activityChangeIconBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            activityChangeIconBinding = null;
        }
        // The adapter is attached here; icons arrive later through setItems.
        activityChangeIconBinding.recyclerView.setAdapter(getAdapter());
        ActivityChangeIconBinding activityChangeIconBinding3 = this.binding;
        if (activityChangeIconBinding3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        } else {
            activityChangeIconBinding2 = activityChangeIconBinding3;
        }
        // Four icons per row.
        activityChangeIconBinding2.recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
    }

    public final IconAdapter getAdapter() {
        IconAdapter iconAdapter = this.adapter;
        if (iconAdapter != null) {
            return iconAdapter;
        }
        Intrinsics.throwUninitializedPropertyAccessException("adapter");
        return null;
    }

    public final ChangeIconViewModel getViewModel() {
        ChangeIconViewModel changeIconViewModel = this.viewModel;
        if (changeIconViewModel != null) {
            return changeIconViewModel;
        }
        // Throws when the view model has not been set; onCreate sets it first thing.
        Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        return null;
    }

    public final void setViewModel(ChangeIconViewModel changeIconViewModel) {
        Intrinsics.checkNotNullParameter(changeIconViewModel, "<set-?>");
        this.viewModel = changeIconViewModel;
    }

    @Override
    public LinearLayout getDecorRootView() {
        ActivityChangeIconBinding activityChangeIconBinding = this.binding;
        if (activityChangeIconBinding == null) {
            // Throws if called before onCreate has assigned binding.
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            activityChangeIconBinding = null;
        }
        LinearLayout root = activityChangeIconBinding.getRoot();
        Intrinsics.checkNotNullExpressionValue(root, "getRoot(...)");
        return root;
    }

    @Override
    protected void setupToolbar(Toolbar toolbar, int iconRes) {
        Intrinsics.checkNotNullParameter(toolbar, "toolbar");
        super.setupToolbar(toolbar, iconRes);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Set after the base toolbar setup, so this title resource replaces any title the base
            // call applied.
            actionBar.setTitle(2131952234);
        }
    }

    @Override
    protected Snackbar createSnackbar() {
        // Returns null, so this screen creates no Snackbar of its own.
        return null;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // Set before super.onCreate, so getViewModel already works during the base class onCreate.
        setViewModel(new ViewModelProvider(this, getViewModelFactory()).get(ChangeIconViewModel.class));
        super.onCreate(bundle);
        ActivityChangeIconBinding inflated = ActivityChangeIconBinding.inflate(getLayoutInflater());
        this.binding = inflated;
        Toolbar toolbar = null;
        if (inflated == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            inflated = null;
        }
        setContentView(inflated.getRoot());
        ActivityChangeIconBinding activityChangeIconBinding = this.binding;
        if (activityChangeIconBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            activityChangeIconBinding = null;
        }
        toolbar = activityChangeIconBinding.toolbarLayout.toolbar;
        Intrinsics.checkNotNullExpressionValue(toolbar, "toolbar");
        setupToolbar(toolbar, 2131230940);
        setupEdgeToEdge();
        // Must come before getIcons below, which reads interfaceId.
        readInterfaceId();
        setupRecyclerView();
        CompositeDisposable disposables = getDisposables();
        // No scheduler is chosen here, so the load runs on whatever scheduler getIcons itself
        // uses.
        Single icons = getViewModel().getIcons(this.interfaceId);
        Function1 onIconsLoaded = list -> onCreate$lambda$4(this, (List) list);
        Consumer onSuccess = obj -> onCreate$lambda$5(onIconsLoaded, obj);
        Function1 onError = throwable -> onCreate$lambda$2((Throwable) throwable);
        // The subscription goes into the base class composite along with the save subscriptions.
        disposables.add(icons.subscribe(onSuccess, obj -> onCreate$lambda$3(onError, obj)));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true shows the inflated menu.
        getMenuInflater().inflate(2131689475, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        Intrinsics.checkNotNullParameter(menuItem, "item");
        // Only the save item is handled here; any other item falls to the base class.
        if (menuItem.getItemId() == R.id.action_save) {
            // The selected icon is read at click time. On error the failure is logged and the
            // screen stays open, and each click starts another save.
            getDisposables().add(getViewModel().saveIcon(this.interfaceId, getAdapter().getSelectedIcon()).subscribe(() -> onOptionsItemSelected$lambda$0(this), throwable -> Timber.Forest.e(throwable)));
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem menuItem;
        if (menu != null) {
            // A null menu skips the lookup.
            menuItem = menu.findItem(R.id.action_save);
        } else {
            menuItem = null;
        }
        if (menuItem != null) {
            View actionView = menuItem.getActionView();
            // A listener is attached only when the save item has an action view, since such a view
            // receives the click itself.
            if (actionView != null) {
                MenuItem saveItem = menuItem;
                actionView.setOnClickListener(view -> onPrepareOptionsMenu$lambda$1(this, saveItem, view));
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Asked on each start, so any Snackbar from getSnackbar is shown every time the screen
        // becomes visible.
        Snackbar snackbar = getSnackbar();
        // Acts only when getSnackbar returns a Snackbar.
        if (snackbar != null) {
            snackbar.show();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation acts like the back button; returning true marks it handled.
        getOnBackPressedDispatcher().onBackPressed();
        return true;
    }
}
