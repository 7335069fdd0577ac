/*
 * Gives typed access to the RecyclerView and SearchView of the
 * fragment_option_selector_with_searching layout and holds the OptionSelectorViewModel bound to
 * it. Instances come from inflate, which builds a new view tree from the layout, or bind, which
 * wraps an existing one; each overload without a component argument adds DataBindingUtil's default
 * component. The two view fields are fixed in the constructor, while the model is set later
 * through setModel.
 */
package br.com.caltetor.taxi.drivermachine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.viewmodels.OptionSelectorViewModel;

public abstract class FragmentOptionSelectorWithSearchingBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView layList;

  @NonNull
  public final SearchView laySearch;

  /**
   * Null until setModel stores a model; getModel returns it unchanged.
   */
  @Bindable
  protected OptionSelectorViewModel mModel;

  /**
   * Stores both views in final fields and hands the component, root and local field count to
   * ViewDataBinding.
   */
  protected FragmentOptionSelectorWithSearchingBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RecyclerView layList, SearchView laySearch) {
    super(_bindingComponent, _root, _localFieldCount);
    this.layList = layList;
    this.laySearch = laySearch;
  }

  /**
   * Abstract, so the concrete subclass decides what happens when a model arrives.
   */
  public abstract void setModel(@Nullable OptionSelectorViewModel model);

  @Nullable
  public OptionSelectorViewModel getModel() {
    return mModel;
  }

  /**
   * With attachToRoot true, the new tree is added to root; otherwise root, when not null, only
   * serves as its parent for layout.
   */
  @NonNull
  public static FragmentOptionSelectorWithSearchingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentOptionSelectorWithSearchingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentOptionSelectorWithSearchingBinding>inflateInternal(inflater,
        R.layout.fragment_option_selector_with_searching, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and no attaching, so the caller must add the returned root view to a
   * hierarchy.
   */
  @NonNull
  public static FragmentOptionSelectorWithSearchingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentOptionSelectorWithSearchingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentOptionSelectorWithSearchingBinding>inflateInternal(inflater, R.layout.fragment_option_selector_with_searching, null, false, component);
  }

  @NonNull
  public static FragmentOptionSelectorWithSearchingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Delegates to ViewDataBinding.bind with this layout's id and casts the result.
   */
  @Deprecated
  @NonNull
  public static FragmentOptionSelectorWithSearchingBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (FragmentOptionSelectorWithSearchingBinding)bind(component, view, R.layout.fragment_option_selector_with_searching);
  }
}
