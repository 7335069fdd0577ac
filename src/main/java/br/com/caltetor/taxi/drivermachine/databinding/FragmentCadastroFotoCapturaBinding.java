/*
 * Exposes the ten views of fragment_cadastro_foto_captura, which are one CardView, three
 * ImageViews, four RelativeLayouts and two TextViews, together with a CadastroFotoViewModel held
 * in mModel. Callers get an instance through inflate or bind and then give it a model with
 * setModel. FragmentCadastroFotoCapturaBindingImpl stores that model, marks the binding dirty and
 * copies the model's LiveData values into these views. getModel returns whatever setModel last
 * stored, or null before any call.
 */
package br.com.caltetor.taxi.drivermachine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.viewmodels.cadastrofotoviewmodel.CadastroFotoViewModel;

public abstract class FragmentCadastroFotoCapturaBinding extends ViewDataBinding {
  @NonNull
  public final CardView cardImg;

  @NonNull
  public final ImageView imgAdd;

  @NonNull
  public final ImageView imgFoto;

  @NonNull
  public final ImageView imgSemFoto;

  @NonNull
  public final RelativeLayout layCapturarFotoLabel;

  @NonNull
  public final RelativeLayout layEspacoFoto;

  @NonNull
  public final RelativeLayout layFoto;

  @NonNull
  public final RelativeLayout laySubTitulo;

  @NonNull
  public final TextView txtDescricaoDocumento;

  @NonNull
  public final TextView txtEnviarFoto;

  @Bindable
  protected CadastroFotoViewModel mModel;

  /**
   * FragmentCadastroFotoCapturaBindingImpl passes 7 as _localFieldCount, one slot for each
   * observed LiveData of the model; each view arrives already cast and is stored once.
   */
  protected FragmentCadastroFotoCapturaBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CardView cardImg, ImageView imgAdd, ImageView imgFoto,
      ImageView imgSemFoto, RelativeLayout layCapturarFotoLabel, RelativeLayout layEspacoFoto,
      RelativeLayout layFoto, RelativeLayout laySubTitulo, TextView txtDescricaoDocumento,
      TextView txtEnviarFoto) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardImg = cardImg;
    this.imgAdd = imgAdd;
    this.imgFoto = imgFoto;
    this.imgSemFoto = imgSemFoto;
    this.layCapturarFotoLabel = layCapturarFotoLabel;
    this.layEspacoFoto = layEspacoFoto;
    this.layFoto = layFoto;
    this.laySubTitulo = laySubTitulo;
    this.txtDescricaoDocumento = txtDescricaoDocumento;
    this.txtEnviarFoto = txtEnviarFoto;
  }

  /**
   * Implementations store the model and schedule a rebind. null is accepted, and in that case
   * FragmentCadastroFotoCapturaBindingImpl reads every LiveData value as null.
   */
  public abstract void setModel(@Nullable CadastroFotoViewModel model);

  @Nullable
  public CadastroFotoViewModel getModel() {
    // Plain read of the field; no rebind or notification happens here.
    return mModel;
  }

  @NonNull
  public static FragmentCadastroFotoCapturaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Takes the parent and attach flag from the caller and otherwise uses DataBindingUtil's
    // default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentCadastroFotoCapturaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Deprecated overload that lets the caller choose the binding component; the layout id is
    // fixed to fragment_cadastro_foto_captura.
    return ViewDataBinding.<FragmentCadastroFotoCapturaBinding>inflateInternal(inflater, R.layout.fragment_cadastro_foto_captura, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentCadastroFotoCapturaBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent and attachToRoot false, so the caller adds the root view to a
    // container itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentCadastroFotoCapturaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentCadastroFotoCapturaBinding>inflateInternal(inflater, R.layout.fragment_cadastro_foto_captura, null, false, component);
  }

  /**
   * The view should be the root of fragment_cadastro_foto_captura, because the binding is resolved
   * for that layout id and then cast to this type.
   */
  public static FragmentCadastroFotoCapturaBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentCadastroFotoCapturaBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (FragmentCadastroFotoCapturaBinding)bind(component, view, R.layout.fragment_cadastro_foto_captura);
  }
}
