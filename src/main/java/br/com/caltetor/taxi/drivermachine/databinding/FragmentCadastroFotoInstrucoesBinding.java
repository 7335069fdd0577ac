/*
 * Exposes the LinearLayout and TextView of fragment_cadastro_foto_instrucoes as final fields of a
 * binding object. The object is created either by inflating the layout through the inflate
 * overloads or by attaching to an already inflated view with bind. Every overload ends in
 * ViewDataBinding with this layout id, and the ones without a component argument use
 * DataBindingUtil's default component. The class declares no bindable variable, so it carries no
 * model and only gives typed access to the two views.
 */
package br.com.caltetor.taxi.drivermachine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import br.com.caltetor.taxi.drivermachine.R;

public abstract class FragmentCadastroFotoInstrucoesBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout layListaInstrucoes;

  @NonNull
  public final TextView txtDescricao;

  /**
   * A concrete subclass supplies the located views; each is stored once in a final field.
   */
  protected FragmentCadastroFotoInstrucoesBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout layListaInstrucoes, TextView txtDescricao) {
    super(_bindingComponent, _root, _localFieldCount);
    this.layListaInstrucoes = layListaInstrucoes;
    this.txtDescricao = txtDescricao;
  }

  @NonNull
  public static FragmentCadastroFotoInstrucoesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Lets the caller give a parent for layout params and decide whether the views are attached to
    // it; root may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentCadastroFotoInstrucoesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentCadastroFotoInstrucoesBinding>inflateInternal(inflater, R.layout.fragment_cadastro_foto_instrucoes, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentCadastroFotoInstrucoesBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and attachToRoot false, so the returned root is not yet in any
    // container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentCadastroFotoInstrucoesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentCadastroFotoInstrucoesBinding>inflateInternal(inflater, R.layout.fragment_cadastro_foto_instrucoes, null, false, component);
  }

  /**
   * Expects the root view of fragment_cadastro_foto_instrucoes, since the binding is resolved for
   * that layout id before the cast.
   */
  public static FragmentCadastroFotoInstrucoesBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentCadastroFotoInstrucoesBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (FragmentCadastroFotoInstrucoesBinding)bind(component, view, R.layout.fragment_cadastro_foto_instrucoes);
  }
}
