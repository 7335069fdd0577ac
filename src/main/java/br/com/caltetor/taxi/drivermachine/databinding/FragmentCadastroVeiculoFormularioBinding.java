/*
 * Gives typed access to the input views of the fragment_cadastro_veiculo_formulario layout and
 * holds the CadastroVeiculoViewModel bound to it. Callers get an instance through inflate, which
 * builds a new view tree from that layout, or through bind, which wraps a view tree that already
 * exists; both go through ViewDataBinding with this layout's resource id and return this abstract
 * type. The constructor stores each view reference once in a final field, so the view fields stay
 * fixed for the life of the binding. The model is supplied later through setModel and read back
 * with getModel.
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
import br.com.caltetor.taxi.drivermachine.viewmodels.cadastroveiculoviewmodel.CadastroVeiculoViewModel;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public abstract class FragmentCadastroVeiculoFormularioBinding extends ViewDataBinding {
  @NonNull
  public final TextInputEditText ano;

  @NonNull
  public final TextInputEditText cidadeEmplacamento;

  @NonNull
  public final TextInputEditText cnh;

  @NonNull
  public final TextInputEditText cor;

  @NonNull
  public final TextInputEditText crlv;

  @NonNull
  public final TextInputEditText estadoEmplacamento;

  /**
   * Typed as a plain View, unlike the other view fields, which are all input views or their
   * layouts.
   */
  @NonNull
  public final View layEmptyView;

  @NonNull
  public final TextInputEditText modelo;

  @NonNull
  public final TextInputEditText placa;

  @NonNull
  public final TextInputLayout txtFieldAno;

  @NonNull
  public final TextInputLayout txtFieldCNH;

  @NonNull
  public final TextInputLayout txtFieldCRLV;

  @NonNull
  public final TextInputLayout txtFieldCidadeEmplacamento;

  @NonNull
  public final TextInputLayout txtFieldCor;

  @NonNull
  public final TextInputLayout txtFieldEstadoEmplacamento;

  @NonNull
  public final TextInputLayout txtFieldModelo;

  @NonNull
  public final TextInputLayout txtFieldPlaca;

  @NonNull
  public final TextInputLayout txtFieldVencimento;

  @NonNull
  public final TextInputLayout txtVeiculoProprio;

  @NonNull
  public final TextInputEditText validade;

  @NonNull
  public final TextInputEditText veiculoProprio;

  /**
   * Null until setModel stores a model; getModel returns it unchanged.
   */
  @Bindable
  protected CadastroVeiculoViewModel mModel;

  /**
   * Each view argument goes into its matching final field, while _bindingComponent, _root and
   * _localFieldCount go unchanged to ViewDataBinding.
   */
  protected FragmentCadastroVeiculoFormularioBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextInputEditText ano, TextInputEditText cidadeEmplacamento,
      TextInputEditText cnh, TextInputEditText cor, TextInputEditText crlv,
      TextInputEditText estadoEmplacamento, View layEmptyView, TextInputEditText modelo,
      TextInputEditText placa, TextInputLayout txtFieldAno, TextInputLayout txtFieldCNH,
      TextInputLayout txtFieldCRLV, TextInputLayout txtFieldCidadeEmplacamento,
      TextInputLayout txtFieldCor, TextInputLayout txtFieldEstadoEmplacamento,
      TextInputLayout txtFieldModelo, TextInputLayout txtFieldPlaca, TextInputLayout txtFieldVencimento,
      TextInputLayout txtVeiculoProprio, TextInputEditText validade, TextInputEditText veiculoProprio) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ano = ano;
    this.cidadeEmplacamento = cidadeEmplacamento;
    this.cnh = cnh;
    this.cor = cor;
    this.crlv = crlv;
    this.estadoEmplacamento = estadoEmplacamento;
    this.layEmptyView = layEmptyView;
    this.modelo = modelo;
    this.placa = placa;
    this.txtFieldAno = txtFieldAno;
    this.txtFieldCNH = txtFieldCNH;
    this.txtFieldCRLV = txtFieldCRLV;
    this.txtFieldCidadeEmplacamento = txtFieldCidadeEmplacamento;
    this.txtFieldCor = txtFieldCor;
    this.txtFieldEstadoEmplacamento = txtFieldEstadoEmplacamento;
    this.txtFieldModelo = txtFieldModelo;
    this.txtFieldPlaca = txtFieldPlaca;
    this.txtFieldVencimento = txtFieldVencimento;
    this.txtVeiculoProprio = txtVeiculoProprio;
    this.validade = validade;
    this.veiculoProprio = veiculoProprio;
  }

  /**
   * Abstract, so each concrete subclass decides how the model is stored and whether any view
   * reacts to it.
   */
  public abstract void setModel(@Nullable CadastroVeiculoViewModel model);

  @Nullable
  public CadastroVeiculoViewModel getModel() {
    return mModel;
  }

  /**
   * Adds the default binding component from DataBindingUtil and defers to the four-argument
   * overload; with attachToRoot true, the inflated tree is added to root.
   */
  @NonNull
  public static FragmentCadastroVeiculoFormularioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentCadastroVeiculoFormularioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentCadastroVeiculoFormularioBinding>inflateInternal(inflater,
        R.layout.fragment_cadastro_veiculo_formulario, root, attachToRoot, component);
  }

  /**
   * Creates the tree with no parent and without attaching it, so the caller must place the
   * returned root view in a hierarchy.
   */
  @NonNull
  public static FragmentCadastroVeiculoFormularioBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentCadastroVeiculoFormularioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passing null and false here is what leaves the new tree detached from any parent.
    return ViewDataBinding.<FragmentCadastroVeiculoFormularioBinding>inflateInternal(inflater, R.layout.fragment_cadastro_veiculo_formulario, null, false, component);
  }

  /**
   * Wraps a view that already exists, using the default binding component.
   */
  @NonNull
  public static FragmentCadastroVeiculoFormularioBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentCadastroVeiculoFormularioBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Delegates to ViewDataBinding.bind with this layout's id and casts the result to this binding
    // type.
    return (FragmentCadastroVeiculoFormularioBinding)bind(component, view, R.layout.fragment_cadastro_veiculo_formulario);
  }
}
