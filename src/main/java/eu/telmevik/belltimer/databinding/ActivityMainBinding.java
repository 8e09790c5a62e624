/*
 * Declares the binding for the activity_main layout: one final field per view that the layout
 * exposes, plus two bindable variables, a view model and a view. The concrete subclass finds the
 * views, passes them to the protected constructor, and implements the two abstract setters that
 * decide what a change to a variable does. The static inflate and bind methods are the only ways
 * in: they inflate R.layout.activity_main, or attach to a hierarchy already inflated from it, and
 * cast the result to this type. The getters return whatever the subclass setters last stored.
 */
package eu.telmevik.belltimer.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import eu.telmevik.belltimer.ImageViewBell;
import eu.telmevik.belltimer.R;
import eu.telmevik.belltimer.ui.main.MainView;
import eu.telmevik.belltimer.ui.main.MainViewModel;

/**
 * Binding for the activity_main layout.
 */
public abstract class ActivityMainBinding extends ViewDataBinding {
    /**
     * Each view field is assigned exactly once in the constructor, from views the subclass has
     * already located in the inflated hierarchy, so it is non-null for the life of the binding.
     */
    @NonNull
    public final RelativeLayout buttonGo;
    @NonNull
    public final CheckBox checkWarning;
    @NonNull
    public final ImageView imgBellFinish;
    @NonNull
    public final ImageView imgBellMain;
    @NonNull
    public final ImageView imgBellStart;
    @NonNull
    public final ImageViewBell imgFinish;
    @NonNull
    public final ImageViewBell imgMain;
    @NonNull
    public final ImageView imgRed;
    @NonNull
    public final ImageViewBell imgStart;
    @NonNull
    public final ImageView imgTitle;
    @NonNull
    public final ImageViewBell imgWaiting;
    @NonNull
    public final RelativeLayout rlBellFinish;
    @NonNull
    public final RelativeLayout rlBellMain;
    @NonNull
    public final RelativeLayout rlBellStart;
    @NonNull
    public final RelativeLayout rlButtonFinishSet;
    @NonNull
    public final RelativeLayout rlButtonMainSet;
    @NonNull
    public final RelativeLayout rlButtonStartSet;
    @NonNull
    public final RelativeLayout rlButtonWaitSet;
    @NonNull
    public final RelativeLayout rlFinishTop;
    @NonNull
    public final RelativeLayout rlGo;
    @NonNull
    public final RelativeLayout rlMainTop;
    @NonNull
    public final RelativeLayout rlStartTop;
    @NonNull
    public final RelativeLayout rlTapCorr;
    @NonNull
    public final RelativeLayout rlTopBar;
    @NonNull
    public final RelativeLayout rlWaitTop;
    @NonNull
    public final RelativeLayout rlWarning;
    @NonNull
    public final TextView txtGo;
    @NonNull
    public final TextView txtTap;
    @NonNull
    public final TextView txtTimeFinish;
    @NonNull
    public final TextView txtTimeMain;
    @NonNull
    public final TextView txtTimeStart;
    @NonNull
    public final TextView txtTimeWaiting;
    @NonNull
    public final TextView txtTitleFinish;
    @NonNull
    public final TextView txtTitleMain;
    @NonNull
    public final TextView txtTitleStart;
    /**
     * Written by the subclass implementation of setViewModel and returned as-is by getViewModel,
     * so it is null until that setter runs.
     */
    @Bindable
    protected MainViewModel mViewModel;
    /**
     * Written by the subclass implementation of setView; the subclass reads it when handling
     * clicks, so it is null until setView runs.
     */
    @Bindable
    protected MainView mView;

