/*
 * Builds the activity_main binding from an inflated hierarchy and wires four setting rows to
 * MainView.startBellActivity. At construction mapBindings fills a 36-slot array: slots 5 to 35
 * come from the id table, and slots 0 to 4 are the root and the four setting rows. The array's
 * entries are handed to the superclass constructor, four click listeners numbered 1 to 4 are
 * created, and invalidateAll schedules the first pass. Dirty bits in mDirtyFlags are read and
 * written under a lock on this; executeBindings attaches the listeners only when bit 0x4 is set. A
 * click comes back through _internalCallbackOnClick with its listener number, and that method
 * reads mView at the moment of the click.
 */
package eu.telmevik.belltimer.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import eu.telmevik.belltimer.BR;
import eu.telmevik.belltimer.ImageViewBell;
import eu.telmevik.belltimer.R;
import eu.telmevik.belltimer.generated.callback.OnClickListener;
import eu.telmevik.belltimer.ui.main.MainView;
import eu.telmevik.belltimer.ui.main.MainViewModel;

/**
 * Implementing Listener lets each callback OnClickListener report its click back here together
 * with the number it was given.
 */
public class ActivityMainBindingImpl extends ActivityMainBinding implements eu.telmevik.belltimer.generated.callback.OnClickListener.Listener {

    /**
     * Null because the layout includes no other layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps a view id to its slot in the bindings array; the constructor reads each slot with the
     * matching cast, e.g. R.id.button_go maps to 34, and bindings[34] becomes buttonGo.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rl_top_bar, 5);
        sViewsWithIds.put(R.id.img_title, 6);
        sViewsWithIds.put(R.id.rl_warning, 7);
        sViewsWithIds.put(R.id.check_warning, 8);
        sViewsWithIds.put(R.id.rl_tap_corr, 9);
        sViewsWithIds.put(R.id.txt_tap, 10);
        sViewsWithIds.put(R.id.img_red, 11);
        sViewsWithIds.put(R.id.rl_wait_top, 12);
        sViewsWithIds.put(R.id.txt_time_waiting, 13);
        sViewsWithIds.put(R.id.img_waiting, 14);
        sViewsWithIds.put(R.id.rl_bell_start, 15);
        sViewsWithIds.put(R.id.rl_start_top, 16);
        sViewsWithIds.put(R.id.img_bell_start, 17);
        sViewsWithIds.put(R.id.txt_title_start, 18);
        sViewsWithIds.put(R.id.txt_time_start, 19);
        sViewsWithIds.put(R.id.img_start, 20);
        sViewsWithIds.put(R.id.rl_bell_main, 21);
        sViewsWithIds.put(R.id.rl_main_top, 22);
        sViewsWithIds.put(R.id.img_bell_main, 23);
        sViewsWithIds.put(R.id.txt_title_main, 24);
        sViewsWithIds.put(R.id.txt_time_main, 25);
        sViewsWithIds.put(R.id.img_main, 26);
        sViewsWithIds.put(R.id.rl_bell_finish, 27);
        sViewsWithIds.put(R.id.rl_finish_top, 28);
        sViewsWithIds.put(R.id.img_bell_finish, 29);
        sViewsWithIds.put(R.id.txt_title_finish, 30);
        sViewsWithIds.put(R.id.txt_time_finish, 31);
        sViewsWithIds.put(R.id.img_finish, 32);
        sViewsWithIds.put(R.id.rlGo, 33);
        sViewsWithIds.put(R.id.button_go, 34);
        sViewsWithIds.put(R.id.txt_go, 35);
    }
    // views
    @NonNull
    private final ConstraintLayout mboundView0;
    // listeners
    private final android.view.View.OnClickListener mCallback4;
    /**
     * Four listener objects, one per setting row; the number passed to each is the sourceId that
     * the click switch tests.
     */
    private final android.view.View.OnClickListener mCallback2;
    private final android.view.View.OnClickListener mCallback3;
    private final android.view.View.OnClickListener mCallback1;
    // dirty flag
    private  long mDirtyFlags = -1L;

