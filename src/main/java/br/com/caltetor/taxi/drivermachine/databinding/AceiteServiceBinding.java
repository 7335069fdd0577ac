/*
 * Declares typed references to the views of the aceite_service layout, plus the AceiteViewModel
 * variable, for a concrete subclass to fill through the constructor and to bind. The static
 * inflate and bind methods pass R.layout.aceite_service to ViewDataBinding, which chooses the
 * concrete subclass from that layout id. Without an explicit component they use the default
 * component from DataBindingUtil.
 */
package br.com.caltetor.taxi.drivermachine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.taxista.ui.aceite.AceiteViewModel;
import br.com.caltetor.taxi.drivermachine.util.NoSkipSeekBar;

/**
 * Abstract because the data handling, setViewmodel and the rebinding, belongs to the
 * layout-specific subclass; this class only holds the view fields and the factory methods.
 */
public abstract class AceiteServiceBinding extends ViewDataBinding {

  /**
   * Protected so that the subclass's setViewmodel can store into it; getViewmodel returns whatever
   * was last stored, or null before any call.
   */
  @Bindable
  protected AceiteViewModel mViewmodel;

  /**
   * Each view field is public and final, assigned once in the constructor, and holds the view the
   * subclass found in the inflated layout.
   */
  public final Button btnAceitar;

  public final Button btnRejeitar;

  public final ConstraintLayout clBackground;

  public final ConstraintLayout clBottomArrastavel;

  public final ConstraintLayout clBottomClicavel;

  public final ConstraintLayout clInfoTop;

  public final ConstraintLayout clInfoValorKm;

  public final ConstraintLayout constraintLayout;

  public final ConstraintLayout constraintLayout2;

  public final ImageView imgAvaliacaoMedia;

  public final ImageView imgEstimativaKm;

  public final AppCompatImageView imgEstimativaKmPassageiro;

  public final AppCompatImageView imgExpandir;

  public final ImageView imgFatorDinamica;

  public final ImageView imgObservacao;

  public final ImageView imgParadas;

  public final ImageView imgSeekAceitar;

  public final ImageView imgSeekRejeitar;

  public final AppCompatImageView imgSolicitacaoAgendada;

  public final LinearLayout layAceitar;

  public final LinearLayout layRecusar;

  public final RelativeLayout laySeekAceitar;

  public final RelativeLayout laySeekRejeitar;

  public final LinearLayout llAvaliacaoMedia;

  public final LinearLayout llEstimativaKm;

  public final LinearLayout llEstimativaKmPassageiro;

  public final LinearLayout llFatorDinamica;

  public final LinearLayout llParadas;

  public final LinearLayout llSolicitacaoAgendada;

  public final ProgressBar progressBarTemporizador;

  public final RelativeLayout rlObservacao;

  public final RecyclerView rvRota;

  public final RecyclerView rvTags;

  public final NoSkipSeekBar seekAceite;

  public final NestedScrollView svRota;

  public final TextView txtAvaliacaoMedia;

  public final TextView txtEstimativaKm;

  public final TextView txtEstimativaKmPassageiro;

  public final TextView txtFatorDinamica;

  public final TextView txtNovaSolicitacao;

  public final TextView txtOS;

  public final TextView txtObservacao;

  public final TextView txtParadas;

  public final TextView txtSolicitacaoAgendada;

  public final TextView txtTemporizadorArrastavel;

  public final TextView txtValorGanho;

  public final TextView txtValorKm;

  public final View viewSeparador;

