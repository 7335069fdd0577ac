/*
 * Keeps the inputs of a registration-data lookup (position, bandeira, cidade and taxista ids) next
 * to the parsed ObterDadosCadastroJson result. The nested ObterDadosCadastroJson is a lazily built
 * singleton: carregar reads its Gson JSON from the "SHARED_PREFS" preferences once per process,
 * and salvar writes the current state back under the same key. Callers change the shared instance
 * through its setters, and those changes reach storage only when salvar is called. The nested
 * GrupoBandeira, Veiculo, VeiculoCor and Documento classes are the element types of its arrays,
 * and getDocumentosPorVeiculo filters documents by category using a flag read from CadTaxiObj.
 */
package br.com.caltetor.taxi.drivermachine.obj.json;

import android.content.Context;
import android.content.SharedPreferences;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;
import br.com.caltetor.taxi.drivermachine.obj.telas.CadTaxiObj;
import br.com.caltetor.taxi.drivermachine.util.CrashUtil;
import br.com.caltetor.taxi.drivermachine.util.Util;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Plain holder: setters fill the query fields and setResponse attaches the parsed result, with no
 * checks or conversions between them.
 */
public class ObterDadosCadastroObj extends DefaultObj {

    /**
     * Stays null until setResponse is called.
     */
    private ObterDadosCadastroJson response;
    /**
     * Boxed Double, so latitude and longitude read as null until set, rather than 0.0.
     */
    private Double longitude;
    private Double latitude;
    private String bandeiraId;
    private String cidadeId;
    private String taxistaId;

    public ObterDadosCadastroJson getResponse() {
        return response;
    }

