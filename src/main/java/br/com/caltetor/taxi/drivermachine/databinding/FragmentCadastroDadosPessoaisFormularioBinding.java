/*
 * Declares the binding type for the layout fragment_cadastro_dados_pessoais_formulario. It exposes
 * nine TextInputEditText fields, nine TextInputLayout fields and a bindable
 * CadastroDadosPessoaisViewModel. Callers obtain an instance through the static inflate or bind
 * methods. Each overload without a component supplies DataBindingUtil.getDefaultComponent() and
 * delegates to the overload that takes one, which calls ViewDataBinding with this layout's
 * resource id. The constructor only stores the views handed in by a subclass, and the subclass
 * also implements setModel.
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
import br.com.caltetor.taxi.drivermachine.viewmodels.cadastrodadospessoaisviewmodel.CadastroDadosPessoaisViewModel;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public abstract class FragmentCadastroDadosPessoaisFormularioBinding extends ViewDataBinding {
  /**
   * Final and NonNull: the constructor argument for each view must not be null, and the field
   * keeps that reference for the binding's lifetime.
   */
  @NonNull
  public final TextInputEditText codigoIndicacao;

  @NonNull
  public final TextInputEditText cpf;

  @NonNull
  public final TextInputEditText dataNascimento;

  @NonNull
  public final TextInputEditText email;

  @NonNull
  public final TextInputEditText genero;

  @NonNull
  public final TextInputEditText mei;

  @NonNull
  public final TextInputEditText nomeCompleto;

  @NonNull
  public final TextInputEditText pix;

  @NonNull
  public final TextInputEditText telefone;

  @NonNull
  public final TextInputLayout txtDataNascimento;

  @NonNull
  public final TextInputLayout txtFieldCPF;

  @NonNull
  public final TextInputLayout txtFieldCodigoIndicacao;

  @NonNull
  public final TextInputLayout txtFieldEmail;

  @NonNull
  public final TextInputLayout txtFieldMEI;

  @NonNull
  public final TextInputLayout txtFieldNomeCompleto;

  @NonNull
  public final TextInputLayout txtFieldPix;

  @NonNull
  public final TextInputLayout txtFieldTelefone;

  @NonNull
  public final TextInputLayout txtGenero;

  /**
   * Written by the subclass that implements setModel and read by getModel. It stays null until a
   * model is set.
   */
  @Bindable
  protected CadastroDadosPessoaisViewModel mModel;

  /**
   * The super call must come first. _localFieldCount tells ViewDataBinding how many observable
   * fields this binding may track.
   */
  protected FragmentCadastroDadosPessoaisFormularioBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextInputEditText codigoIndicacao, TextInputEditText cpf,
      TextInputEditText dataNascimento, TextInputEditText email, TextInputEditText genero,
      TextInputEditText mei, TextInputEditText nomeCompleto, TextInputEditText pix,
      TextInputEditText telefone, TextInputLayout txtDataNascimento, TextInputLayout txtFieldCPF,
      TextInputLayout txtFieldCodigoIndicacao, TextInputLayout txtFieldEmail,
      TextInputLayout txtFieldMEI, TextInputLayout txtFieldNomeCompleto,
      TextInputLayout txtFieldPix, TextInputLayout txtFieldTelefone, TextInputLayout txtGenero) {
    super(_bindingComponent, _root, _localFieldCount);
    this.codigoIndicacao = codigoIndicacao;
    this.cpf = cpf;
    this.dataNascimento = dataNascimento;
    this.email = email;
    this.genero = genero;
    this.mei = mei;
    this.nomeCompleto = nomeCompleto;
    this.pix = pix;
    this.telefone = telefone;
    this.txtDataNascimento = txtDataNascimento;
    this.txtFieldCPF = txtFieldCPF;
    this.txtFieldCodigoIndicacao = txtFieldCodigoIndicacao;
    this.txtFieldEmail = txtFieldEmail;
    this.txtFieldMEI = txtFieldMEI;
    this.txtFieldNomeCompleto = txtFieldNomeCompleto;
    this.txtFieldPix = txtFieldPix;
    this.txtFieldTelefone = txtFieldTelefone;
    this.txtGenero = txtGenero;
  }

  /**
   * Abstract, so the subclass chooses how storing a model affects the views. Null is accepted.
   */
  public abstract void setModel(@Nullable CadastroDadosPessoaisViewModel model);

  @Nullable
  public CadastroDadosPessoaisViewModel getModel() {
    return mModel;
  }

  /**
   * Delegates with the default component. With attachToRoot false the view is only measured
   * against root's layout parameters and is not added to root.
   */
  @NonNull
  public static FragmentCadastroDadosPessoaisFormularioBinding inflate(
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
  public static FragmentCadastroDadosPessoaisFormularioBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // inflateInternal inflates fragment_cadastro_dados_pessoais_formulario and returns the binding
    // tied to its root view, typed through the explicit type argument.
    return ViewDataBinding.<FragmentCadastroDadosPessoaisFormularioBinding>inflateInternal(inflater, R.layout.fragment_cadastro_dados_pessoais_formulario, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentCadastroDadosPessoaisFormularioBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Same as inflating with a null parent and no attaching.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type, otherwise
   * it behaves similar to {@link #inflate(LayoutInflater)}.
   * @deprecated use {@link #inflate(LayoutInflater)}
   */
  @Deprecated
  @NonNull
  public static FragmentCadastroDadosPessoaisFormularioBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    // A null parent and false mean the new view is returned detached and has no parent layout
    // parameters.
    return ViewDataBinding.<FragmentCadastroDadosPessoaisFormularioBinding>inflateInternal(inflater, R.layout.fragment_cadastro_dados_pessoais_formulario, null, false, component);
  }

  /**
   * For a view already inflated from this layout. Returns the binding through the default
   * component.
   */
  @NonNull
  public static FragmentCadastroDadosPessoaisFormularioBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type, otherwise
   * it behaves similar to {@link #bind(View)}.
   * @deprecated use {@link #bind(View)}
   */
  @Deprecated
  @NonNull
  public static FragmentCadastroDadosPessoaisFormularioBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast relies on the layout id: the binding produced for
    // fragment_cadastro_dados_pessoais_formulario is this type.
    return (FragmentCadastroDadosPessoaisFormularioBinding)bind(component, view, R.layout.fragment_cadastro_dados_pessoais_formulario);
  }
}
