/*
 * Holds the driver sign-up or profile-edit form as one process-wide object, and mirrors every
 * change into the private SharedPreferences file "SHARED_PREFS_CADASTRO" so a half-filled form
 * survives a restart. carregar builds the single instance once, reading each field back from keys
 * that start with "CadTaxiObj_". After that, each Context-taking setter updates the in-memory
 * field and writes the matching key. setDadosFromBuscarCadastro fills the whole form from a server
 * record through those same setters, and apagar empties both memory and the preferences file. The
 * queue of photos waiting to be uploaded is kept only in memory and is never written to
 * preferences.
 */
package br.com.caltetor.taxi.drivermachine.obj.telas;

import android.content.Context;
import android.content.SharedPreferences;

import br.com.caltetor.taxi.drivermachine.obj.enumerator.AfirmacaoEnum;
import br.com.caltetor.taxi.drivermachine.obj.enumerator.SexoEnum;
import br.com.caltetor.taxi.drivermachine.obj.enumerator.VinculoEnum;
import br.com.caltetor.taxi.drivermachine.obj.json.BuscarCadastroTaxistaObj;
import br.com.caltetor.taxi.drivermachine.obj.json.ObterDadosCadastroObj;
import br.com.caltetor.taxi.drivermachine.obj.json.SalvarFotoObj;
import br.com.caltetor.taxi.drivermachine.obj.json.TratarCadastrarTaxistaObj;
import br.com.caltetor.taxi.drivermachine.servico.core.HashMapJsonAdapter;
import br.com.caltetor.taxi.drivermachine.util.CrashUtil;
import br.com.caltetor.taxi.drivermachine.util.Util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Singleton form state. The constructor is private, so carregar is the only way to obtain the
 * object, and every screen shares the one instance it returns.
 */
public class CadTaxiObj implements Serializable {

	private static final long serialVersionUID = -1093120529092613087L;

	/**
	 * Prepended to every preference key this class reads or writes, so stored keys look like
	 * "CadTaxiObj_email".
	 */
	private static final String PREFS_PREFIXO = "CadTaxiObj_";

	/**
	 * Private photo-type key, exposed to callers through getTipoFotoRosto.
	 */
	private static final String TIPO_FOTO_ROSTO = "foto_rosto";
	public static final int TIPO_VEICULO_BICICLETA = 4;

	/**
	 * Most fields below have a matching preference key named in snake case, such as nomeCompleto
	 * and "nome_completo". The key string appears in both the setter and carregar, so renaming it
	 * means changing both places.
	 */
	private String nomeCompleto;
	private String email;
	private String telefone;
	private Date dataNascimento;
	private String cpf;
    private String cnpj;
	private String endereco;
	private String referenciaEndereco;
	private String complemento;
	private String uf;
	private String cidade;
	private String cidade_id;
	private String bairro;
	private String cep;
	private String placa;
	private String dataVencimentoCNH;
	private String vinculo;
	private String numero_cnh;
	/**
	 * Persisted as a Gson JSON array under "filtros_taxista" and rebuilt into Filtro objects in
	 * carregar.
	 */
	private Filtro[] filtros_taxista;
	private String modelo;
    private String anoModelo;
	private String termosUsoId;
	private String policaPrivacidadeId;
	/**
	 * Stored as the upper-cased text from SexoEnum.getData() and read back by the first character
	 * of that text.
	 */
	private SexoEnum sexo;
	/**
	 * Primitive int, so a missing key loads as 0, and apagar also resets it to 0.
	 */
	private int veiculo_tipo_id;
	private String corVeiculo;
	private String crlv;
	private String veiculoProprio;
	private String ufEmplacamento;
	private String cidadeEmplacamento;
	private String cidadeIdEmplacamento;
	private String bandeiraSelecionadaId;
	private String cidadeSelecionadaId;
    private boolean exibirFormulario;
    private boolean exibirDocumentoVeiculo;
	/**
	 * Persisted under "tipo_veiculo_alterado" and reloaded by carregar, but apagar does not reset
	 * it in memory.
	 */
	private boolean tipoVeiculoAlterado = false;
    private boolean cadastroAndamento;
    private String chavePix;
    private String codigoIndicacao;

    private String numero_endereco;

	/**
	 * Maps a photo type key to a local file path. The whole map is re-serialized to JSON under
	 * "fotos" on each put or remove.
	 */
	private HashMap<String, String> fotos = new HashMap<>();

	/**
	 * Server-side attachment for the face photo, persisted as JSON. fotoRosto below holds a local
	 * path string instead.
	 */
	private BuscarCadastroTaxistaObj.BuscarCadastroTaxistaJson.FotoAnexo fotoRostoAnexo;
	private String fotoRosto;
	/**
	 * Server-side attachments per document photo type, persisted as one JSON object under
	 * "foto_documentos".
	 */
	private HashMap<String, BuscarCadastroTaxistaObj.BuscarCadastroTaxistaJson.FotoAnexo> foto_documentos = new HashMap<>();

	/**
	 * FIFO queue of photos still to upload. It is null when empty, never persisted, and is lost
	 * when the process ends.
	 */
	private ArrayList<SalvarFotoObj> fotosPendentesEnvio;
	/**
	 * Queue size right after the most recent add. Removals do not lower it, so it serves as the
	 * total against which progress is measured.
	 */
	private int qtdInicialFotosPendentesEnvio;

    private boolean atualizarVeiculo;

    private boolean atualizarDadosBancarios;
    private TratarCadastrarTaxistaObj.DadosBancarios dadosBancarios;

    public static String getTipoFotoRosto() {
        return TIPO_FOTO_ROSTO;
    }

	/**
	 * Set once by carregar and never set back to null in this class. apagar clears the contents
	 * but keeps the object.
	 */
	private static CadTaxiObj instance = null;

	/**
	 * When true the form is editing an existing registration, and isCadastrando returns false.
	 */
	private boolean alterandoCadastro;

	private CadTaxiObj() {
	}

	public String getNomeCompleto() {
		return nomeCompleto;
	}

