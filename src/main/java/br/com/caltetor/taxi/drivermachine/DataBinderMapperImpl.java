/*
 * Maps ten layout resource ids and their root-view tags to binding classes, and maps
 * binding-variable ids to their names. getDataBinder first turns an R.layout id into a local index
 * through INTERNAL_LAYOUT_ID_LOOKUP, then checks the root view's tag against the expected
 * "layout/<name>_0" string before building the matching binding. getLayoutId goes the other way,
 * from tag to R.layout id. Every lookup table is a static field filled once by a static
 * initializer and only read afterwards.
 */
package br.com.caltetor.taxi.drivermachine;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import br.com.caltetor.taxi.drivermachine.databinding.AceiteFragmentBindingImpl;
import br.com.caltetor.taxi.drivermachine.databinding.AceiteServiceBindingImpl;
import br.com.caltetor.taxi.drivermachine.databinding.FragmentCadastroDadosBancariosFormularioBindingImpl;
import br.com.caltetor.taxi.drivermachine.databinding.FragmentCadastroDadosPessoaisFormularioBindingImpl;
import br.com.caltetor.taxi.drivermachine.databinding.FragmentCadastroEnderecoFormularioBindingImpl;
import br.com.caltetor.taxi.drivermachine.databinding.FragmentCadastroEtapaMenuBindingImpl;
import br.com.caltetor.taxi.drivermachine.databinding.FragmentCadastroFotoCapturaBindingImpl;
import br.com.caltetor.taxi.drivermachine.databinding.FragmentCadastroFotoInstrucoesBindingImpl;
import br.com.caltetor.taxi.drivermachine.databinding.FragmentCadastroVeiculoFormularioBindingImpl;
import br.com.caltetor.taxi.drivermachine.databinding.FragmentOptionSelectorWithSearchingBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local indexes start at 1 because SparseIntArray.get returns 0 for a missing key, and
   * getDataBinder treats 0 as "not one of these layouts".
   */
  private final static int LAYOUT_ACEITEFRAGMENT = 1;

  private final static int LAYOUT_ACEITESERVICE = 2;

  private final static int LAYOUT_FRAGMENTCADASTRODADOSBANCARIOSFORMULARIO = 3;

  private final static int LAYOUT_FRAGMENTCADASTRODADOSPESSOAISFORMULARIO = 4;

  private final static int LAYOUT_FRAGMENTCADASTROENDERECOFORMULARIO = 5;

  private final static int LAYOUT_FRAGMENTCADASTROETAPAMENU = 6;

  private final static int LAYOUT_FRAGMENTCADASTROFOTOCAPTURA = 7;

  private final static int LAYOUT_FRAGMENTCADASTROFOTOINSTRUCOES = 8;

  private final static int LAYOUT_FRAGMENTCADASTROVEICULOFORMULARIO = 9;

  private final static int LAYOUT_FRAGMENTOPTIONSELECTORWITHSEARCHING = 10;

  /**
   * Keys are R.layout ids and values are the local indexes above. The capacity of 10 matches the
   * ten entries put by the static block below.
   */
  private final static SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(10);

  static {
    // Each R.layout id put here needs a matching case in getDataBinder's switch and a tag entry in
    // InnerLayoutIdLookup. An id listed here without a case would pass the tag check and then fall
    // through to return null.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.aceite_fragment, LAYOUT_ACEITEFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.aceite_service, LAYOUT_ACEITESERVICE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_cadastro_dados_bancarios_formulario, LAYOUT_FRAGMENTCADASTRODADOSBANCARIOSFORMULARIO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_cadastro_dados_pessoais_formulario, LAYOUT_FRAGMENTCADASTRODADOSPESSOAISFORMULARIO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_cadastro_endereco_formulario, LAYOUT_FRAGMENTCADASTROENDERECOFORMULARIO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_cadastro_etapa_menu, LAYOUT_FRAGMENTCADASTROETAPAMENU);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_cadastro_foto_captura, LAYOUT_FRAGMENTCADASTROFOTOCAPTURA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_cadastro_foto_instrucoes, LAYOUT_FRAGMENTCADASTROFOTOINSTRUCOES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_cadastro_veiculo_formulario, LAYOUT_FRAGMENTCADASTROVEICULOFORMULARIO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_option_selector_with_searching, LAYOUT_FRAGMENTOPTIONSELECTORWITHSEARCHING);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Unknown layout ids come back as 0 here, so the method skips the tag check and returns null
    // rather than throwing.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is checked only for known layouts, so a known layout whose root view has no tag
      // throws instead of returning null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts only the exact tag for its own layout. For example,
      // R.layout.aceite_service maps to 2, which needs the tag "layout/aceite_service_0". Any
      // other tag, even another layout's or a non-String object, makes equals fail and raises
      // IllegalArgumentException.
      switch(localizedLayoutId) {
        case  LAYOUT_ACEITEFRAGMENT: {
          if ("layout/aceite_fragment_0".equals(tag)) {
            return new AceiteFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for aceite_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_ACEITESERVICE: {
          if ("layout/aceite_service_0".equals(tag)) {
            return new AceiteServiceBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for aceite_service is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCADASTRODADOSBANCARIOSFORMULARIO: {
          if ("layout/fragment_cadastro_dados_bancarios_formulario_0".equals(tag)) {
            return new FragmentCadastroDadosBancariosFormularioBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_cadastro_dados_bancarios_formulario is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCADASTRODADOSPESSOAISFORMULARIO: {
          if ("layout/fragment_cadastro_dados_pessoais_formulario_0".equals(tag)) {
            return new FragmentCadastroDadosPessoaisFormularioBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_cadastro_dados_pessoais_formulario is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCADASTROENDERECOFORMULARIO: {
          if ("layout/fragment_cadastro_endereco_formulario_0".equals(tag)) {
            return new FragmentCadastroEnderecoFormularioBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_cadastro_endereco_formulario is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCADASTROETAPAMENU: {
          if ("layout/fragment_cadastro_etapa_menu_0".equals(tag)) {
            return new FragmentCadastroEtapaMenuBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_cadastro_etapa_menu is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCADASTROFOTOCAPTURA: {
          if ("layout/fragment_cadastro_foto_captura_0".equals(tag)) {
            return new FragmentCadastroFotoCapturaBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_cadastro_foto_captura is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCADASTROFOTOINSTRUCOES: {
          if ("layout/fragment_cadastro_foto_instrucoes_0".equals(tag)) {
            return new FragmentCadastroFotoInstrucoesBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_cadastro_foto_instrucoes is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCADASTROVEICULOFORMULARIO: {
          if ("layout/fragment_cadastro_veiculo_formulario_0".equals(tag)) {
            return new FragmentCadastroVeiculoFormularioBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_cadastro_veiculo_formulario is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTOPTIONSELECTORWITHSEARCHING: {
          if ("layout/fragment_option_selector_with_searching_0".equals(tag)) {
            return new FragmentOptionSelectorWithSearchingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_option_selector_with_searching is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when layoutId has no entry in INTERNAL_LAYOUT_ID_LOOKUP, since every case above
    // either returns or throws.
    return null;
  }

  /**
   * Multi-root variant: a null or empty array returns null. For known layouts only the first
   * view's tag is checked, and because the switch below has no cases, every call that passes the
   * tag check returns null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  /**
   * Reverse of the tag check in getDataBinder. For example, "layout/aceite_fragment_0" turns into
   * R.layout.aceite_fragment, while a null or unrecognized tag gives 0, so callers can treat 0 as
   * no match.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The null check keeps a missing entry from being unboxed, which would throw
    // NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Returns the binding-variable name for a local id from 0 to 35, or null for any other id,
   * because SparseArray.get yields null for missing keys.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Builds a fresh one-element list holding the mapper from the androidx baseAdapters library,
   * naming it as this mapper's only dependency.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Keeping the id-to-name table in a nested class means, under Java's class-initialization rules,
   * that it is built only when sKeys is first touched by convertBrIdToString.
   */
  private static class InnerBrLookup {
    /**
     * The capacity of 36 matches the dense ids 0 through 35 below, where id 0 maps to "_all".
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(36);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "ano");
      sKeys.put(2, "bairro");
      sKeys.put(3, "cep");
      sKeys.put(4, "cidade");
      sKeys.put(5, "cidadeEmplacamento");
      sKeys.put(6, "cnh");
      sKeys.put(7, "cnpj");
      sKeys.put(8, "codigoIndicacao");
      sKeys.put(9, "cor");
      sKeys.put(10, "cpf");
      sKeys.put(11, "dvAgencia");
      sKeys.put(12, "dvConta");
      sKeys.put(13, "email");
      sKeys.put(14, "endereco");
      sKeys.put(15, "estado");
      sKeys.put(16, "genero");
      sKeys.put(17, "inputFilters");
      sKeys.put(18, "model");
      sKeys.put(19, "modelo");
      sKeys.put(20, "nome");
      sKeys.put(21, "nomeCompleto");
      sKeys.put(22, "numero");
      sKeys.put(23, "numeroAgencia");
      sKeys.put(24, "numeroBanco");
      sKeys.put(25, "numeroConta");
      sKeys.put(26, "ocupacaoProfissional");
      sKeys.put(27, "pix");
      sKeys.put(28, "placa");
      sKeys.put(29, "placaTextWatcher");
      sKeys.put(30, "rendaMensal");
      sKeys.put(31, "telefoneContato");
      sKeys.put(32, "textWatcherCodIndicacao");
      sKeys.put(33, "ufEmplacamento");
      sKeys.put(34, "veiculoProprio");
      sKeys.put(35, "viewmodel");
    }
  }

  /**
   * Built on the first getLayoutId call. Each key is the exact tag that getDataBinder expects for
   * the same layout, so adding a layout means updating this table, INTERNAL_LAYOUT_ID_LOOKUP and
   * the switch together.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(10);

    static {
      sKeys.put("layout/aceite_fragment_0", R.layout.aceite_fragment);
      sKeys.put("layout/aceite_service_0", R.layout.aceite_service);
      sKeys.put("layout/fragment_cadastro_dados_bancarios_formulario_0", R.layout.fragment_cadastro_dados_bancarios_formulario);
      sKeys.put("layout/fragment_cadastro_dados_pessoais_formulario_0", R.layout.fragment_cadastro_dados_pessoais_formulario);
      sKeys.put("layout/fragment_cadastro_endereco_formulario_0", R.layout.fragment_cadastro_endereco_formulario);
      sKeys.put("layout/fragment_cadastro_etapa_menu_0", R.layout.fragment_cadastro_etapa_menu);
      sKeys.put("layout/fragment_cadastro_foto_captura_0", R.layout.fragment_cadastro_foto_captura);
      sKeys.put("layout/fragment_cadastro_foto_instrucoes_0", R.layout.fragment_cadastro_foto_instrucoes);
      sKeys.put("layout/fragment_cadastro_veiculo_formulario_0", R.layout.fragment_cadastro_veiculo_formulario);
      sKeys.put("layout/fragment_option_selector_with_searching_0", R.layout.fragment_option_selector_with_searching);
    }
  }
}
