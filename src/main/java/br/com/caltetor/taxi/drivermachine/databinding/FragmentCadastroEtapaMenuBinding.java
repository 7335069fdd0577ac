/*
 * Wraps the fragment_cadastro_etapa_menu view hierarchy in an object that exposes its LinearLayout
 * and ScrollView as final fields. The inflate methods build a new hierarchy, and the bind methods
 * attach to a hierarchy that is already inflated. Every overload ends in ViewDataBinding with this
 * layout id, and the overloads without a component argument pass DataBindingUtil's default
 * component. The class declares no data variables, so callers only read the two views.
 */
package br.com.caltetor.taxi.drivermachine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import br.com.caltetor.taxi.drivermachine.R;

public abstract class FragmentCadastroEtapaMenuBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout layItemList;

  @NonNull
  public final ScrollView layScroll;

  /**
   * A concrete subclass calls this after it has located the views; both references are final, so
   * they are set once here and never reassigned.
   */
  protected FragmentCadastroEtapaMenuBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout layItemList, ScrollView layScroll) {
    super(_bindingComponent, _root, _localFieldCount);
    this.layItemList = layItemList;
    this.layScroll = layScroll;
  }

  @NonNull
  public static FragmentCadastroEtapaMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Use this form when a parent container should supply layout params or receive the views; root
    // may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentCadastroEtapaMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentCadastroEtapaMenuBinding>inflateInternal(inflater, R.layout.fragment_cadastro_etapa_menu, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentCadastroEtapaMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent and attachToRoot false, so the result is detached and the caller
    // adds its root to a container if needed.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentCadastroEtapaMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentCadastroEtapaMenuBinding>inflateInternal(inflater, R.layout.fragment_cadastro_etapa_menu, null, false, component);
  }

  /**
   * The view passed in is expected to be the root of fragment_cadastro_etapa_menu, since the
   * mapping is looked up for that layout id.
   */
  public static FragmentCadastroEtapaMenuBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentCadastroEtapaMenuBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (FragmentCadastroEtapaMenuBinding)bind(component, view, R.layout.fragment_cadastro_etapa_menu);
  }
}
