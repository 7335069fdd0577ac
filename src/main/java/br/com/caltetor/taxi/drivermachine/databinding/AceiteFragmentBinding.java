/*
 * Binds the aceite_fragment layout: it holds typed references to its views and a view model
 * variable for the layout's bindings. Views arrive already resolved through the constructor. The
 * static inflate and bind methods build instances through ViewDataBinding, and those without a
 * component argument use DataBindingUtil's default component. A concrete subclass implements
 * setViewmodel.
 */
package br.com.caltetor.taxi.drivermachine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.taxista.ui.aceite.AceiteViewModel;
import br.com.caltetor.taxi.drivermachine.util.RecyclerView;

/**
 * Abstract because the variable setter and the binding logic come from a concrete subclass.
 */
public abstract class AceiteFragmentBinding extends ViewDataBinding {
  @NonNull
  public final Button btnAceitar;

  @NonNull
  public final Button btnRejeitar;

  @NonNull
  public final ConstraintLayout clBottom;

  @NonNull
  public final ConstraintLayout clInfoTop;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final ImageView imgEstimativaKm;

  @NonNull
  public final ImageView imgParadas;

  @NonNull
  public final LinearLayout llEstimativaKm;

  @NonNull
  public final LinearLayout llParadas;

  /**
   * This is the project's own util.RecyclerView type, not the AndroidX widget, so code using this
   * field must go through that type.
   */
  @NonNull
  public final RecyclerView rvRota;

  @NonNull
  public final TextView txtEstimativaKm;

  @NonNull
  public final TextView txtNovaSolicitacao;

  @NonNull
  public final TextView txtOS;

  @NonNull
  public final TextView txtParadas;

  @NonNull
  public final TextView txtValorGanho;

  @NonNull
  public final View viewSeparador;

  /**
   * Read back by getViewmodel; it stays null until setViewmodel stores a model.
   */
  @Bindable
  protected AceiteViewModel mViewmodel;

  /**
   * _localFieldCount is the number of observable fields ViewDataBinding tracks; the views are
   * passed in the same order as the fields they fill.
   */
  protected AceiteFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnAceitar, Button btnRejeitar, ConstraintLayout clBottom,
      ConstraintLayout clInfoTop, ConstraintLayout constraintLayout, ImageView imgEstimativaKm,
      ImageView imgParadas, LinearLayout llEstimativaKm, LinearLayout llParadas,
      RecyclerView rvRota, TextView txtEstimativaKm, TextView txtNovaSolicitacao, TextView txtOS,
      TextView txtParadas, TextView txtValorGanho, View viewSeparador) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnAceitar = btnAceitar;
    this.btnRejeitar = btnRejeitar;
    this.clBottom = clBottom;
    this.clInfoTop = clInfoTop;
    this.constraintLayout = constraintLayout;
    this.imgEstimativaKm = imgEstimativaKm;
    this.imgParadas = imgParadas;
    this.llEstimativaKm = llEstimativaKm;
    this.llParadas = llParadas;
    this.rvRota = rvRota;
    this.txtEstimativaKm = txtEstimativaKm;
    this.txtNovaSolicitacao = txtNovaSolicitacao;
    this.txtOS = txtOS;
    this.txtParadas = txtParadas;
    this.txtValorGanho = txtValorGanho;
    this.viewSeparador = viewSeparador;
  }

  public abstract void setViewmodel(@Nullable AceiteViewModel viewmodel);

  @Nullable
  public AceiteViewModel getViewmodel() {
    return mViewmodel;
  }

  @NonNull
  public static AceiteFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument form, but with the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AceiteFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates aceite_fragment, attaches it to root only when attachToRoot is
    // true, and returns the binding for it.
    return ViewDataBinding.<AceiteFragmentBinding>inflateInternal(inflater, R.layout.aceite_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static AceiteFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AceiteFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflating with no parent means the root view's layout parameters are not resolved against a
    // container.
    return ViewDataBinding.<AceiteFragmentBinding>inflateInternal(inflater, R.layout.aceite_fragment, null, false, component);
  }

  public static AceiteFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AceiteFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated aceite_fragment layout for ViewDataBinding to find
    // and cast this binding.
    return (AceiteFragmentBinding)bind(component, view, R.layout.aceite_fragment);
  }
}
