/*
 * Carries a lookup of a registration record. user_id and id are set by the caller and are
 * transient, so default serialization leaves them out. The nested BuscarCadastroTaxistaJson holds
 * the returned profile: personal data, address, city, vehicle data, bank data and photo
 * attachments, all exposed through getters only. Photo attachments use FotoAnexo, which pairs an
 * id with a URL and counts as valid only when the id is not blank.
 */
package br.com.caltetor.taxi.drivermachine.obj.json;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;
import br.com.caltetor.taxi.drivermachine.obj.enumerator.SexoEnum;

import java.io.Serializable;
import java.util.HashMap;

public class BuscarCadastroTaxistaObj extends DefaultObj {
	/**
	 * A fixed serialVersionUID keeps serialized instances readable while the fields stay
	 * compatible. Changing it makes stored data fail to deserialize.
	 */
	private static final long serialVersionUID = -1658231542964950371L;

	/**
	 * Transient fields are used for the request but skipped by default serialization, so they come
	 * back null after deserializing.
	 */
	private transient String user_id;
	private transient String id;
	/**
	 * There is no setter, so this field stays null until something writes it directly.
	 */
	private BuscarCadastroTaxistaJson response;

	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public BuscarCadastroTaxistaJson getResponse() {
		return response;
	}

	/**
	 * Being static and nested, it can be created and serialized without an outer instance.
	 */
	public static class BuscarCadastroTaxistaJson implements Serializable {
		private static final long serialVersionUID = 2391795370012593813L;

		private String nome;
		private String telefone;
		private SexoEnum sexo;
		private String email;
		private String data_nascimento;
		private String cpf;
		private String cnpj;
		private String endereco;
		private String numero_endereco;
		private String complemento;
		private String bairro;
		private String cep;
		private String referencia_endereco;
		/**
		 * The city types are reused from DetalhesCorridaJson, and the bank data type comes from
		 * TratarCadastrarTaxistaObj.
		 */
		private DetalhesCorridaJson.Cidade cidade;
		private String chave_pix;
		private String vinculo;
		private String numero_cnh;
		private String data_vencimento_cnh;
		private String modelo;
		private String placa;
		private String ano_modelo;
		private String cor;
		/**
		 * This is a primitive int, so an absent value reads as 0, not null.
		 */
		private int veiculo_tipo_id;
		private String numero_crlv;
		private String veiculo_proprio;
		private DetalhesCorridaJson.Cidade cidade_emplacamento;
		/**
		 * This is a primitive boolean, so it reads false when never set.
		 */
		private boolean exibir_foto_documento_app;
		private TratarCadastrarTaxistaObj.DadosBancarios dados_bancarios;
		private FotoAnexo foto_rosto;
		/**
		 * The map is a HashMap, so iterating over its keys gives no fixed order.
		 */
		private HashMap<String, FotoAnexo> foto_documentos;

		/**
		 * id is fixed at construction, while url can be replaced through setUrl.
		 */
		public static class FotoAnexo implements Serializable {
			private static final long serialVersionUID = -4905531830561935207L;
			private String id;
			private String url;

			public FotoAnexo(String id, String url) {
				this.id = id;
				this.url = url;
			}

			public String getId() {
				return id;
			}
			public String getUrl() {
				return url;
			}
			public void setUrl(String url) {
				this.url = url;
			}
			/**
			 * Returns true only when id is non-null and has a non-whitespace character. For
			 * example, id "  " gives false and "12" gives true. The url is never checked.
			 */
			public boolean isValid() {
				return id != null && !id.trim().isEmpty();
			}
		}

		public String getNome() {
			return nome;
		}
		public String getTelefone() {
			return telefone;
		}
		public SexoEnum getSexo() {
			return sexo;
		}
		public String getEmail() {
			return email;
		}
		public String getData_nascimento() {
			return data_nascimento;
		}
		public String getCpf() {
			return cpf;
		}
		public String getCnpj() {
			return cnpj;
		}
		public String getEndereco() {
			return endereco;
		}
		public String getNumero_endereco() {
			return numero_endereco;
		}
		public String getComplemento() {
			return complemento;
		}
		public String getBairro() {
			return bairro;
		}
		public String getCep() {
			return cep;
		}
		public String getReferenciaEndereco() {
			return referencia_endereco;
		}
		public DetalhesCorridaJson.Cidade getCidade() {
			return cidade;
		}
		public String getChavePix() {
			return chave_pix;
		}
		public String getVinculo() {
			return vinculo;
		}
		public String getNumero_cnh() {
			return numero_cnh;
		}
		public String getDataVencimentoCNH() {
			return data_vencimento_cnh;
		}
		public String getModelo() {
			return modelo;
		}
		public String getPlaca() {
			return placa;
		}
		public String getAno_modelo() {
			return ano_modelo;
		}
		public String getCor() {
			return cor;
		}
		public int getVeiculo_tipo_id() {
			return veiculo_tipo_id;
		}
		public String getNumeroCRLV() {
			return numero_crlv;
		}
		public String getVeiculoProprio() {
			return veiculo_proprio;
		}
		public DetalhesCorridaJson.Cidade getCidadeEmplacamento() {
			return cidade_emplacamento;
		}
		public boolean isExibirFotoDocumentoApp() {
			return exibir_foto_documento_app;
		}
		public TratarCadastrarTaxistaObj.DadosBancarios getDadosBancarios() {
			return dados_bancarios;
		}
		public FotoAnexo getFoto_rosto() {
			return foto_rosto;
		}
		/**
		 * Returns the live map, so a caller's changes show up here. It is null when nothing was
		 * set.
		 */
		public HashMap<String, FotoAnexo> getFoto_documentos() {
			return foto_documentos;
		}
	}
}