	/**
	 * Pattern shared by the setters: assign the field, then write the key with apply(). apply()
	 * updates the in-memory preference map at once and writes to disk asynchronously. On Android,
	 * putString with a null value removes the key.
	 */
	public void setNomeCompleto(Context ctx, String nomeCompleto) {
		this.nomeCompleto = nomeCompleto;

		SharedPreferences.Editor editor = ctx.getSharedPreferences("SHARED_PREFS_CADASTRO", Context.MODE_PRIVATE).edit();
		editor.putString(PREFS_PREFIXO+"nome_completo", this.nomeCompleto);
		editor.apply();
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(Context ctx, String email) {
		this.email = email;

		SharedPreferences.Editor editor = ctx.getSharedPreferences("SHARED_PREFS_CADASTRO", Context.MODE_PRIVATE).edit();
		editor.putString(PREFS_PREFIXO+"email", this.email);
		editor.apply();
	}

	public String getTelefone() {
		return telefone;
	}

	public void setTelefone(Context ctx, String telefone) {
		this.telefone = telefone;

		SharedPreferences.Editor editor = ctx.getSharedPreferences("SHARED_PREFS_CADASTRO", Context.MODE_PRIVATE).edit();
		editor.putString(PREFS_PREFIXO+"telefone", this.telefone);
		editor.apply();
	}

	public SexoEnum getSexo() {
		return sexo;
	}

	public void setSexo(Context ctx, SexoEnum sexo) {
		this.sexo = sexo;

		SharedPreferences.Editor editor = ctx.getSharedPreferences("SHARED_PREFS_CADASTRO", Context.MODE_PRIVATE).edit();
		// A null sexo removes the key. Otherwise the upper-cased getData() text is stored, and
		// carregar later takes its first character for SexoEnum.valueOf.
		editor.putString(PREFS_PREFIXO+"sexo", this.sexo != null ? this.sexo.getData().toUpperCase() : null);
		editor.apply();
	}

	public Date getDataNascimento() {
		return dataNascimento;
	}

	public void setDataNascimento(Context ctx, Date dataNascimento) {
		this.dataNascimento = dataNascimento;

		SharedPreferences.Editor editor = ctx.getSharedPreferences("SHARED_PREFS_CADASTRO", Context.MODE_PRIVATE).edit();
		// The Date is stored as the string from Util.getSQLDate, and carregar parses it back with
		// the String overload of Util.getSQLDate. A null date removes the key.
		editor.putString(PREFS_PREFIXO+"data_nascimento", this.dataNascimento != null ? Util.getSQLDate(this.dataNascimento) : null);
		editor.apply();
	}

	public String getCpf() {
		return cpf;
	}

	public void setCpf(Context ctx, String cpf) {
		this.cpf = cpf;

		SharedPreferences.Editor editor = ctx.getSharedPreferences("SHARED_PREFS_CADASTRO", Context.MODE_PRIVATE).edit();
		editor.putString(PREFS_PREFIXO+"cpf", this.cpf);
		editor.apply();
	}

    public String getCnpj() {
        return cnpj;
    }

    public String getEndereco() {
		return endereco;
	}

	public void setEndereco(Context ctx, String endereco) {
		this.endereco = endereco;

		SharedPreferences.Editor editor = ctx.getSharedPreferences("SHARED_PREFS_CADASTRO", Context.MODE_PRIVATE).edit();
		editor.putString(PREFS_PREFIXO+"endereco", this.endereco);
		editor.apply();
	}

	public String getComplemento() {
		return complemento;
	}

	public void setComplemento(Context ctx, String complemento) {
		this.complemento = complemento;

		SharedPreferences.Editor editor = ctx.getSharedPreferences("SHARED_PREFS_CADASTRO", Context.MODE_PRIVATE).edit();
		editor.putString(PREFS_PREFIXO+"complemento", this.complemento);
		editor.apply();
	}

	public String getReferenciaEndereco() {
		return referenciaEndereco;
	}

	public void setReferenciaEndereco(Context ctx, String referenciaEndereco) {
		this.referenciaEndereco = referenciaEndereco;

		SharedPreferences.Editor editor = ctx.getSharedPreferences("SHARED_PREFS_CADASTRO", Context.MODE_PRIVATE).edit();
		editor.putString(PREFS_PREFIXO+"referencia_endereco", this.referenciaEndereco);
		editor.apply();
	}

	public String getUf() {
		return uf;
	}

	public void setUf(Context ctx, String uf) {
		this.uf = uf;

		SharedPreferences.Editor editor = ctx.getSharedPreferences("SHARED_PREFS_CADASTRO", Context.MODE_PRIVATE).edit();
		editor.putString(PREFS_PREFIXO+"uf", this.uf);
		editor.apply();
	}

	public String getCidade() {
		return cidade;
	}

	public void setCidade(Context ctx, String cidade) {
		this.cidade = cidade;

		SharedPreferences.Editor editor = ctx.getSharedPreferences("SHARED_PREFS_CADASTRO", Context.MODE_PRIVATE).edit();
		editor.putString(PREFS_PREFIXO+"cidade", this.cidade);
		editor.apply();
	}

	public String getBairro() {
		return bairro;
	}

	public void setBairro(Context ctx, String bairro) {
		this.bairro = bairro;

		SharedPreferences.Editor editor = ctx.getSharedPreferences("SHARED_PREFS_CADASTRO", Context.MODE_PRIVATE).edit();
		editor.putString(PREFS_PREFIXO+"bairro", this.bairro);
		editor.apply();
	}

	public String getCep() {
		return cep;
	}

	public void setCep(Context ctx, String cep) {
		this.cep = cep;

		SharedPreferences.Editor editor = ctx.getSharedPreferences("SHARED_PREFS_CADASTRO", Context.MODE_PRIVATE).edit();
		editor.putString(PREFS_PREFIXO+"cep", this.cep);
		editor.apply();
	}

	/**
	 * Returns "" rather than null and trims surrounding spaces. The stored value keeps whatever
	 * spacing was set.
	 */
	public String getPlaca() {
		if (this.placa == null) return "";
		return this.placa.trim();
	}

	public void setPlaca(Context ctx, String placa) {
		this.placa = placa;

		SharedPreferences.Editor editor = ctx.getSharedPreferences("SHARED_PREFS_CADASTRO", Context.MODE_PRIVATE).edit();
		editor.putString(PREFS_PREFIXO+"placa", this.placa);
		editor.apply();
	}

	public String getDataVencimentoCNH() {
		return dataVencimentoCNH;
	}

	/**
	 * Converts the Date to text through Util.getSQLDate and delegates to the String overload, so
	 * the empty-value rule below applies here too.
	 */
	public void setDataVencimentoCNH(Context ctx, Date dataVencimentoCNH) {
		setDataVencimentoCNH(ctx, Util.getSQLDate(dataVencimentoCNH));
	}

	public void setDataVencimentoCNH(Context ctx, String dataVencimentoCNH) {
		// An empty or null value is ignored, so this setter cannot clear an existing expiry date.
		// The previous value stays in memory and in preferences.
		if (Util.ehVazio(dataVencimentoCNH)) return;
		this.dataVencimentoCNH = dataVencimentoCNH;

		SharedPreferences.Editor editor = ctx.getSharedPreferences("SHARED_PREFS_CADASTRO", Context.MODE_PRIVATE).edit();
		editor.putString(PREFS_PREFIXO+"data_vencimento_cnh", this.dataVencimentoCNH);
		editor.apply();
	}

    public boolean isExibirFormulario() {
        return exibirFormulario;
    }

    public void setExibirFormulario(Context ctx, boolean exibirFormulario) {
        this.exibirFormulario = exibirFormulario;

        SharedPreferences.Editor editor = ctx.getSharedPreferences("SHARED_PREFS_CADASTRO", Context.MODE_PRIVATE).edit();
        editor.putBoolean(PREFS_PREFIXO+"exibir_formulario", this.exibirFormulario);
        editor.apply();
    }

    public boolean isExibirDocumentoVeiculo() {
        return exibirDocumentoVeiculo;
    }

    public void setExibirDocumentoVeiculo(Context ctx, boolean exibirDocumentoVeiculo) {
        this.exibirDocumentoVeiculo = exibirDocumentoVeiculo;

        SharedPreferences.Editor editor = ctx.getSharedPreferences("SHARED_PREFS_CADASTRO", Context.MODE_PRIVATE).edit();
        editor.putBoolean(PREFS_PREFIXO+"exibir_documento_veiculo", this.exibirDocumentoVeiculo);
        editor.apply();
    }

    public String getChavePix() {
        return chavePix;
    }

    public void setChavePix(Context ctx, String chavePix) {
        this.chavePix = chavePix;

        SharedPreferences.Editor editor = ctx.getSharedPreferences("SHARED_PREFS_CADASTRO", Context.MODE_PRIVATE).edit();
        editor.putString(PREFS_PREFIXO+"chave_pix", this.chavePix);
        editor.apply();
    }

    public String getCodigoIndicacao() {
        return codigoIndicacao;
    }

    public void setCodigoIndicacao(Context ctx, String codigoIndicacao) {
        this.codigoIndicacao = codigoIndicacao;

        SharedPreferences.Editor editor = ctx.getSharedPreferences("SHARED_PREFS_CADASTRO", Context.MODE_PRIVATE).edit();
        editor.putString(PREFS_PREFIXO+"codigo_indicacao", this.codigoIndicacao);
        editor.apply();
    }

    public boolean isCadastroAndamento() {
        return cadastroAndamento;
    }

    public void setCadastroAndamento(Context ctx, boolean cadastroAndamento) {
        this.cadastroAndamento = cadastroAndamento;

        SharedPreferences.Editor editor = ctx.getSharedPreferences("SHARED_PREFS_CADASTRO", Context.MODE_PRIVATE).edit();
        editor.putBoolean(PREFS_PREFIXO+"cadastro_andamento", this.cadastroAndamento);
        editor.apply();
    }

    /**
     * Lazy singleton loader, synchronized so that two threads cannot both build an instance. Only
     * the first call reads preferences. Later calls return the same object and ignore their ctx
     * argument, so anything written to the preference file by other means is not picked up
     * afterwards.
     */
    public synchronized static CadTaxiObj carregar(Context ctx) {
		if (instance == null) {
			instance = new CadTaxiObj();

			// With a null Context the bare instance is logged and returned with default field
			// values. Because instance is already assigned, a later call with a valid Context
			// returns this same unloaded object instead of reading preferences.
			if (ctx == null) {
				CrashUtil.logException(new Exception("CadTaxiObj - getInstance() com Context nulo"));
				return instance;
			}

			SharedPreferences preferences = ctx.getSharedPreferences("SHARED_PREFS_CADASTRO", Context.MODE_PRIVATE);
			// The flag that tells editing apart from a new sign-up is restored first, from
			// "alterando_cadastro", defaulting to false.
			instance.alterandoCadastro = preferences.getBoolean(PREFS_PREFIXO+"alterando_cadastro", false);

			// fotos is reassigned on both branches below, so after loading it is a map unless the
			// stored JSON itself decodes to null.
			instance.fotos = new HashMap<>();
			String jsonFotos = preferences.getString(PREFS_PREFIXO+"fotos", null);
			if (!Util.ehVazio(jsonFotos)) {
				// Gson is given the project's HashMapJsonAdapter for HashMap.class with String
				// values, so the map is built by that adapter rather than Gson's default map
				// handling.
				Gson gson2 = new GsonBuilder().registerTypeAdapter(HashMap.class, new HashMapJsonAdapter<String>(String.class)).create();
				Type type = new TypeToken<HashMap<String, String>>(){}.getType();
				instance.fotos = gson2.fromJson(jsonFotos, type);
			} else {
				instance.fotos = new HashMap<>();
			}
			
			jsonFotos = preferences.getString(PREFS_PREFIXO+"foto_documentos", null);
			if (!Util.ehVazio(jsonFotos)) {
				// Same approach as for fotos, but with the adapter typed to FotoAnexo so each
				// value becomes a FotoAnexo object.
				Gson gson2 = new GsonBuilder().registerTypeAdapter(HashMap.class, new HashMapJsonAdapter<BuscarCadastroTaxistaObj.BuscarCadastroTaxistaJson.FotoAnexo>(BuscarCadastroTaxistaObj.BuscarCadastroTaxistaJson.FotoAnexo.class)).create();
				Type type = new TypeToken<HashMap<String, BuscarCadastroTaxistaObj.BuscarCadastroTaxistaJson.FotoAnexo>>(){}.getType();
				instance.foto_documentos = gson2.fromJson(jsonFotos, type);
			} else {
				instance.foto_documentos = new HashMap<>();
			}

			instance.fotoRosto = preferences.getString(PREFS_PREFIXO+"foto_rosto", null);
			
			instance.nomeCompleto = preferences.getString(PREFS_PREFIXO+"nome_completo", null);
			instance.email = preferences.getString(PREFS_PREFIXO+"email", null);
			instance.telefone = preferences.getString(PREFS_PREFIXO+"telefone", null);
			instance.chavePix = preferences.getString(PREFS_PREFIXO+"chave_pix", null);
			instance.codigoIndicacao = preferences.getString(PREFS_PREFIXO+"codigo_indicacao", null);
			// When the key is missing, getString yields null, and that null is passed straight to
			// Util.getSQLDate.
			instance.dataNascimento = Util.getSQLDate(preferences.getString(PREFS_PREFIXO+"data_nascimento", null));
			
			jsonFotos = preferences.getString(PREFS_PREFIXO+"foto_rosto_anexo", null);
			// Left null when nothing was stored, unlike the two maps above, which default to
			// empty.
			if (!Util.ehVazio(jsonFotos))
				instance.fotoRostoAnexo = new Gson().fromJson(jsonFotos, BuscarCadastroTaxistaObj.BuscarCadastroTaxistaJson.FotoAnexo.class);

			instance.cpf = preferences.getString(PREFS_PREFIXO+"cpf", null);
            instance.cnpj = preferences.getString(PREFS_PREFIXO+"cnpj", null);
            instance.endereco = preferences.getString(PREFS_PREFIXO+"endereco", null);
			instance.referenciaEndereco = preferences.getString(PREFS_PREFIXO+"referencia_endereco", null);
			instance.complemento = preferences.getString(PREFS_PREFIXO+"complemento", null);
			instance.uf = preferences.getString(PREFS_PREFIXO+"uf", null);
			instance.cidade = preferences.getString(PREFS_PREFIXO+"cidade", null);
			instance.cidade_id = preferences.getString(PREFS_PREFIXO+"cidade_id", null);
			instance.bairro = preferences.getString(PREFS_PREFIXO+"bairro", null);
			instance.cep = preferences.getString(PREFS_PREFIXO+"cep", null);
			instance.numero_endereco = preferences.getString(PREFS_PREFIXO+"numero_endereco", null);
			instance.placa = preferences.getString(PREFS_PREFIXO+"placa", null);
			instance.dataVencimentoCNH = preferences.getString(PREFS_PREFIXO+"data_vencimento_cnh", null);
			instance.vinculo = preferences.getString(PREFS_PREFIXO+"vinculo", null);
			instance.numero_cnh = preferences.getString(PREFS_PREFIXO+"numero_cnh", null);

			// Left null when no filters were stored. Callers of getFiltros_taxista must handle a
			// null array.
			String filtroTaxistaJson = preferences.getString(PREFS_PREFIXO+"filtros_taxista", null);
			if (!Util.ehVazio(filtroTaxistaJson))
				instance.filtros_taxista = new Gson().fromJson(filtroTaxistaJson, Filtro[].class);

			instance.modelo = preferences.getString(PREFS_PREFIXO+"modelo", null);
            instance.anoModelo = preferences.getString(PREFS_PREFIXO+"ano_modelo", null);
            instance.termosUsoId = preferences.getString(PREFS_PREFIXO+"termos_uso_id", null);
			instance.policaPrivacidadeId = preferences.getString(PREFS_PREFIXO+"politica_privacidade_id", null);

			// Only the first character of the stored text, upper-cased, is passed to
			// SexoEnum.valueOf.
			String sexoTmp = preferences.getString(PREFS_PREFIXO+"sexo", null);
			if (!Util.ehVazio(sexoTmp))
				instance.sexo = SexoEnum.valueOf(sexoTmp.toUpperCase().charAt(0));

            // Read with getInt, so the stored value must have been written with putInt, as
            // setVeiculo_tipo_id does.
            instance.veiculo_tipo_id = preferences.getInt(PREFS_PREFIXO+"veiculo_tipo_id", 0);
            instance.corVeiculo = preferences.getString(PREFS_PREFIXO+"cor_veiculo", null);
			instance.crlv = preferences.getString(PREFS_PREFIXO+"crlv", null);
			instance.veiculoProprio = preferences.getString(PREFS_PREFIXO+"veiculo_proprio", null);
			instance.ufEmplacamento = preferences.getString(PREFS_PREFIXO+"uf_emplacamento", null);
			instance.cidadeEmplacamento = preferences.getString(PREFS_PREFIXO+"cidade_emplacamento", null);
			instance.cidadeIdEmplacamento = preferences.getString(PREFS_PREFIXO+"cidade_id_emplacamento", null);
			instance.bandeiraSelecionadaId = preferences.getString(PREFS_PREFIXO+"bandeira_selecionada_id", null);
			instance.cidadeSelecionadaId = preferences.getString(PREFS_PREFIXO+"cidade_selecionada_id", null);
            instance.exibirFormulario = preferences.getBoolean(PREFS_PREFIXO+"exibir_formulario", false);
            instance.exibirDocumentoVeiculo = preferences.getBoolean(PREFS_PREFIXO+"exibir_documento_veiculo", false);
            instance.tipoVeiculoAlterado = preferences.getBoolean(PREFS_PREFIXO+"tipo_veiculo_alterado", false);
            instance.cadastroAndamento = preferences.getBoolean(PREFS_PREFIXO+"cadastro_andamento", false);

            // The key names "atualizar_apenas_veiculo" and "atualizar_apenas_dados_bancarios"
            // differ from the field names. They must match the keys used in setAtualizarVeiculo
            // and setAtualizarDadosBancarios.
            instance.atualizarVeiculo = preferences.getBoolean(PREFS_PREFIXO+"atualizar_apenas_veiculo", false);

            instance.atualizarDadosBancarios = preferences.getBoolean(PREFS_PREFIXO+"atualizar_apenas_dados_bancarios", false);
            jsonFotos = preferences.getString(PREFS_PREFIXO+"dados_bancarios", null);
            // Bank details are Gson JSON of TratarCadastrarTaxistaObj.DadosBancarios. If the key
            // is absent the field stays null.
            if (!Util.ehVazio(jsonFotos))
                instance.dadosBancarios = new Gson().fromJson(jsonFotos, TratarCadastrarTaxistaObj.DadosBancarios.class);
		}
		return instance;
	}

	/**
	 * Resets the form in memory, then clears the entire preference file. apagarAnexoFoto only
	 * decides whether the in-memory server attachments survive; their stored keys are wiped either
	 * way by editor.clear(). Fields not listed here, such as cidadeSelecionadaId,
	 * exibirFormulario, exibirDocumentoVeiculo and tipoVeiculoAlterado, keep their in-memory
	 * values.
	 */
	public void apagar(Context ctx, boolean apagarAnexoFoto) {
		this.alterandoCadastro = false;

		this.nomeCompleto = null;
		this.email = null;
		this.telefone = null;
		this.dataNascimento = null;
		this.cpf = null;
        this.cnpj = null;
		this.endereco = null;
		this.referenciaEndereco = null;
		this.complemento = null;
		this.uf = null;
		this.cidade = null;
		this.cidade_id = null;
		this.bairro = null;
		this.cep = null;
		this.numero_endereco = null;

		this.placa = null;
		this.dataVencimentoCNH = null;
		this.vinculo = null;
		this.numero_cnh = null;
        this.filtros_taxista = null;
        this.modelo = null;
        this.anoModelo = null;
		this.termosUsoId = null;
		this.policaPrivacidadeId = null;
		this.sexo = null;
        this.veiculo_tipo_id = 0;
        this.corVeiculo = null;
        this.crlv = null;
        this.veiculoProprio = null;
        this.ufEmplacamento = null;
        this.cidadeEmplacamento = null;
        this.cidadeIdEmplacamento = null;
        this.bandeiraSelecionadaId = null;
        this.chavePix = null;
		this.codigoIndicacao = null;

		this.fotoRosto = null;

		this.cadastroAndamento = false;

		this.atualizarVeiculo = false;
		this.atualizarDadosBancarios = false;

		// Clears the map in place rather than replacing it, so any caller still holding the map
		// from getFotos sees it emptied.
		this.fotos.clear();
		
		// With false, fotoRostoAnexo and foto_documentos stay in memory for this process. They are
		// still gone after a restart, because their preference keys are cleared below.
		if (apagarAnexoFoto) {
			this.fotoRostoAnexo = null;
			if (this.foto_documentos != null)
				this.foto_documentos.clear();
			else
				this.foto_documentos = new HashMap<>();
		}

		// Drops the in-memory upload queue and resets its initial count to 0.
		apagarFotosPendentesEnvio();

		// Bank details become an empty object rather than null, so getDadosBancarios returns a
		// non-null value after a reset.
		dadosBancarios = new TratarCadastrarTaxistaObj.DadosBancarios();

		// clear() removes every key in "SHARED_PREFS_CADASTRO", including keys written by other
		// code to that file, not only this class's prefixed keys.
		SharedPreferences.Editor editor = ctx.getSharedPreferences("SHARED_PREFS_CADASTRO", Context.MODE_PRIVATE).edit();
		editor.clear();
		editor.apply();
	}

	/**
	 * Nulls the vehicle and licence fields in memory only. Their preference keys are untouched, so
	 * they remain on disk until overwritten or until apagar clears the file.
	 */
	public void apagarDadosVeiculo() {
		this.numero_cnh = null;
		this.placa = null;
		this.anoModelo = null;
		this.modelo = null;
		this.corVeiculo = null;
		this.crlv = null;
		this.veiculoProprio = null;
		this.ufEmplacamento = null;
		this.cidadeEmplacamento = null;
		this.cidadeIdEmplacamento = null;
	}

	public boolean isAlterandoCadastro() {
		return this.alterandoCadastro;
	}

	/**
	 * Simply the negation of alterandoCadastro: any state that is not an edit counts as a new
	 * sign-up.
	 */
	public boolean isCadastrando() {
		return !isAlterandoCadastro();
	}

	public void setAlterandoCadastro(Context ctx, boolean alterandoCadastro) {
		this.alterandoCadastro = alterandoCadastro;

		SharedPreferences.Editor editor = ctx.getSharedPreferences("SHARED_PREFS_CADASTRO", Context.MODE_PRIVATE).edit();
		editor.putBoolean(PREFS_PREFIXO+"alterando_cadastro", this.alterandoCadastro);
		editor.apply();
	}

	/**
	 * Decides whether the stored form holds any real input. It reads preferences, not the
	 * in-memory fields, and does not count the four bookkeeping keys listed below.
	 */
	public boolean isEmpty(Context ctx) {
		SharedPreferences sharedPreferences = ctx.getSharedPreferences("SHARED_PREFS_CADASTRO", Context.MODE_PRIVATE);

		// Fast path: with no stored keys at all, the form is empty.
		if (sharedPreferences.getAll().isEmpty())
			return true;

		// estas preferências não contam como dados de cadastro preenchidos
		int numPrefsIgnorados = 0;
		// Each entry is true if that bookkeeping key is present. Summing them gives how many
		// stored keys should be ignored.
		boolean[] ignorados =  {
                sharedPreferences.contains(PREFS_PREFIXO+"termos_uso_id"),
				sharedPreferences.contains(PREFS_PREFIXO+"politica_privacidade_id"),
				sharedPreferences.contains(PREFS_PREFIXO+"bandeira_selecionada_id"),
                sharedPreferences.contains(PREFS_PREFIXO+"alterando_cadastro")
		};

		for (boolean b : ignorados) {
			numPrefsIgnorados += b ? 1 : 0;
		}

		// Example: if the file holds only termos_uso_id and alterando_cadastro, size 2 equals 2
		// ignored and the form is empty. Adding an email makes size 3, and the result is false.
		return sharedPreferences.getAll().size() == numPrefsIgnorados;
	}

	public String getModelo() {
		return modelo;
	}

	public void setModelo(Context ctx, String modelo) {
		this.modelo = modelo;

		SharedPreferences.Editor editor = ctx.getSharedPreferences("SHARED_PREFS_CADASTRO", Context.MODE_PRIVATE).edit();
		editor.putString(PREFS_PREFIXO+"modelo", this.modelo);
		editor.apply();
	}

	public String getCidade_id() {
		return cidade_id;
	}

	public void setCidade_id(Context ctx, String cidade_id) {
		this.cidade_id = cidade_id;

		SharedPreferences.Editor editor = ctx.getSharedPreferences("SHARED_PREFS_CADASTRO", Context.MODE_PRIVATE).edit();
		editor.putString(PREFS_PREFIXO+"cidade_id", this.cidade_id);
		editor.apply();
	}

	public String getAnoModelo() {
		return anoModelo;
	}

	public void setAnoModelo(Context ctx, String anoModelo) {
		this.anoModelo = anoModelo;

		SharedPreferences.Editor editor = ctx.getSharedPreferences("SHARED_PREFS_CADASTRO", Context.MODE_PRIVATE).edit();
		editor.putString(PREFS_PREFIXO+"ano_modelo", this.anoModelo);
		editor.apply();
	}

	public String getVinculo() {
		return vinculo;
	}

	public void setVinculo(Context ctx, String vinculo) {
		this.vinculo = vinculo;

		SharedPreferences.Editor editor = ctx.getSharedPreferences("SHARED_PREFS_CADASTRO", Context.MODE_PRIVATE).edit();
		editor.putString(PREFS_PREFIXO+"vinculo", this.vinculo);
		editor.apply();
	}

	/**
	 * Like getPlaca, returns "" for null and a trimmed copy otherwise.
	 */
	public String getNumero_cnh() {
		if (this.numero_cnh == null) return "";
		return this.numero_cnh.trim();
	}

	public void setNumero_cnh(Context ctx, String numero_cnh) {
		this.numero_cnh = numero_cnh;

		SharedPreferences.Editor editor = ctx.getSharedPreferences("SHARED_PREFS_CADASTRO", Context.MODE_PRIVATE).edit();
		editor.putString(PREFS_PREFIXO+"numero_cnh", this.numero_cnh);
		editor.apply();
	}

	public Filtro[] getFiltros_taxista() {
		return filtros_taxista;
	}

	public void setFiltros_taxista(Context ctx, Filtro[] filtros_taxista) {
		this.filtros_taxista = filtros_taxista;

		SharedPreferences.Editor editor = ctx.getSharedPreferences("SHARED_PREFS_CADASTRO", Context.MODE_PRIVATE).edit();
		// The array is stored as Gson JSON, and a null array removes the key, so carregar then
		// leaves filtros_taxista null.
		editor.putString(PREFS_PREFIXO+"filtros_taxista", this.filtros_taxista != null ? new Gson().toJson(this.filtros_taxista) : null);
		editor.apply();
	}

	public String getTermosUsoId() {
		return termosUsoId;
	}

	public void setTermosUsoId(Context ctx, String termosUsoId) {
		this.termosUsoId = termosUsoId;

		SharedPreferences.Editor editor = ctx.getSharedPreferences("SHARED_PREFS_CADASTRO", Context.MODE_PRIVATE).edit();
		editor.putString(PREFS_PREFIXO+"termos_uso_id", this.termosUsoId);
		editor.apply();
	}

	public String getPolicaPrivacidadeId() {
		return policaPrivacidadeId;
	}

	public void setPolicaPrivacidadeId(Context ctx, String policaPrivacidadeId) {
		this.policaPrivacidadeId = policaPrivacidadeId;

		SharedPreferences.Editor editor = ctx.getSharedPreferences("SHARED_PREFS_CADASTRO", Context.MODE_PRIVATE).edit();
		editor.putString(PREFS_PREFIXO+"politica_privacidade_id", this.policaPrivacidadeId);
		editor.apply();
	}

	public int getVeiculo_tipo_id() {
		return veiculo_tipo_id;
	}

	public void setVeiculo_tipo_id(Context ctx, int veiculo_tipo_id) {
		this.veiculo_tipo_id = veiculo_tipo_id;

		SharedPreferences.Editor editor = ctx.getSharedPreferences("SHARED_PREFS_CADASTRO", Context.MODE_PRIVATE).edit();
		editor.putInt(PREFS_PREFIXO+"veiculo_tipo_id", this.veiculo_tipo_id);
		editor.apply();
	}

	public String getCorVeiculo() {
		return corVeiculo;
	}

	public void setCorVeiculo(Context ctx, String corVeiculo) {
		this.corVeiculo = corVeiculo;

		SharedPreferences.Editor editor = ctx.getSharedPreferences("SHARED_PREFS_CADASTRO", Context.MODE_PRIVATE).edit();
		editor.putString(PREFS_PREFIXO+"cor_veiculo", this.corVeiculo);
		editor.apply();
	}

	public String getCrlv() {
		return crlv;
	}

	public void setCrlv(Context ctx, String crlv) {
		this.crlv = crlv;

		SharedPreferences.Editor editor = ctx.getSharedPreferences("SHARED_PREFS_CADASTRO", Context.MODE_PRIVATE).edit();
		editor.putString(PREFS_PREFIXO+"crlv", this.crlv);
		editor.apply();
	}

	public String getVeiculoProprio() {
		return veiculoProprio;
	}

	public void setVeiculoProprio(Context ctx, String veiculoProprio) {
		this.veiculoProprio = veiculoProprio;

		SharedPreferences.Editor editor = ctx.getSharedPreferences("SHARED_PREFS_CADASTRO", Context.MODE_PRIVATE).edit();
		editor.putString(PREFS_PREFIXO+"veiculo_proprio", this.veiculoProprio);
		editor.apply();
	}

	public String getUfEmplacamento() {
		return ufEmplacamento;
	}

	public void setUfEmplacamento(Context ctx, String ufEmplacamento) {
		this.ufEmplacamento = ufEmplacamento;

		SharedPreferences.Editor editor = ctx.getSharedPreferences("SHARED_PREFS_CADASTRO", Context.MODE_PRIVATE).edit();
		editor.putString(PREFS_PREFIXO+"uf_emplacamento", this.ufEmplacamento);
		editor.apply();
	}

	public String getCidadeEmplacamento() {
		return cidadeEmplacamento;
	}

	public void setCidadeEmplacamento(Context ctx, String cidadeEmplacamento) {
		this.cidadeEmplacamento = cidadeEmplacamento;

		SharedPreferences.Editor editor = ctx.getSharedPreferences("SHARED_PREFS_CADASTRO", Context.MODE_PRIVATE).edit();
		editor.putString(PREFS_PREFIXO+"cidade_emplacamento", this.cidadeEmplacamento);
		editor.apply();
	}

	public String getCidadeIdEmplacamento() {
		return cidadeIdEmplacamento;
	}

	public void setCidadeIdEmplacamento(Context ctx, String cidadeIdEmplacamento) {
		this.cidadeIdEmplacamento = cidadeIdEmplacamento;

		SharedPreferences.Editor editor = ctx.getSharedPreferences("SHARED_PREFS_CADASTRO", Context.MODE_PRIVATE).edit();
		editor.putString(PREFS_PREFIXO+"cidade_id_emplacamento", this.cidadeIdEmplacamento);
		editor.apply();
	}

	public String getBandeiraSelecionadaId() {
		return bandeiraSelecionadaId;
	}

	public void setBandeiraSelecionadaId(Context ctx, String bandeiraSelecionadaId) {
		this.bandeiraSelecionadaId = bandeiraSelecionadaId;

		SharedPreferences.Editor editor = ctx.getSharedPreferences("SHARED_PREFS_CADASTRO", Context.MODE_PRIVATE).edit();
		editor.putString(PREFS_PREFIXO+"bandeira_selecionada_id", this.bandeiraSelecionadaId);
		editor.apply();
	}

	public String getCidadeSelecionadaId() {
		return cidadeSelecionadaId;
	}

	public void setCidadeSelecionadaId(Context ctx, String cidadeSelecionadaId) {
		this.cidadeSelecionadaId = cidadeSelecionadaId;

		SharedPreferences.Editor editor = ctx.getSharedPreferences("SHARED_PREFS_CADASTRO", Context.MODE_PRIVATE).edit();
		editor.putString(PREFS_PREFIXO+"cidade_selecionada_id", this.cidadeSelecionadaId);
		editor.apply();
	}

	public String getNumero_endereco() {
		return numero_endereco;
	}

	public void setNumero_endereco(Context ctx, String numero_endereco) {
		this.numero_endereco = numero_endereco;

		SharedPreferences.Editor editor = ctx.getSharedPreferences("SHARED_PREFS_CADASTRO", Context.MODE_PRIVATE).edit();
		editor.putString(PREFS_PREFIXO+"numero_endereco", this.numero_endereco);
		editor.apply();
	}

	/**
	 * Copies a server registration record into the form field by field, using the normal setters
	 * so each value is also persisted. Missing fields in the record clear the matching form
	 * fields, with one exception: the CNH expiry date keeps its old value when the record has
	 * none.
	 */
	public void setDadosFromBuscarCadastro(Context ctx, BuscarCadastroTaxistaObj.BuscarCadastroTaxistaJson jsonTaxista) {

		setBairro(ctx, jsonTaxista.getBairro());
		// The postal code and CPF are reduced to their letters and digits through
		// Util.apenasAlfanumericos before storing.
		setCep(ctx, Util.apenasAlfanumericos(jsonTaxista.getCep()));
		setComplemento(ctx, jsonTaxista.getComplemento());
		setReferenciaEndereco(ctx, jsonTaxista.getReferenciaEndereco());

		setCpf(ctx, Util.apenasAlfanumericos(jsonTaxista.getCpf()));

		// The server's date string is parsed with Util.getSQLDate and then stored again through
		// setDataNascimento.
		setDataNascimento(ctx, Util.getSQLDate(jsonTaxista.getData_nascimento()));
		setEmail(ctx, jsonTaxista.getEmail());
		setChavePix(ctx, jsonTaxista.getChavePix());

		setEndereco(ctx, jsonTaxista.getEndereco());

		setNumero_endereco(ctx, jsonTaxista.getNumero_endereco());

		setCnpj(ctx, jsonTaxista.getCnpj());

		setNomeCompleto(ctx, jsonTaxista.getNome());
		setModelo(ctx, jsonTaxista.getModelo());
		setPlaca(ctx, jsonTaxista.getPlaca());
		// Goes through the String overload, so an empty expiry date in the record leaves the
		// previous value in place.
		setDataVencimentoCNH(ctx, jsonTaxista.getDataVencimentoCNH());

		setAnoModelo(ctx, jsonTaxista.getAno_modelo());
		setSexo(ctx, jsonTaxista.getSexo());
		setTelefone(ctx, jsonTaxista.getTelefone());
		// The server's vinculo code is stored as the text returned by VinculoEnum.getDescription,
		// not as the raw code.
		setVinculo(ctx, VinculoEnum.getDescription(ctx, jsonTaxista.getVinculo()));
		setNumero_cnh(ctx, jsonTaxista.getNumero_cnh());

		setVeiculo_tipo_id(ctx, jsonTaxista.getVeiculo_tipo_id());
		setCorVeiculo(ctx, jsonTaxista.getCor());
		setCrlv(ctx, jsonTaxista.getNumeroCRLV());
		// Likewise, the owned-vehicle answer is turned into AfirmacaoEnum's description text
		// before storing.
		setVeiculoProprio(ctx, AfirmacaoEnum.getDescription(ctx, jsonTaxista.getVeiculoProprio()));

		// Uf, city id and city name come from the nested city object. Without one, all three are
		// cleared together so they stay consistent. The same rule applies to the registration city
		// block below.
		if (jsonTaxista.getCidade() != null) {
			setUf(ctx, jsonTaxista.getCidade().getUf().getSigla());
			setCidade_id(ctx, jsonTaxista.getCidade().getId());
			setCidade(ctx, jsonTaxista.getCidade().getNome_cidade());
		} else {
			setUf(ctx, null);
			setCidade_id(ctx, null);
			setCidade(ctx, null);
		}


		if (jsonTaxista.getCidadeEmplacamento() != null) {
			setUfEmplacamento(ctx, jsonTaxista.getCidadeEmplacamento().getUf().getSigla());
			setCidadeIdEmplacamento(ctx, jsonTaxista.getCidadeEmplacamento().getId());
			setCidadeEmplacamento(ctx, jsonTaxista.getCidadeEmplacamento().getNome_cidade());
		} else {
			setUfEmplacamento(ctx, null);
			setCidadeIdEmplacamento(ctx, null);
			setCidadeEmplacamento(ctx, null);
		}


		// A null map from the server becomes an empty map in setFoto_documentos.
		setFoto_documentos(ctx, jsonTaxista.getFoto_documentos());

		setFotoRostoAnexo(ctx, jsonTaxista.getFoto_rosto());

        setExibirDocumentoVeiculo(ctx, jsonTaxista.isExibirFotoDocumentoApp());
		// chavePix is set a second time from the same getter, which has no effect beyond the
		// earlier call.
		setChavePix(ctx, jsonTaxista.getChavePix());

        // The server value is written as-is. A null here is serialized by Gson as the text null.
        setDadosBancarios(ctx, jsonTaxista.getDadosBancarios());

		// Empties the upload queue so photos queued before this reload are not sent.
		apagarFotosPendentesEnvio();
	}

	/**
	 * Returns the live map. Changing it directly skips the preference write that putFoto and
	 * removerFoto perform.
	 */
	public HashMap<String, String> getFotos() {
		return fotos;
	}

	/**
	 * Returns null for an empty type key instead of looking it up.
	 */
	public String getPathFoto(String tipoFoto) {
		if (Util.ehVazio(tipoFoto))
			return null;

		return fotos.get(tipoFoto);
	}

	public String getPathFotoRosto() {
		return fotoRosto;
	}

	/**
	 * Null or empty types are not filtered here, unlike removerFoto and getPathFoto.
	 */
	public void putFoto(Context ctx, String tipoFoto, String path) {
		fotos.put(tipoFoto, path);

		SharedPreferences.Editor editor = ctx.getSharedPreferences("SHARED_PREFS_CADASTRO", Context.MODE_PRIVATE).edit();
		// The whole map is rewritten as JSON. An empty map removes the key instead, so carregar
		// starts from a fresh map.
		editor.putString(PREFS_PREFIXO+"fotos", fotos.size() > 0 ? new Gson().toJson(fotos) : null);
		editor.apply();
	}

	/**
	 * An empty type is ignored. Otherwise the entry is removed and the whole map is re-persisted
	 * as in putFoto.
	 */
	public void removerFoto(Context ctx, String tipoFoto) {
		if (Util.ehVazio(tipoFoto))
			return;

		fotos.remove(tipoFoto);

		SharedPreferences.Editor editor = ctx.getSharedPreferences("SHARED_PREFS_CADASTRO", Context.MODE_PRIVATE).edit();
		editor.putString(PREFS_PREFIXO+"fotos", fotos.size() > 0 ? new Gson().toJson(fotos) : null);
		editor.apply();
	}

	public boolean isTipoVeiculoAlterado() {
		return tipoVeiculoAlterado;
	}

	public void setTipoVeiculoAlterado(Context ctx, boolean tipoVeiculoAlterado) {
		this.tipoVeiculoAlterado = tipoVeiculoAlterado;

		SharedPreferences.Editor editor = ctx.getSharedPreferences("SHARED_PREFS_CADASTRO", Context.MODE_PRIVATE).edit();
		editor.putBoolean(PREFS_PREFIXO+"tipo_veiculo_alterado", this.tipoVeiculoAlterado);
		editor.apply();
	}

	/**
	 * Reads the document list from ObterDadosCadastroObj's own stored data and removes the local
	 * photo of each document with category "V" that has a type. getCategoria() is dereferenced
	 * directly, so every document must carry a category.
	 */
	public void removerFotosDocumentos(Context ctx) {
		ObterDadosCadastroObj.ObterDadosCadastroJson userCadastro = ObterDadosCadastroObj.ObterDadosCadastroJson.carregar(ctx);
		ObterDadosCadastroObj.ObterDadosCadastroJson.Documento[] documentos = userCadastro.getDocumentos();
		if (!Util.ehVazio(documentos)) {

			for (ObterDadosCadastroObj.ObterDadosCadastroJson.Documento documento : documentos) {
				// The "V" category is compared with equals on the document's value, which matches
				// case-sensitively.
				if (documento.getCategoria().equals("V")) {
					if (!Util.ehVazio(documento.getTipo()))
						removerFoto(ctx, documento.getTipo());
				}
			}
		}
	}

	public void setFotoRosto(Context ctx, String pathFotoRosto) {
		this.fotoRosto = pathFotoRosto;

		SharedPreferences.Editor editor = ctx.getSharedPreferences("SHARED_PREFS_CADASTRO", Context.MODE_PRIVATE).edit();
		editor.putString(PREFS_PREFIXO+"foto_rosto", this.fotoRosto);
		editor.apply();
	}

	public HashMap<String, BuscarCadastroTaxistaObj.BuscarCadastroTaxistaJson.FotoAnexo> getFoto_documentos() {
		return this.foto_documentos;
	}

	/**
	 * A null argument becomes an empty map, so foto_documentos is non-null after this call. An
	 * empty map removes the stored key.
	 */
	public void setFoto_documentos(Context ctx, HashMap<String, BuscarCadastroTaxistaObj.BuscarCadastroTaxistaJson.FotoAnexo> foto_documentos) {
		this.foto_documentos = foto_documentos != null ? foto_documentos : new HashMap<>();

		SharedPreferences.Editor editor = ctx.getSharedPreferences("SHARED_PREFS_CADASTRO", Context.MODE_PRIVATE).edit();
		editor.putString(PREFS_PREFIXO+"foto_documentos", this.foto_documentos.size() > 0 ? new Gson().toJson(this.foto_documentos) : null);
		editor.apply();
	}

	/**
	 * Returns null for an absent or empty map without consulting the key.
	 */
	public BuscarCadastroTaxistaObj.BuscarCadastroTaxistaJson.FotoAnexo getFotoAnexoDocumento(String tipoFoto) {
		if (foto_documentos == null || foto_documentos.isEmpty())
			return null;

		return this.foto_documentos.get(tipoFoto);
	}

	/**
	 * Creates the map if needed, adds or replaces the entry, and rewrites the full map as JSON.
	 */
	public void putFotoAnexoDocumento(Context ctx, String tipoFoto, BuscarCadastroTaxistaObj.BuscarCadastroTaxistaJson.FotoAnexo fotoAnexoDocumento) {
		if (this.foto_documentos == null)
			this.foto_documentos = new HashMap<>();

		this.foto_documentos.put(tipoFoto, fotoAnexoDocumento);

		SharedPreferences.Editor editor = ctx.getSharedPreferences("SHARED_PREFS_CADASTRO", Context.MODE_PRIVATE).edit();
		editor.putString(PREFS_PREFIXO+"foto_documentos", this.foto_documentos.size() > 0 ? new Gson().toJson(this.foto_documentos) : null);
		editor.apply();
	}

	public BuscarCadastroTaxistaObj.BuscarCadastroTaxistaJson.FotoAnexo getFotoRostoAnexo() {
		return fotoRostoAnexo;
	}

	public void setFotoRostoAnexo(Context ctx, BuscarCadastroTaxistaObj.BuscarCadastroTaxistaJson.FotoAnexo fotoRostoAnexo) {
		this.fotoRostoAnexo = fotoRostoAnexo;

		SharedPreferences.Editor editor = ctx.getSharedPreferences("SHARED_PREFS_CADASTRO", Context.MODE_PRIVATE).edit();
		editor.putString(PREFS_PREFIXO+"foto_rosto_anexo", fotoRostoAnexo != null ? new Gson().toJson(this.fotoRostoAnexo) : null);
		editor.apply();
	}

	/**
	 * Peeks at the head of the upload queue without removing it. Returns null when the queue is
	 * null or empty.
	 */
	public SalvarFotoObj getProximaFotoPendenteEnvio() {
		return Util.ehVazio(fotosPendentesEnvio) ? null : fotosPendentesEnvio.get(0);
	}

	public ArrayList<SalvarFotoObj> getFotosPendentesEnvio() {
		return this.fotosPendentesEnvio;
	}

	/**
	 * Pops the head after a successful upload. It does not change qtdInicialFotosPendentesEnvio,
	 * so the difference between that count and the current size gives the number already sent.
	 */
	public void removerPrimeiraFotoPendenteEnvio() {
		if (Util.ehVazio(fotosPendentesEnvio))
			return;
		fotosPendentesEnvio.remove(0);
	}

	/**
	 * Sets the queue back to null, not to an empty list. Getters therefore must handle null.
	 */
	public void apagarFotosPendentesEnvio() {
		this.fotosPendentesEnvio = null;
		this.qtdInicialFotosPendentesEnvio = 0;
	}

	/**
	 * Counts null as 0. Example: after three adds and one removal this returns 2, while the
	 * initial count stays 3.
	 */
	public int getQtdFotosPendentesEnvio() {
		return this.fotosPendentesEnvio == null ? 0 : fotosPendentesEnvio.size();
	}

	/**
	 * Lazily creates the queue and appends to its tail, so uploads leave in the order they were
	 * added.
	 */
	public void addFotoPendenteEnvio(SalvarFotoObj foto) {
		if (this.fotosPendentesEnvio == null)
			this.fotosPendentesEnvio = new ArrayList<>();
		this.fotosPendentesEnvio.add(foto);
		// Recomputed on every add, so photos added after some were already removed lower the
		// total. Example: add 3, remove 1, add 1 gives a total of 3 while 3 are still pending.
		this.qtdInicialFotosPendentesEnvio = fotosPendentesEnvio.size();
	}

	public int getQtdInicialFotosPendentesEnvio() {
		return this.qtdInicialFotosPendentesEnvio;
	}

	public void setCnpj(Context ctx, String cnpj) {
		this.cnpj = cnpj;

		SharedPreferences.Editor editor = ctx.getSharedPreferences("SHARED_PREFS_CADASTRO", Context.MODE_PRIVATE).edit();
		editor.putString(PREFS_PREFIXO+"cnpj", this.cnpj);
		editor.apply();
	}

    public TratarCadastrarTaxistaObj.DadosBancarios getDadosBancarios() {
        return dadosBancarios;
    }

    /**
     * Unlike the other setters, the preference is written before the field is assigned. The whole
     * object is serialized with Gson, and null is written as the text null.
     */
    public void setDadosBancarios(Context ctx, TratarCadastrarTaxistaObj.DadosBancarios dadosBancarios) {
        SharedPreferences.Editor editor = ctx.getSharedPreferences("SHARED_PREFS_CADASTRO", Context.MODE_PRIVATE).edit();
        editor.putString(PREFS_PREFIXO+"dados_bancarios", new Gson().toJson(dadosBancarios));
        editor.apply();

        this.dadosBancarios = dadosBancarios;
    }

    public boolean isAtualizarVeiculo() {
        return atualizarVeiculo;
    }

    /**
     * Persisted under "atualizar_apenas_veiculo", which carregar reads back into this flag.
     */
    public void setAtualizarVeiculo(Context ctx, boolean atualizarVeiculo) {
        this.atualizarVeiculo = atualizarVeiculo;

        SharedPreferences.Editor editor = ctx.getSharedPreferences("SHARED_PREFS_CADASTRO", Context.MODE_PRIVATE).edit();
        editor.putBoolean(PREFS_PREFIXO+"atualizar_apenas_veiculo", this.atualizarVeiculo);
        editor.apply();
    }

    public boolean isAtualizarDadosBancarios() {
        return atualizarDadosBancarios;
    }

    public void setAtualizarDadosBancarios(Context ctx, boolean atualizarDadosBancarios) {
        this.atualizarDadosBancarios = atualizarDadosBancarios;

        SharedPreferences.Editor editor = ctx.getSharedPreferences("SHARED_PREFS_CADASTRO", Context.MODE_PRIVATE).edit();
        editor.putBoolean(PREFS_PREFIXO+"atualizar_apenas_dados_bancarios", this.atualizarDadosBancarios);
        editor.apply();
    }

	/**
	 * One server-supplied filter entry. It is stored in filtros_taxista and converted to and from
	 * JSON by Gson through these field names.
	 */
	public static class Filtro {
		private Integer id;
		/**
		 * Integer rather than boolean, so the checked state is carried as the number received from
		 * JSON and may be null.
		 */
		private Integer checked;
		private String filtro_nome;
		private String label;

		public Integer getId() {
			return id;
		}

		public void setId(Integer id) {
			this.id = id;
		}

		public Integer getChecked() {
			return checked;
		}

		public void setChecked(Integer checked) {
			this.checked = checked;
		}

		public String getFiltro_nome() {
			return filtro_nome;
		}

		public void setFiltro_nome(String filtro_nome) {
			this.filtro_nome = filtro_nome;
		}

		public String getLabel() {
			return label;
		}

		public void setLabel(String label) {
			this.label = label;
		}
	}
	
}