  /**
   * The subclass passes every view in this exact parameter order. _localFieldCount tells
   * ViewDataBinding how many observed fields to keep registration slots for.
   */
  protected AceiteServiceBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnAceitar, Button btnRejeitar, ConstraintLayout clBackground,
      ConstraintLayout clBottomArrastavel, ConstraintLayout clBottomClicavel,
      ConstraintLayout clInfoTop, ConstraintLayout clInfoValorKm, ConstraintLayout constraintLayout,
      ConstraintLayout constraintLayout2, ImageView imgAvaliacaoMedia, ImageView imgEstimativaKm,
      AppCompatImageView imgEstimativaKmPassageiro, AppCompatImageView imgExpandir,
      ImageView imgFatorDinamica, ImageView imgObservacao, ImageView imgParadas,
      ImageView imgSeekAceitar, ImageView imgSeekRejeitar,
      AppCompatImageView imgSolicitacaoAgendada, LinearLayout layAceitar, LinearLayout layRecusar,
      RelativeLayout laySeekAceitar, RelativeLayout laySeekRejeitar, LinearLayout llAvaliacaoMedia,
      LinearLayout llEstimativaKm, LinearLayout llEstimativaKmPassageiro,
      LinearLayout llFatorDinamica, LinearLayout llParadas, LinearLayout llSolicitacaoAgendada,
      ProgressBar progressBarTemporizador, RelativeLayout rlObservacao, RecyclerView rvRota,
      RecyclerView rvTags, NoSkipSeekBar seekAceite, NestedScrollView svRota,
      TextView txtAvaliacaoMedia, TextView txtEstimativaKm, TextView txtEstimativaKmPassageiro,
      TextView txtFatorDinamica, TextView txtNovaSolicitacao, TextView txtOS,
      TextView txtObservacao, TextView txtParadas, TextView txtSolicitacaoAgendada,
      TextView txtTemporizadorArrastavel, TextView txtValorGanho, TextView txtValorKm,
      View viewSeparador) {
    // The superclass must be built first; the view fields are assigned only after this call.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnAceitar = btnAceitar;
    this.btnRejeitar = btnRejeitar;
    this.clBackground = clBackground;
    this.clBottomArrastavel = clBottomArrastavel;
    this.clBottomClicavel = clBottomClicavel;
    this.clInfoTop = clInfoTop;
    this.clInfoValorKm = clInfoValorKm;
    this.constraintLayout = constraintLayout;
    this.constraintLayout2 = constraintLayout2;
    this.imgAvaliacaoMedia = imgAvaliacaoMedia;
    this.imgEstimativaKm = imgEstimativaKm;
    this.imgEstimativaKmPassageiro = imgEstimativaKmPassageiro;
    this.imgExpandir = imgExpandir;
    this.imgFatorDinamica = imgFatorDinamica;
    this.imgObservacao = imgObservacao;
    this.imgParadas = imgParadas;
    this.imgSeekAceitar = imgSeekAceitar;
    this.imgSeekRejeitar = imgSeekRejeitar;
    this.imgSolicitacaoAgendada = imgSolicitacaoAgendada;
    this.layAceitar = layAceitar;
    this.layRecusar = layRecusar;
    this.laySeekAceitar = laySeekAceitar;
    this.laySeekRejeitar = laySeekRejeitar;
    this.llAvaliacaoMedia = llAvaliacaoMedia;
    this.llEstimativaKm = llEstimativaKm;
    this.llEstimativaKmPassageiro = llEstimativaKmPassageiro;
    this.llFatorDinamica = llFatorDinamica;
    this.llParadas = llParadas;
    this.llSolicitacaoAgendada = llSolicitacaoAgendada;
    this.progressBarTemporizador = progressBarTemporizador;
    this.rlObservacao = rlObservacao;
    this.rvRota = rvRota;
    this.rvTags = rvTags;
    this.seekAceite = seekAceite;
    this.svRota = svRota;
    this.txtAvaliacaoMedia = txtAvaliacaoMedia;
    this.txtEstimativaKm = txtEstimativaKm;
    this.txtEstimativaKmPassageiro = txtEstimativaKmPassageiro;
    this.txtFatorDinamica = txtFatorDinamica;
    this.txtNovaSolicitacao = txtNovaSolicitacao;
    this.txtOS = txtOS;
    this.txtObservacao = txtObservacao;
    this.txtParadas = txtParadas;
    this.txtSolicitacaoAgendada = txtSolicitacaoAgendada;
    this.txtTemporizadorArrastavel = txtTemporizadorArrastavel;
    this.txtValorGanho = txtValorGanho;
    this.txtValorKm = txtValorKm;
    this.viewSeparador = viewSeparador;
  }

  /**
   * Implementations are expected to store the viewmodel in mViewmodel and schedule a rebind.
   */
  public abstract void setViewmodel(@Nullable AceiteViewModel viewmodel);

  public AceiteViewModel getViewmodel() {
    return mViewmodel;
  }

  /**
   * With attachToRoot false, root only supplies layout parameters and the caller adds the view
   * itself.
   */
  public static AceiteServiceBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AceiteServiceBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot, Object component) {
    // The component argument is passed through to the binding so that binding adapters are looked
    // up on it instead of on the default component.
    return ViewDataBinding.<AceiteServiceBinding>inflateInternal(inflater, R.layout.aceite_service, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so layout parameters on the layout's root are not resolved against a
   * container.
   */
  public static AceiteServiceBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AceiteServiceBinding inflate(LayoutInflater inflater, Object component) {
    // Passes null and false, the same call as inflating without a parent.
    return ViewDataBinding.<AceiteServiceBinding>inflateInternal(inflater, R.layout.aceite_service, null, false, component);
  }

  /**
   * The view must be the root of an inflated aceite_service layout; the binding is built for that
   * layout id.
   */
  public static AceiteServiceBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AceiteServiceBinding bind(View view, Object component) {
    // The cast holds because the binding library picks the subclass from R.layout.aceite_service.
    return (AceiteServiceBinding)bind(component, view, R.layout.aceite_service);
  }
}
