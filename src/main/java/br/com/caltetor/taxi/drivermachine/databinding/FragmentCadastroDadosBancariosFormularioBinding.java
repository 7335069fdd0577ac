/*
 * Declares the binding type for the layout fragment_cadastro_dados_bancarios_formulario. It holds
 * the layout's TextInputEditText and TextInputLayout views, two plain View fields and a bindable
 * model reference. The static inflate and bind methods are the entry points. The overloads without
 * a component fetch DataBindingUtil.getDefaultComponent() and forward to the component overloads,
 * which call inflateInternal or bind with the layout resource id. A subclass passes in the views
 * it has already found, and it implements setModel, deciding how a new model reaches the views.
 */
package br.com.caltetor.taxi.drivermachine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.viewmodels.cadastrodadosbancariosviewmodel.CadastroDadosBancariosViewModel;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public abstract class FragmentCadastroDadosBancariosFormularioBinding extends ViewDataBinding {
  /**
   * Every view field is final and NonNull, so the subclass must pass a real view for each
   * parameter, and the reference never changes after construction.
   */
  @NonNull
  public final TextInputEditText agencia;

  @NonNull
  public final TextInputEditText dvAgencia;

  @NonNull
  public final TextInputEditText dvConta;

  @NonNull
  public final TextInputEditText nomeCompleto;

  @NonNull
  public final TextInputEditText numeroBanco;

  @NonNull
  public final TextInputEditText numeroConta;

  @NonNull
  public final TextInputEditText ocupacao;

  @NonNull
  public final TextInputEditText rendaMensal;

  @NonNull
  public final TextInputLayout txtFieldAgencia;

  @NonNull
  public final TextInputLayout txtFieldDvAgencia;

  @NonNull
  public final TextInputLayout txtFieldDvConta;

  @NonNull
  public final TextInputLayout txtFieldNomeCompleto;

  @NonNull
  public final TextInputLayout txtFieldNumeroBanco;

  @NonNull
  public final TextInputLayout txtFieldNumeroConta;

  @NonNull
  public final TextInputLayout txtFieldOcupacaoProfissional;

  @NonNull
  public final TextInputLayout txtFieldRendaMensal;

  @NonNull
  public final View viewSpaceAgencia;

  @NonNull
  public final View viewSpaceConta;

  /**
   * Protected so the subclass that implements setModel can assign it. getModel returns whatever
   * was last stored, which is null until a model is set.
   */
  @Bindable
  protected CadastroDadosBancariosViewModel mModel;

  /**
   * _localFieldCount goes straight to ViewDataBinding, which sizes its table of observed fields
   * from it. The views are stored in the order they are declared.
   */
  protected FragmentCadastroDadosBancariosFormularioBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextInputEditText agencia, TextInputEditText dvAgencia,
      TextInputEditText dvConta, TextInputEditText nomeCompleto, TextInputEditText numeroBanco,
      TextInputEditText numeroConta, TextInputEditText ocupacao, TextInputEditText rendaMensal,
      TextInputLayout txtFieldAgencia, TextInputLayout txtFieldDvAgencia,
      TextInputLayout txtFieldDvConta, TextInputLayout txtFieldNomeCompleto,
      TextInputLayout txtFieldNumeroBanco, TextInputLayout txtFieldNumeroConta,
      TextInputLayout txtFieldOcupacaoProfissional, TextInputLayout txtFieldRendaMensal,
      View viewSpaceAgencia, View viewSpaceConta) {
    super(_bindingComponent, _root, _localFieldCount);
    this.agencia = agencia;
    this.dvAgencia = dvAgencia;
    this.dvConta = dvConta;
    this.nomeCompleto = nomeCompleto;
    this.numeroBanco = numeroBanco;
    this.numeroConta = numeroConta;
    this.ocupacao = ocupacao;
    this.rendaMensal = rendaMensal;
    this.txtFieldAgencia = txtFieldAgencia;
    this.txtFieldDvAgencia = txtFieldDvAgencia;
    this.txtFieldDvConta = txtFieldDvConta;
    this.txtFieldNomeCompleto = txtFieldNomeCompleto;
    this.txtFieldNumeroBanco = txtFieldNumeroBanco;
    this.txtFieldNumeroConta = txtFieldNumeroConta;
    this.txtFieldOcupacaoProfissional = txtFieldOcupacaoProfissional;
    this.txtFieldRendaMensal = txtFieldRendaMensal;
    this.viewSpaceAgencia = viewSpaceAgencia;
    this.viewSpaceConta = viewSpaceConta;
  }

  /**
   * Implemented by the concrete subclass. A null model is allowed.
   */
  public abstract void setModel(@Nullable CadastroDadosBancariosViewModel model);

  @Nullable
  public CadastroDadosBancariosViewModel getModel() {
    return mModel;
  }

  /**
   * Uses the default component. When attachToRoot is false, root only supplies layout parameters
   * and the inflated view is not added to it.
   */
  @NonNull
  public static FragmentCadastroDadosBancariosFormularioBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type, otherwise
   * it behaves similar to {@link #inflate(LayoutInflater, ViewGroup, boolean)}.
   * @deprecated use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @Deprecated
  @NonNull
  public static FragmentCadastroDadosBancariosFormularioBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // inflateInternal inflates the layout resource and returns the binding created for its root
    // view. The type argument fixes the returned type.
    return ViewDataBinding.<FragmentCadastroDadosBancariosFormularioBinding>inflateInternal(inflater, R.layout.fragment_cadastro_dados_bancarios_formulario, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentCadastroDadosBancariosFormularioBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Behaves like the three-argument form with no parent and no attaching.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type, otherwise
   * it behaves similar to {@link #inflate(LayoutInflater)}.
   * @deprecated use {@link #inflate(LayoutInflater)}
   */
  @Deprecated
  @NonNull
  public static FragmentCadastroDadosBancariosFormularioBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    // A null root with false means the returned view has no parent and takes no layout parameters
    // from one.
    return ViewDataBinding.<FragmentCadastroDadosBancariosFormularioBinding>inflateInternal(inflater, R.layout.fragment_cadastro_dados_bancarios_formulario, null, false, component);
  }

  /**
   * Gives the binding for a view that was already inflated from this layout, using the default
   * component.
   */
  @NonNull
  public static FragmentCadastroDadosBancariosFormularioBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type, otherwise
   * it behaves similar to {@link #bind(View)}.
   * @deprecated use {@link #bind(View)}
   */
  @Deprecated
  @NonNull
  public static FragmentCadastroDadosBancariosFormularioBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds because the layout id passed is fragment_cadastro_dados_bancarios_formulario,
    // whose binding is of this type.
    return (FragmentCadastroDadosBancariosFormularioBinding)bind(component, view, R.layout.fragment_cadastro_dados_bancarios_formulario);
  }
}