    /**
     * 36 is the slot count, indices 0 to 35; slots 0 to 4 are not in the id table and are located
     * through the layout's binding tags instead.
     */
    public ActivityMainBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 36, sIncludes, sViewsWithIds));
    }
    /**
     * A local field count of 0 means no observable fields are watched, which matches onFieldChange
     * returning false.
     */
    private ActivityMainBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[34]
            , (android.widget.CheckBox) bindings[8]
            , (android.widget.ImageView) bindings[29]
            , (android.widget.ImageView) bindings[23]
            , (android.widget.ImageView) bindings[17]
            , (eu.telmevik.belltimer.ImageViewBell) bindings[32]
            , (eu.telmevik.belltimer.ImageViewBell) bindings[26]
            , (android.widget.ImageView) bindings[11]
            , (eu.telmevik.belltimer.ImageViewBell) bindings[20]
            , (android.widget.ImageView) bindings[6]
            , (eu.telmevik.belltimer.ImageViewBell) bindings[14]
            , (android.widget.RelativeLayout) bindings[27]
            , (android.widget.RelativeLayout) bindings[21]
            , (android.widget.RelativeLayout) bindings[15]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.RelativeLayout) bindings[3]
            , (android.widget.RelativeLayout) bindings[2]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.RelativeLayout) bindings[28]
            , (android.widget.RelativeLayout) bindings[33]
            , (android.widget.RelativeLayout) bindings[22]
            , (android.widget.RelativeLayout) bindings[16]
            , (android.widget.RelativeLayout) bindings[9]
            , (android.widget.RelativeLayout) bindings[5]
            , (android.widget.RelativeLayout) bindings[12]
            , (android.widget.RelativeLayout) bindings[7]
            , (android.widget.TextView) bindings[35]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[31]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[30]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[18]
            );
        // Slot 0 is the layout root, a ConstraintLayout.
        this.mboundView0 = (ConstraintLayout) bindings[0];
        // Clears the binding tags used to locate slots 0 to 4, so those views' tags are free for
        // other code once mapping is done.
        this.mboundView0.setTag(null);
        this.rlButtonFinishSet.setTag(null);
        this.rlButtonMainSet.setTag(null);
        this.rlButtonStartSet.setTag(null);
        this.rlButtonWaitSet.setTag(null);
        // Tags the root with this binding so that a later lookup on the root view finds this
        // instance instead of binding again.
        setRootTag(root);
        // listeners
        mCallback4 = new eu.telmevik.belltimer.generated.callback.OnClickListener(this, 4);
        mCallback2 = new eu.telmevik.belltimer.generated.callback.OnClickListener(this, 2);
        mCallback3 = new eu.telmevik.belltimer.generated.callback.OnClickListener(this, 3);
        mCallback1 = new eu.telmevik.belltimer.generated.callback.OnClickListener(this, 1);
        // Sets bit 0x4 and requests a rebind, so the first executeBindings attaches the click
        // listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigned rather than OR-ed: any earlier bits are replaced by the full-refresh
                // bit.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero bit, 0x1 from setView included, counts as pending work.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for ids other than BR.view and BR.viewModel. A value of the wrong type
        // fails the cast with ClassCastException.
        boolean variableSet = true;
        if (BR.view == variableId) {
            setView((eu.telmevik.belltimer.ui.main.MainView) variable);
        }
        else if (BR.viewModel == variableId) {
            setViewModel((eu.telmevik.belltimer.ui.main.MainViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the view, marks bit 0x1, notifies BR.view observers and requests a rebind; since
     * executeBindings acts only on 0x4, that pass sets nothing, but clicks still reach the new
     * view because they read mView when they happen.
     */
    public void setView(@Nullable eu.telmevik.belltimer.ui.main.MainView View) {
        this.mView = View;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.view);
        super.requestRebind();
    }
    /**
     * Only stores the model: no dirty bit, no notification and no rebind follow.
     */
    public void setViewModel(@Nullable eu.telmevik.belltimer.ui.main.MainViewModel ViewModel) {
        this.mViewModel = ViewModel;
    }

    /**
     * No observable fields are registered (local field count 0), so there is never a change to
     * react to.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the flags under the lock means a setter that runs during this pass
        // sets fresh bits for the next pass, and its change is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // view
        eu.telmevik.belltimer.ui.main.MainView view = mView;
        // batch finished
        if ((dirtyFlags & 0x4L) != 0) {
            // Runs only after the constructor or invalidateAll; a pass triggered by setView alone
            // has only 0x1 set and skips this block. Each row is paired with the listener whose
            // number selects its string below.
            this.rlButtonFinishSet.setOnClickListener(mCallback4);
            this.rlButtonMainSet.setOnClickListener(mCallback3);
            this.rlButtonStartSet.setOnClickListener(mCallback2);
            this.rlButtonWaitSet.setOnClickListener(mCallback1);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        boolean viewJavaLangObjectNull = false;
        // view
        eu.telmevik.belltimer.ui.main.MainView view = mView;
        // Example: a tap on rlButtonMainSet fires mCallback3, so sourceId is 3 and the view
        // receives R.string.bell_main. A sourceId outside 1 to 4 does nothing.
        switch(sourceId) {
            case 4: {
                // mView was read once into a local, so the null test and the call use the same
                // reference; a click that arrives before setView, or after it was set to null, is
                // ignored.
                viewJavaLangObjectNull = (view) != (null);
                if (viewJavaLangObjectNull) {
                    // The string is looked up at click time through the clicked row's Resources,
                    // so it follows the current configuration.
                    view.startBellActivity(this.rlButtonFinishSet.getResources().getString(R.string.bell_finish));
                }
                break;
            }
            case 2: {
                viewJavaLangObjectNull = (view) != (null);
                if (viewJavaLangObjectNull) {
                    view.startBellActivity(this.rlButtonStartSet.getResources().getString(R.string.bell_start));
                }
                break;
            }
            case 3: {
                viewJavaLangObjectNull = (view) != (null);
                if (viewJavaLangObjectNull) {
                    view.startBellActivity(this.rlButtonMainSet.getResources().getString(R.string.bell_main));
                }
                break;
            }
            case 1: {
                viewJavaLangObjectNull = (view) != (null);
                if (viewJavaLangObjectNull) {
                    view.startBellActivity(this.rlButtonWaitSet.getResources().getString(R.string.bell_waiting));
                }
                break;
            }
        }
    }
}
