/*
 * Lists interfaces so they can be put in a new order. The view model's interfaces Observable feeds
 * a ReorderInterfaceAdapter shown in a RecyclerView. An ItemTouchHelper driven by
 * ReorderTouchCallback works on that adapter. The done action passes the adapter's current items
 * to saveOrder and finishes once the save completes. Subscriptions go into the base class's
 * disposables. onCreate must get the view model before setupRecyclerView subscribes, and onDestroy
 * detaches the touch helper from both adapter and list.
 */
package com.velretec.mygrenton.view.settings.reorderiface;

import base.BaseActivity;

import kotlin.jvm.functions.Function1;

import io.reactivex.Observable;

import io.reactivex.disposables.CompositeDisposable;

import reorder.ReorderInterfaceAdapter;
import app.ui.reorder.ReorderTouchCallback;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.velretec.mygrenton.R;

import app.databinding.ActivityReorderInterfaceBinding;

import viewmodel.ReorderInterfaceViewModel;

import java.util.List;
import java.util.Objects;

import kotlin.Unit;

public final class ReorderInterfaceActivity extends BaseActivity {

    /**
     * Created with the activity, so it exists before setupRecyclerView binds it; the touch
     * callback, the done action and onDestroy all use this one instance.
     */
    public ReorderInterfaceAdapter adapter = new ReorderInterfaceAdapter();
    public ReorderInterfaceViewModel viewModel;
    /**
     * Assigned in setupRecyclerView and dereferenced in onDestroy, so onDestroy depends on
     * onCreate having reached setupRecyclerView.
     */
    private ItemTouchHelper itemTouchHelper;
    private ActivityReorderInterfaceBinding binding;

    /**
     * Replaces the adapter's items with each emitted list and returns Unit to fit the Function1
     * built in setupRecyclerView.
     */
    private static final Unit updateAdapterList(ReorderInterfaceActivity activity, List it) {
        ReorderInterfaceAdapter adapter = activity.getAdapter();
        adapter.setItems(it);
        return Unit.INSTANCE;
    }

    private static final void invokeCallback(Function1 callback, Object value) {
        callback.invoke(value);
    }

    private static final void finishActivity(ReorderInterfaceActivity activity) {
        activity.finish();
    }

    private static final void dispatchMenuItemClick(ReorderInterfaceActivity activity, MenuItem item, View view) {
        activity.onOptionsItemSelected(item);
    }

    private final void setupRecyclerView() {
        DividerItemDecoration divider = new DividerItemDecoration(this, 1);
        Drawable drawable = getDrawable(2131231112);
        // Fails right here with NullPointerException if the drawable cannot be loaded, rather than
        // passing null on to the divider.
        Objects.requireNonNull(drawable);
        divider.setDrawable(drawable);

        this.binding.rvInterfaces.setLayoutManager(new LinearLayoutManager(this));
        this.binding.rvInterfaces.addItemDecoration(divider);
        this.binding.rvInterfaces.setAdapter(getAdapter());

        CompositeDisposable disposables = getDisposables();
        Observable interfaces = getViewModel().getInterfaces();
        Function1 callback = it -> updateAdapterList(this, (List) it);
        // Each emission from getInterfaces replaces the adapter's items; the subscription is kept
        // in the shared disposables.
        disposables.add(interfaces.subscribe(value -> invokeCallback(callback, value)));

        // One helper is both attached to the list here and given to the adapter below through
        // setItemTouchHelper.
        ItemTouchHelper touchHelper = this.itemTouchHelper = new ItemTouchHelper(new ReorderTouchCallback(this.getAdapter()));
        touchHelper.attachToRecyclerView(this.binding.rvInterfaces);

        ReorderInterfaceAdapter interfaceAdapter = this.getAdapter();
        interfaceAdapter.setItemTouchHelper(this.itemTouchHelper);
    }

    @Override
    protected void setupToolbar(Toolbar toolbar, int backBtnResId) {
        super.setupToolbar(toolbar, backBtnResId);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(2131952237);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and well before setupRecyclerView, whose getInterfaces call
        // would throw on a null view model.
        this.setViewModel(new ViewModelProvider(this, this.getViewModelFactory()).get(ReorderInterfaceViewModel.class));
        super.onCreate(savedInstanceState);
        ActivityReorderInterfaceBinding inflatedBinding = ActivityReorderInterfaceBinding.inflate(this.getLayoutInflater());
        this.binding = inflatedBinding;
        setContentView(inflatedBinding.getRoot());
        Toolbar toolbar = this.binding.abl.toolbar;
        setupToolbar(toolbar, 2131230940);
        setupEdgeToEdge();
        // Must come after the binding is set, because it uses binding.rvInterfaces.
        this.setupRecyclerView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(2131689475, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        // Clears the adapter's reference first, then detaches the helper from the list, so neither
        // keeps the helper tied to the destroyed view.
        getAdapter().setItemTouchHelper(null);
        itemTouchHelper.attachToRecyclerView(null);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_done) {
            ReorderInterfaceActivity activity = this;
            // Saves the items in their current adapter order. The activity finishes only when
            // saveOrder completes, though true is returned at once.
            getDisposables().add(getViewModel().saveOrder(getAdapter().getItems()).subscribe(() -> finishActivity(activity)));
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem item;
        // A null menu leaves item null, so the listener setup below is skipped.
        if (menu != null) {
            item = menu.findItem(R.id.action_done);
        } else {
            item = null;
        }

        if (item != null) {
            View actionView = item.getActionView();
            if (actionView != null) {
                ReorderInterfaceActivity activity = this;
                MenuItem menuItem = item;
                // The action view swallows clicks, so forward them to the regular menu handling
                actionView.setOnClickListener(view -> dispatchMenuItemClick(activity, menuItem, view));
            }
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onSupportNavigateUp() {
        getOnBackPressedDispatcher().onBackPressed();
        return true;
    }

    public final ReorderInterfaceAdapter getAdapter() {
        return this.adapter;
    }

    @Override
    public ConstraintLayout getDecorRootView() {
        ConstraintLayout root = this.binding.getRoot();
        return root;
    }

    public final ReorderInterfaceViewModel getViewModel() {
        return this.viewModel;
    }

    public final void setViewModel(ReorderInterfaceViewModel viewModel) {
        this.viewModel = viewModel;
    }

}
