/*
 * Declares the binding type for the layout fragment_cadastro_endereco_formulario, exposing its
 * eight TextInputEditText views, eight TextInputLayout views and a bindable
 * CadastroEnderecoViewModel. The static inflate overloads and bind overloads create or fetch an
 * instance. The overloads without a component pass DataBindingUtil.getDefaultComponent() to the
 * overloads with one, and those call into ViewDataBinding with this layout's resource id. The
 * protected constructor stores the views a subclass supplies, and the same subclass implements
 * setModel.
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
import br.com.caltetor.taxi.drivermachine.viewmodels.cadastroenderecoviewmodel.CadastroEnderecoViewModel;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public abstract class FragmentCadastroEnderecoFormularioBinding extends ViewDataBinding {
  /**
   * Final and NonNull: each constructor argument must be an actual view, and the reference is
   * fixed once the binding is built.
   */
  @NonNull
  public final TextInputEditText bairro;

  @NonNull
  public final TextInputEditText cep;

  @NonNull
  public final TextInputEditText cidade;

  @NonNull
  public final TextInputEditText email;

  @NonNull
  public final TextInputEditText endereco;

  @NonNull
  public final TextInputEditText estado;

  @NonNull
  public final TextInputEditText numero;

  @NonNull
  public final TextInputEditText referenciaEndereco;

  @NonNull
  public final TextInputLayout txtFieldBairro;

  @NonNull
  public final TextInputLayout txtFieldCEP;

  @NonNull
  public final TextInputLayout txtFieldCidade;

  @NonNull
  public final TextInputLayout txtFieldComplemento;

  @NonNull
  public final TextInputLayout txtFieldEnderecp;

  @NonNull
  public final TextInputLayout txtFieldEstado;

  @NonNull
  public final TextInputLayout txtFieldNumero;

  @NonNull
  public final TextInputLayout txtFieldReferencia;

  /**
   * Assigned by the subclass in its setModel. getModel returns it unchanged, which is null before
   * any model is set.
   */
  @Bindable
  protected CadastroEnderecoViewModel mModel;

  /**
   * Passes _localFieldCount to ViewDataBinding before any field is stored, as Java requires the
   * super call first.
   */
  protected FragmentCadastroEnderecoFormularioBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextInputEditText bairro, TextInputEditText cep,
      TextInputEditText cidade, TextInputEditText email, TextInputEditText endereco,
      TextInputEditText estado, TextInputEditText numero, TextInputEditText referenciaEndereco,
      TextInputLayout txtFieldBairro, TextInputLayout txtFieldCEP, TextInputLayout txtFieldCidade,
      TextInputLayout txtFieldComplemento, TextInputLayout txtFieldEnderecp,
      TextInputLayout txtFieldEstado, TextInputLayout txtFieldNumero,
      TextInputLayout txtFieldReferencia) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bairro = bairro;
    this.cep = cep;
    this.cidade = cidade;
    this.email = email;
    this.endereco = endereco;
    this.estado = estado;
    this.numero = numero;
    this.referenciaEndereco = referenciaEndereco;
    this.txtFieldBairro = txtFieldBairro;
    this.txtFieldCEP = txtFieldCEP;
    this.txtFieldCidade = txtFieldCidade;
    this.txtFieldComplemento = txtFieldComplemento;
    this.txtFieldEnderecp = txtFieldEnderecp;
    this.txtFieldEstado = txtFieldEstado;
    this.txtFieldNumero = txtFieldNumero;
    this.txtFieldReferencia = txtFieldReferencia;
  }

  /**
   * The concrete subclass decides what storing a model does. A null model is allowed.
   */
  public abstract void setModel(@Nullable CadastroEnderecoViewModel model);

  @Nullable
  public CadastroEnderecoViewModel getModel() {
    return mModel;
  }

  /**
   * Uses the default component. root supplies layout parameters, and the view is added to root
   * only when attachToRoot is true.
   */
  @NonNull
  public static FragmentCadastroEnderecoFormularioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type, otherwise
   * it behaves similar to {@link #inflate(LayoutInflater, ViewGroup, boolean)}.
   * @deprecated use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @Deprecated
  @NonNull
  public static FragmentCadastroEnderecoFormularioBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // inflateInternal inflates fragment_cadastro_endereco_formulario and returns the binding for
    // its root view as this type.
    return ViewDataBinding.<FragmentCadastroEnderecoFormularioBinding>inflateInternal(inflater, R.layout.fragment_cadastro_endereco_formulario, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentCadastroEnderecoFormularioBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with no parent and without attaching.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type, otherwise
   * it behaves similar to {@link #inflate(LayoutInflater)}.
   * @deprecated use {@link #inflate(LayoutInflater)}
   */
  @Deprecated
  @NonNull
  public static FragmentCadastroEnderecoFormularioBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    // null and false mean the inflated view comes back without a parent and without parent layout
    // parameters.
    return ViewDataBinding.<FragmentCadastroEnderecoFormularioBinding>inflateInternal(inflater, R.layout.fragment_cadastro_endereco_formulario, null, false, component);
  }

  /**
   * Returns the binding for a view inflated earlier from this layout, using the default component.
   */
  @NonNull
  public static FragmentCadastroEnderecoFormularioBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type, otherwise
   * it behaves similar to {@link #bind(View)}.
   * @deprecated use {@link #bind(View)}
   */
  @Deprecated
  @NonNull
  public static FragmentCadastroEnderecoFormularioBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast depends on the layout id given: fragment_cadastro_endereco_formulario yields a
    // binding of this type.
    return (FragmentCadastroEnderecoFormularioBinding)bind(component, view, R.layout.fragment_cadastro_endereco_formulario);
  }
}
