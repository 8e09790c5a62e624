/*
 * Gives each activity a layout bound to itself and its view model. onCreate asks the subclass for
 * the view model first and then for the inflated binding. It sets both as the layout's view and
 * viewModel variables and makes the binding's root the content view.
 */
package eu.telmevik.belltimer.base;

import android.arch.lifecycle.ViewModel;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;

import eu.telmevik.belltimer.BR;

/**
 * Base activity that binds itself and its view model into the inflated layout and shows it.
 */
public abstract class BaseActivity<T extends ViewModel, B extends ViewDataBinding> extends AppCompatActivity implements BaseView {

    private T mViewModel;
    private B mBinding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The view model has to exist before the binding is filled on the next lines. Both getters
        // return null until onCreate has run.
        mViewModel = setupViewModel();
        mBinding = inflateBindingLayout(getLayoutInflater());
        mBinding.setVariable(BR.view, this);
        mBinding.setVariable(BR.viewModel, mViewModel);
        mBinding.setLifecycleOwner(this);
        setContentView(mBinding.getRoot());
    }

    public B getBinding() {
        return mBinding;
    }

    public T getViewModel() {
        return mViewModel;
    }

    /**
     * Subclasses inflate their own binding class here; setupViewModel below picks how the view
     * model is obtained and scoped.
     */
    public abstract B inflateBindingLayout(LayoutInflater inflater);
    public abstract T setupViewModel();
}