    public void setResponse(ObterDadosCadastroJson response) {
        this.response = response;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Double getLatitude() {
        return latitude;
    }

    public String getBandeiraId() {
        return bandeiraId;
    }

    public void setBandeiraId(String bandeira_id) {
        this.bandeiraId = bandeira_id;
    }

    public String getCidadeId() {
        return cidadeId;
    }

    public void setCidadeId(String cidadeId) {
        this.cidadeId = cidadeId;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public String getTaxistaId() {
        return taxistaId;
    }

    public void setTaxistaId(String taxistaId) {
        this.taxistaId = taxistaId;
    }

    /**
     * Gson maps JSON keys to these fields by their exact snake_case names, so renaming a field
     * changes which key it reads and writes in both the server data and the stored copy.
     */
    public static class ObterDadosCadastroJson {

        /**
         * After a successful parse these arrays may be null when their key is absent from the
         * JSON. The fallback paths in carregar set them to empty arrays instead.
         */
        private GrupoBandeira grupo_bandeiras[];
        private Veiculo veiculos[];
        private VeiculoCor veiculos_cores[];
        private Documento documentos[];
        /**
         * Boolean flags default to false when their key is absent from the parsed JSON.
         */
        private boolean exibir_cadastro_pix;

        private boolean permitir_cnpj_condutor;

        private boolean permitir_vencimento_cnh_taxista;

        private boolean permitir_indicacao;

        /**
         * The fallback branches in carregar do not assign these four flags. They remain false
         * because the instance there was just constructed.
         */
        private boolean exibir_dados_bancarios;
        private boolean exibir_numero_crlv;
        private boolean exibir_veiculo_proprio;
        private boolean exibir_cidade_emplacamento;

        /**
         * Once set, this is never cleared in this class, so later carregar calls return it and do
         * not re-read preferences.
         */
        private static ObterDadosCadastroJson instance = null;

        /**
         * Synchronized on the class, so concurrent first calls build a single instance. The
         * preference key is the simple class name plus "_instance", the same key salvar writes.
         */
        public static synchronized ObterDadosCadastroJson carregar(Context context) {
            if (instance == null) {
                // Assigned before parsing, so the method returns a non-null instance even when the
                // JSON parse fails.
                instance = new ObterDadosCadastroJson();

                SharedPreferences sharedPref = context.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE);

                String json = sharedPref.getString(ObterDadosCadastroJson.class.getSimpleName() + "_instance", "");

                Gson gson = new Gson();

                try {
                    // Fields are copied into the already published instance rather than replacing
                    // it, so the reference held in instance stays the same.
                    ObterDadosCadastroJson instance2 = gson.fromJson(json, ObterDadosCadastroJson.class);

                    // A null parse result, for example when no JSON has been stored, falls through
                    // to empty arrays and false flags.
                    if (instance2 != null) {
                        instance.documentos = instance2.documentos;
                        instance.grupo_bandeiras = instance2.grupo_bandeiras;
                        instance.veiculos = instance2.veiculos;
                        instance.veiculos_cores = instance2.veiculos_cores;
                        instance.exibir_cadastro_pix = instance2.exibir_cadastro_pix;

                        instance.permitir_cnpj_condutor = instance2.permitir_cnpj_condutor;

                        instance.permitir_vencimento_cnh_taxista = instance2.permitir_vencimento_cnh_taxista;

                        instance.permitir_indicacao = instance2.permitir_indicacao;
                        instance.exibir_dados_bancarios = instance2.exibir_dados_bancarios;
                        instance.exibir_numero_crlv = instance2.exibir_numero_crlv;
                        instance.exibir_veiculo_proprio = instance2.exibir_veiculo_proprio;
                        instance.exibir_cidade_emplacamento = instance2.exibir_cidade_emplacamento;
                    } else {
                        instance.documentos = new Documento[0];
                        instance.grupo_bandeiras = new GrupoBandeira[0];
                        instance.veiculos = new Veiculo[0];
                        instance.veiculos_cores = new VeiculoCor[0];
                        instance.exibir_cadastro_pix = false;

                        instance.permitir_cnpj_condutor = false;

                        instance.permitir_vencimento_cnh_taxista = false;

                        instance.permitir_indicacao = false;
                    }
                } catch (JsonSyntaxException e) {
                    CrashUtil.logException(e);

                    instance.documentos = new Documento[0];
                    instance.grupo_bandeiras = new GrupoBandeira[0];
                    instance.veiculos = new Veiculo[0];
                    instance.veiculos_cores = new VeiculoCor[0];
                    instance.exibir_cadastro_pix = false;

                    instance.permitir_cnpj_condutor = false;

                    instance.permitir_vencimento_cnh_taxista = false;

                    instance.permitir_indicacao = false;
                }
            }
            return instance;
        }

        /**
         * Serializes this object, not necessarily the cached singleton, under the shared key. It
         * is synchronized on this object.
         */
        public synchronized void salvar(Context context) {
            SharedPreferences sharedPref = context.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();

            Gson gson = new Gson();
            try {
                editor.putString(ObterDadosCadastroJson.class.getSimpleName() + "_instance", gson.toJson(this));
            } catch (JsonIOException e) {
                // If Gson cannot write the JSON, an empty string is stored instead. A later
                // carregar in a fresh process then falls back to the defaults.
                editor.putString(ObterDadosCadastroJson.class.getSimpleName() + "_instance", "");
                CrashUtil.logException(e);
            }
            // commit writes synchronously on the calling thread, unlike apply.
            editor.commit();
        }

        /**
         * Returns the negation of Util.ehVazio applied to the documentos array.
         */
        public boolean temDocumento() {
            return !Util.ehVazio(this.documentos);
        }

        public GrupoBandeira[] getGrupo_bandeiras() {
            return grupo_bandeiras;
        }

        public void setGrupo_bandeiras(GrupoBandeira grupo_bandeiras[]) {
            this.grupo_bandeiras = grupo_bandeiras;
        }

        public Veiculo[] getVeiculos() {
            return veiculos;
        }

        public void setVeiculos(Veiculo veiculos[]) {
            this.veiculos = veiculos;
        }

        public VeiculoCor[] getVeiculos_cores() {
            return veiculos_cores;
        }

        /**
         * Builds a hexadecimal-to-colour-name lookup. For example, colours {"#FFFFFF","Branco"}
         * and {"#000000","Preto"} give two entries. A repeated hex key keeps the name of its last
         * occurrence. Returns null, not an empty map, when the array is null.
         */
        public HashMap<String, String> getVeiculos_coresHexaToNomeMap() {
            if (veiculos_cores == null) {
                return null;
            }
            HashMap<String, String> hashMap = new HashMap<>();
            for (ObterDadosCadastroJson.VeiculoCor veiculoCor : veiculos_cores) {
                hashMap.put(veiculoCor.hexadecimal, veiculoCor.cor);
            }
            return hashMap;
        }

        public void setExibirCadastroPix(boolean exibirCadastroPix) {
            this.exibir_cadastro_pix = exibirCadastroPix;
        }

        public boolean isExibirCadastroPix() {
            return exibir_cadastro_pix;
        }

        public boolean isPermitirVencimentoCNHTaxista() {
            return permitir_vencimento_cnh_taxista;
        }

        public void setPermitirVencimentoCNHTaxista(boolean permitirVencimentoCNHTaxista) {
            this.permitir_vencimento_cnh_taxista = permitirVencimentoCNHTaxista;
        }

        public boolean isPermitirCnpjCondutor() {
            return permitir_cnpj_condutor;
        }

        public void setPermitirCnpjCondutor(boolean exigirCnpjCondutor) {
            this.permitir_cnpj_condutor = exigirCnpjCondutor;
        }

        /**
         * Indexes vehicles by id, for example ids 3 and 7 giving keys 3 and 7. When two vehicles
         * share an id, the later one in the array wins. Returns null when veiculos is null.
         */
        public HashMap<Integer, Veiculo> getVeiculosIdToVeiculosMap() {
            if (veiculos == null) {
                return null;
            }
            HashMap<Integer, Veiculo> hashMap = new HashMap<>();
            for (ObterDadosCadastroJson.Veiculo veiculo : veiculos) {
                hashMap.put(veiculo.getId(), veiculo);
            }
            return hashMap;
        }

        public void setVeiculos_cores(VeiculoCor veiculos_cores[]) {
            this.veiculos_cores = veiculos_cores;
        }

        /**
         * Keeps personal documents ("P") plus one vehicle category chosen by the stored
         * CadTaxiObj: "V" when isExibirDocumentoVeiculo is true, otherwise "B". For example,
         * documents with categories P, V and B give [P, V] when the flag is true and [P, B] when
         * it is false. Original order is kept.
         */
        public Documento[] getDocumentosPorVeiculo(Context context) {
            CadTaxiObj cadTaxiObj = CadTaxiObj.carregar(context);
            ArrayList<Documento> list = new ArrayList<Documento>();

            String categoria = cadTaxiObj.isExibirDocumentoVeiculo() ? Documento.CATEGORIA_DOCUMENTO_VEICULO : Documento.CATEGORIA_DOCUMENTO_VEICULO_SEM_PLACA;

            for (Documento documento : documentos) {
                // Null array entries are skipped. The category is compared with equals on the
                // document's own categoria.
                if (documento != null) {
                    if (documento.getCategoria().equals(Documento.CATEGORIA_DOCUMENTO_PESSOAL) || documento.getCategoria().equals(categoria)) {
                        list.add(documento);
                    }
                }
            }

            // Always a new array, which is empty when nothing matches.
            return list.toArray(new Documento[list.size()]);
        }

        /**
         * True exactly when getDocumentosPorVeiculo returns at least one document, so it also
         * reads CadTaxiObj through that call.
         */
        public boolean existemDocumentosParaCategoriaSelecionada(Context context) {
            Documento[] documentos = getDocumentosPorVeiculo(context);
            if (documentos != null && documentos.length > 0) {
                return true;
            } else {
                return false;
            }
        }

        public Documento[] getDocumentos() {
            return documentos;
        }

        public void setDocumentos(Documento documentos[]) {
            this.documentos = documentos;
        }

        public boolean isPermitirIndicacao() {
            return permitir_indicacao;
        }

        public void setPermitirIndicacao(boolean permitirIndicacao) {
            this.permitir_indicacao = permitirIndicacao;
        }

        public boolean isExibirDadosBancarios() {
            return exibir_dados_bancarios;
        }

        public void setExibirDadosBancarios(boolean exibir_dados_bancarios) {
            this.exibir_dados_bancarios = exibir_dados_bancarios;
        }

        public boolean isExibirNumeroCRLV() {
            return exibir_numero_crlv;
        }

        public void setExibirNumeroCRLV(boolean exibirNumeroCrlv) {
            this.exibir_numero_crlv = exibirNumeroCrlv;
        }

        public boolean isExibirVeiculoProprio() {
            return exibir_veiculo_proprio;
        }

        public void setExibirVeiculoProprio(boolean exibirVeiculoProprio) {
            this.exibir_veiculo_proprio = exibirVeiculoProprio;
        }

        public boolean isExibirCidadeEmplacamento() {
            return exibir_cidade_emplacamento;
        }

        public void setExibirCidadeEmplacamento(boolean exibirCidadeEmplacamento) {
            this.exibir_cidade_emplacamento = exibirCidadeEmplacamento;
        }

        /**
         * Inner (non-static) class whose instances are filled from the grupo_bandeiras JSON array.
         * cidade_id is exposed through getCidadeId and setCidadeId.
         */
        public class GrupoBandeira {
            private int id;
            private String nome;
            private String cidade;
            private String cidade_id;
            private String uf;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getNome() {
                return nome;
            }

            public void setNome(String nome) {
                this.nome = nome;
            }

            public String getCidade() {
                return cidade;
            }

            public void setCidade(String cidade) {
                this.cidade = cidade;
            }

            public String getCidadeId() {
                return this.cidade_id;
            }

            public void setCidadeId(String cidadeId) {
                this.cidade_id = cidadeId;
            }

            public String getUf() {
                return uf;
            }

            public void setUf(String uf) {
                this.uf = uf;
            }
        }

        /**
         * Element type of veiculos. Its id is the key used by getVeiculosIdToVeiculosMap.
         */
        public class Veiculo {
            private int id;
            private String nome;
            private String tipo;
            private String icone_url;

            private boolean exigir_cor;

            private boolean exibir_formulario_app;

            private boolean exibir_foto_documento_app;
            /**
             * Read and written only through its accessors here. Gson fills it only if the JSON
             * carries a selecionado key.
             */
            private boolean selecionado;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getNome() {
                return nome;
            }

            public void setNome(String nome) {
                this.nome = nome;
            }

            public String getTipo() {
                return tipo;
            }

            public void setTipo(String tipo) {
                this.tipo = tipo;
            }

            public String getIcone_url() {
                return icone_url;
            }

            public void setIcone_url(String icone_url) {
                this.icone_url = icone_url;
            }

            public boolean isExigir_cor() {
                return exigir_cor;
            }

            public void setExigir_cor(boolean exigir_cor) {
                this.exigir_cor = exigir_cor;
            }

            /**
             * Accessor names differ from the field: isExibirFormulario and setExibeFormulario both
             * use exibir_formulario_app.
             */
            public boolean isExibirFormulario() {
                return exibir_formulario_app;
            }

            public void setExibeFormulario(boolean exibeFormulario) {
                this.exibir_formulario_app = exibeFormulario;
            }

            /**
             * isExibirFotoDocumento and setExibeDocumento both use exibir_foto_documento_app.
             */
            public boolean isExibirFotoDocumento() {
                return exibir_foto_documento_app;
            }

            public void setExibeDocumento(boolean exibeDocumento) {
                this.exibir_foto_documento_app = exibeDocumento;
            }

            public boolean isSelecionado() {
                return selecionado;
            }

            public void setSelecionado(boolean selecionado) {
                this.selecionado = selecionado;
            }
        }

        /**
         * One entry of veiculos_cores, pairing a hexadecimal code with its colour name, as
         * consumed by getVeiculos_coresHexaToNomeMap.
         */
        public class VeiculoCor {
            private String hexadecimal;
            private String cor;

            public String getHexadecimal() {
                return hexadecimal;
            }

            public void setHexadecimal(String hexadecimal) {
                this.hexadecimal = hexadecimal;
            }

            public String getCor() {
                return cor;
            }

            public void setCor(String cor) {
                this.cor = cor;
            }
        }

        /**
         * Element type of documentos. The constants below are the categoria codes
         * getDocumentosPorVeiculo matches.
         */
        public class Documento {

            /**
             * Matched with equals against categoria, so the codes must match the incoming values
             * exactly, including case.
             */
            public static final String CATEGORIA_DOCUMENTO_PESSOAL = "P";
            public static final String CATEGORIA_DOCUMENTO_VEICULO = "V";
            public static final String CATEGORIA_DOCUMENTO_VEICULO_SEM_PLACA = "B";

            private String tipo;
            private String descricao_documento;
            private String nome;
            private String categoria;

            public String getTipo() {
                return tipo;
            }

            public void setTipo(String tipo) {
                this.tipo = tipo;
            }

            public String getDescricaoDocumento() {
                return descricao_documento;
            }

            public void setDescricaoDocumento(String descricaoDocumento) {
                this.descricao_documento = descricaoDocumento;
            }

            public String getNome() {
                return nome;
            }

            public void setNome(String nome) {
                this.nome = nome;
            }

            public String getCategoria() {
                return categoria;
            }

            public void setCategoria(String categoria) {
                this.categoria = categoria;
            }
        }
    }
}