    /**
     * The subclass must pass each view already cast to its declared type; _localFieldCount goes
     * unchanged to ViewDataBinding, which uses it to size its tracking of observed fields.
     */
    protected ActivityMainBinding(Object _bindingComponent, View _root, int _localFieldCount
            , RelativeLayout buttonGo
            , CheckBox checkWarning
            , ImageView imgBellFinish
            , ImageView imgBellMain
            , ImageView imgBellStart
            , ImageViewBell imgFinish
            , ImageViewBell imgMain
            , ImageView imgRed
            , ImageViewBell imgStart
            , ImageView imgTitle
            , ImageViewBell imgWaiting
            , RelativeLayout rlBellFinish
            , RelativeLayout rlBellMain
            , RelativeLayout rlBellStart
            , RelativeLayout rlButtonFinishSet
            , RelativeLayout rlButtonMainSet
            , RelativeLayout rlButtonStartSet
            , RelativeLayout rlButtonWaitSet
            , RelativeLayout rlFinishTop
            , RelativeLayout rlGo
            , RelativeLayout rlMainTop
            , RelativeLayout rlStartTop
            , RelativeLayout rlTapCorr
            , RelativeLayout rlTopBar
            , RelativeLayout rlWaitTop
            , RelativeLayout rlWarning
            , TextView txtGo
            , TextView txtTap
            , TextView txtTimeFinish
            , TextView txtTimeMain
            , TextView txtTimeStart
            , TextView txtTimeWaiting
            , TextView txtTitleFinish
            , TextView txtTitleMain
            , TextView txtTitleStart
    ) {
        // Java requires the super call first; every view field is assigned only after
        // ViewDataBinding has taken the root and component.
        super(_bindingComponent, _root, _localFieldCount);
        this.buttonGo = buttonGo;
        this.checkWarning = checkWarning;
        this.imgBellFinish = imgBellFinish;
        this.imgBellMain = imgBellMain;
        this.imgBellStart = imgBellStart;
        this.imgFinish = imgFinish;
        this.imgMain = imgMain;
        this.imgRed = imgRed;
        this.imgStart = imgStart;
        this.imgTitle = imgTitle;
        this.imgWaiting = imgWaiting;
        this.rlBellFinish = rlBellFinish;
        this.rlBellMain = rlBellMain;
        this.rlBellStart = rlBellStart;
        this.rlButtonFinishSet = rlButtonFinishSet;
        this.rlButtonMainSet = rlButtonMainSet;
        this.rlButtonStartSet = rlButtonStartSet;
        this.rlButtonWaitSet = rlButtonWaitSet;
        this.rlFinishTop = rlFinishTop;
        this.rlGo = rlGo;
        this.rlMainTop = rlMainTop;
        this.rlStartTop = rlStartTop;
        this.rlTapCorr = rlTapCorr;
        this.rlTopBar = rlTopBar;
        this.rlWaitTop = rlWaitTop;
        this.rlWarning = rlWarning;
        this.txtGo = txtGo;
        this.txtTap = txtTap;
        this.txtTimeFinish = txtTimeFinish;
        this.txtTimeMain = txtTimeMain;
        this.txtTimeStart = txtTimeStart;
        this.txtTimeWaiting = txtTimeWaiting;
        this.txtTitleFinish = txtTitleFinish;
        this.txtTitleMain = txtTitleMain;
        this.txtTitleStart = txtTitleStart;
    }

    /**
     * Abstract so the subclass chooses whether setting the model marks anything dirty or schedules
     * a rebind.
     */
    public abstract void setViewModel(@Nullable MainViewModel viewModel);

    /**
     * Returns the last value stored by setViewModel, or null if it was never called.
     */
    @Nullable
    public MainViewModel getViewModel() {
        return mViewModel;
    }

    public abstract void setView(@Nullable MainView view);

    /**
     * Returns the last value stored by setView, or null if it was never called.
     */
    @Nullable
    public MainView getView() {
        return mView;
    }

    /**
     * Uses DataBindingUtil's default component; with attachToRoot true the inflated layout is
     * added to root.
     */
    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // Delegates inflation of R.layout.activity_main to ViewDataBinding; the cast holds because
        // that layout's binding class extends this one.
        return (ActivityMainBinding)ViewDataBinding.<ActivityMainBinding>inflateInternal(inflater, R.layout.activity_main, root, attachToRoot, bindingComponent);
    }
    /**
     * Inflates without a parent, which is the same as calling the four-argument overload with root
     * null and attachToRoot false.
     */
    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        return (ActivityMainBinding)ViewDataBinding.<ActivityMainBinding>inflateInternal(inflater, R.layout.activity_main, null, false, bindingComponent);
    }
    /**
     * For a view that has already been inflated from activity_main, such as one set as the content
     * view; the default binding component is used.
     */
    public static ActivityMainBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ActivityMainBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // The view must be the root of an activity_main hierarchy, because the layout id passed
        // here selects which binding class is built for it.
        return (ActivityMainBinding)bind(bindingComponent, view, R.layout.activity_main);
    }
}
