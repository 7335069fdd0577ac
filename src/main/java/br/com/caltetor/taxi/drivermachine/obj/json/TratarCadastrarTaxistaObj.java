/*
 * Carries a driver registration as one object: a Taxista record with nested Cidade, Veiculo and
 * DadosBancarios, the termos_uso_id and politica_privacidade_id values with the termo_enviado
 * flag, a user_id, and a response of type TratarCadastrarTaxistaJson. No method computes anything;
 * every member is a field with plain accessors. Taxista, Cidade, Idioma and
 * TratarCadastrarTaxistaJson are non-static inner classes, so each instance is created through an
 * outer TratarCadastrarTaxistaObj. Veiculo is created through a Taxista. DadosBancarios is static
 * and can be built alone.
 */
package br.com.caltetor.taxi.drivermachine.obj.json;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;
import br.com.caltetor.taxi.drivermachine.obj.enumerator.SexoEnum;

public class TratarCadastrarTaxistaObj extends DefaultObj {
	/**
	 * Fixed stream version id; changing it makes instances serialized under the old value fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 8138450096912698018L;
	
	/**
	 * Null on a new instance until setResponse is called.
	 */
	private TratarCadastrarTaxistaJson response;
	
	/**
	 * Boxed and defaulted to false, so a fresh instance reads false, but setTermo_enviado(null)
	 * can still make getTermo_enviado return null, and unboxing that result throws
	 * NullPointerException.
	 */
	private Boolean termo_enviado = false;
	private String termos_uso_id;
	private String politica_privacidade_id;
	
	/**
	 * Transient, so Java serialization leaves user_id and taxista out; after deserializing both
	 * come back null and must be set again.
	 */
	private transient String user_id;
	private transient Taxista taxista;
	
	/**
	 * Non-static inner class, built as outer.new TratarCadastrarTaxistaJson(). Only id has a
	 * setter; the four exigir_ flags are primitive booleans with getters only, so they read false
	 * unless something writes the fields directly.
	 */
	public class TratarCadastrarTaxistaJson {
		private String id; 
		private boolean exigir_dados_bancarios;
		private boolean exigir_numero_crlv;
		private boolean exigir_cidade_emplacamento;
		private boolean exigir_veiculo_proprio;
		
		public String getId() {
			return id;
		}
		
		public void setId(String id) {
			this.id = id;
		}
		
		public boolean isExigirDadosBancarios() {
			return exigir_dados_bancarios;
		}

		public boolean isExigirNumeroCRLV() {
			return exigir_numero_crlv;
		}

		public boolean isExigirCidadeEmplacamento() {
			return exigir_cidade_emplacamento;
		}

		public boolean isExigirVeiculoProprio() {
			return exigir_veiculo_proprio;
		}
	}
	
	/**
	 * Like the other non-static nested types, it can only be constructed through an outer
	 * instance.
	 */
	public class Idioma {
		private String id;
		
		public String getId() {
			return id;
		}
		
		public void setId(String id) {
			this.id = id;
		}
		
	}
	
	/**
	 * Taxista.cidade points here; the city's uf is held only as the id string uf_id, not as a
	 * nested object.
	 */
	public class Cidade {
		private String id;
		private String nome_cidade;
		private String uf_id;
		
		public String getUf_id() {
			return uf_id;
		}
		
		public void setUf_id(String uf_id) {
			this.uf_id = uf_id;
		}
		
		public String getNome_cidade() {
			return nome_cidade;
		}
		public void setNome_cidade(String nome_cidade) {
			this.nome_cidade = nome_cidade;
		}
		
		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}
	}
	
	/**
	 * Inner class, so create it as outer.new Taxista() before handing it to setTaxista; its
	 * Veiculo is in turn inner to Taxista and needs taxista.new Veiculo(). Fields stay snake_case
	 * while several accessors use camelCase (getChavePix, getDadosBancarios,
	 * setDataVencimentoCNH), so searching by accessor name will not find the field.
	 */
	public class Taxista {
		private String id;
		
		private String nome;
		private String telefone;
		private SexoEnum sexo;
		private String email;
        /**
         * Dates are kept as raw strings, so no format is checked on set; data_vencimento_cnh below
         * is handled the same way.
         */
        private String data_nascimento;
        /**
         * Both cpf and cnpj are plain strings with no check on which one, or whether both, is
         * filled in.
         */
        private String cpf;
        private String cnpj;
        private String endereco;
        private String complemento;
        private String bairro;
        private String cep;
        private Cidade cidade;
        private String referencia_endereco;
        private String vinculo;
        private String numero_cnh;
        /**
         * Only setDataVencimentoCNH writes this field; no getter is declared.
         */
        private String data_vencimento_cnh;
        private Veiculo veiculo;
        private String bandeira_id;
        private String numero_endereco;
        private String chave_pix;
        /**
         * Likewise written only through setCodigoIndicacao, with no getter.
         */
        private String codigo_indicacao;
        /**
         * Typed as the static nested DadosBancarios, so a value can be made without any outer
         * instance, unlike Cidade or Veiculo.
         */
        private DadosBancarios dados_bancarios;
		/**
		 * Photo ids are boxed Integer while the other ids are String; null means no id was set,
		 * and auto-unboxing a null one throws NullPointerException.
		 */
		private Integer foto_rosto_id;
		private Integer foto_autonomia_frente_id;
		private Integer foto_autonomia_verso_id;
		
		public String getId() {
			return id;
		}
		
		public void setId(String id) {
			this.id = id;
		}
		
		public String getNome() {
			return nome;
		}
		
		public void setNome(String nome) {
			this.nome = nome;
		}
		
		public String getTelefone() {
			return telefone;
		}
		
		public void setTelefone(String telefone) {
			this.telefone = telefone;
		}
		
		public SexoEnum getSexo() {
			return sexo;
		}
		
		public void setSexo(SexoEnum sexo) {
			this.sexo = sexo;
		}
		
		public String getEmail() {
			return email;
		}
		
		public void setEmail(String email) {
			this.email = email;
		}
		
		public String getData_nascimento() {
			return data_nascimento;
		}
		
		public void setData_nascimento(String data_nascimento) {
			this.data_nascimento = data_nascimento;
		}
		
		public Integer getFoto_rosto_id() {
			return foto_rosto_id;
		}

		public void setFoto_rosto_id(Integer foto_rosto_id) {
			this.foto_rosto_id = foto_rosto_id;
		}

		public Integer getFoto_autonomia_frente_id() {
			return foto_autonomia_frente_id;
		}

		public void setFoto_autonomia_frente_id(Integer foto_autonomia_frente_id) {
			this.foto_autonomia_frente_id = foto_autonomia_frente_id;
		}

		public Integer getFoto_autonomia_verso_id() {
			return foto_autonomia_verso_id;
		}

		public void setFoto_autonomia_verso_id(Integer foto_autonomia_verso_id) {
			this.foto_autonomia_verso_id = foto_autonomia_verso_id;
		}

		public String getCpf() {
			return cpf;
		}
		
		public void setCpf(String cpf) {
			this.cpf = cpf;
		}

		public String getCnpj() {
			return cnpj;
		}

		public void setCnpj(String cnpj) {
			this.cnpj = cnpj;
		}
		
		public String getEndereco() {
			return endereco;
		}

		public void setEndereco(String endereco) {
			this.endereco = endereco;
		}

		public String getComplemento() {
			return complemento;
		}

		public void setComplemento(String complemento) {
			this.complemento = complemento;
		}
		
		public String getReferenciaEndereco() {
			return referencia_endereco;
		}

		public void setReferenciaEndereco(String referenciaEndereco) {
			this.referencia_endereco = referenciaEndereco;
		}
		
		public String getBairro() {
			return bairro;
		}

		public void setBairro(String bairro) {
			this.bairro = bairro;
		}
		
		public String getCep() {
			return cep;
		}

		public void setCep(String cep) {
			this.cep = cep;
		}
		
		public Cidade getCidade() {
			return cidade;
		}

		public void setCidade(Cidade cidade) {
			this.cidade = cidade;
		}
		
		public String getVinculo() {
			return vinculo;
		}
		
		public void setVinculo(String vinculo) {
			this.vinculo = vinculo;
		}

		public String getNumero_cnh() {
			return numero_cnh;
		}
		
		public void setNumero_cnh(String numero_cnh) {
			this.numero_cnh = numero_cnh;
		}
		
		/**
		 * The value is stored exactly as given, without parsing or validation.
		 */
		public void setDataVencimentoCNH(String dataVencimentoCNH) {
			this.data_vencimento_cnh = dataVencimentoCNH;
		}

		public Veiculo getVeiculo() {
			return veiculo;
		}
		
		public void setVeiculo(Veiculo veiculo) {
			this.veiculo = veiculo;
		}

		public String getBandeira_id() {
			return bandeira_id;
		}

		public void setBandeira_id(String bandeira_id) {
			this.bandeira_id = bandeira_id;
		}
		
		public String getNumero_endereco() {
			return numero_endereco;
		}

		public void setNumero_endereco(String numero_endereco) {
			this.numero_endereco = numero_endereco;
		}
		
		public String getChavePix() {
			return chave_pix;
		}

		public void setChavePix(String chave_pix) {
			this.chave_pix = chave_pix;
		}
		
		public void setCodigoIndicacao(String codigo_indicacao) {
			this.codigo_indicacao = codigo_indicacao;
		}
		
		public DadosBancarios getDadosBancarios() {
			return dados_bancarios;
		}
		
		public void setDadosBancarios(DadosBancarios dadosBancarios) {
			this.dados_bancarios = dadosBancarios;
		}

		/**
		 * Inner class of Taxista, so each instance is bound to the Taxista that created it, even
		 * if later passed to another one's setVeiculo. Numeric-looking values such as passageiros
		 * and ano_modelo are strings, so no range is checked.
		 */
		public class Veiculo {
			private String id;
			private String placa;
			private String passageiros;
			private String modelo;
			private String cor;
			private String ano_modelo;
			private String vtr_bandeira;
			private String veiculo_tipo_id;
			private String numero_crlv;
			/**
			 * A String, not a boolean like exigir_veiculo_proprio on the response; any encoding of
			 * yes or no is left to callers.
			 */
			private String veiculo_proprio;
			private String cidade_emplacamento;
			
			/**
			 * Package-private, unlike the other getters, so code outside
			 * br.com.caltetor.taxi.drivermachine.obj.json cannot read the id even though setId is
			 * public.
			 */
			String getId() {
				return id;
			}
			
			public String getPlaca() {
				return placa;
			}
			
			public void setPlaca(String placa) {
				this.placa = placa;
			}
			
			public String getPassageiros() {
				return passageiros;
			}
			
			public void setPassageiros(String passageiros) {
				this.passageiros = passageiros;
			}
			
			public String getModelo() {
				return modelo;
			}
			
			public void setModelo(String modelo) {
				this.modelo = modelo;
			}
			
			public void setId(String id) {
				this.id = id;
			}
			
			public String getAno_modelo() {
				return ano_modelo;
			}
			
			public void setAno_modelo(String ano_modelo) {
				this.ano_modelo = ano_modelo;
			}
			
			public String getVtr_bandeira() {
				return vtr_bandeira;
			}
			
			public void setVtr_bandeira(String vtr_bandeira) {
				this.vtr_bandeira = vtr_bandeira;
			}
			
			public String getCor() {
				return cor;
			}
			
			public void setCor(String cor) {
				this.cor = cor;
			}
			
			public String getVeiculo_tipo_id() {
				return veiculo_tipo_id;
			}
			
			public void setVeiculo_tipo_id(String veiculo_tipo_id) {
				this.veiculo_tipo_id = veiculo_tipo_id;
			}
			
			public String getNumeroCRLV() {
				return numero_crlv;
			}

			public void setNumeroCRLV(String numeroCrlv) {
				this.numero_crlv = numeroCrlv;
			}

			public String getVeiculoProprio() {
				return veiculo_proprio;
			}

			public void setVeiculoProprio(String veiculoProprio) {
				this.veiculo_proprio = veiculoProprio;
			}

			public String getCidadeEmplacamento() {
				return cidade_emplacamento;
			}

			public void setCidadeEmplacamento(String cidadeEmplacamento) {
				this.cidade_emplacamento = cidadeEmplacamento;
			}
			
		}
    }
	
	/**
	 * Static nested class: needs no outer object and holds no hidden reference to one. All values,
	 * renda_mensal included, are strings, so no number format or range is enforced.
	 */
	public static class DadosBancarios {
		private String nome_completo;
		private String numero_banco;
		private String numero_agencia;
		private String dv_agencia;
		private String numero_conta;
		private String dv_conta;
		private String renda_mensal;
		private String ocupacao_profissional;
		
		public String getNomeCompleto() {
			return nome_completo;
		}
		
		public void setNomeCompleto(String nomeCompleto) {
			this.nome_completo = nomeCompleto;
		}
		
		public String getNumeroBanco() {
			return numero_banco;
		}

		public void setNumeroBanco(String numeroBanco) {
			this.numero_banco = numeroBanco;
		}

		public String getNumeroAgencia() {
			return numero_agencia;
		}

		public void setNumeroAgencia(String numeroAgencia) {
			this.numero_agencia = numeroAgencia;
		}

		public String getDvAgencia() {
			return dv_agencia;
		}

		public void setDvAgencia(String dvAgencia) {
			this.dv_agencia = dvAgencia;
		}

		public String getNumeroConta() {
			return numero_conta;
		}

		public void setNumeroConta(String numeroConta) {
			this.numero_conta = numeroConta;
		}

		public String getDvConta() {
			return dv_conta;
		}

		public void setDvConta(String dvConta) {
			this.dv_conta = dvConta;
		}

		public String getRendaMensal() {
			return renda_mensal;
		}

		public void setRendaMensal(String rendaMensal) {
			this.renda_mensal = rendaMensal;
		}
		
		public String getOcupacaoProfissional() {
			return ocupacao_profissional;
		}

		public void setOcupacaoProfissional(String ocupacaoProfissional) {
			this.ocupacao_profissional = ocupacaoProfissional;
		}
		
	}
	
	public Boolean getTermo_enviado() {
		return termo_enviado;
	}

	public void setTermo_enviado(Boolean termo_enviado) {
		this.termo_enviado = termo_enviado;
	}

	public String getTermos_uso_id() {
		return termos_uso_id;
	}

	public void setTermos_uso_id(String termos_uso_id) {
		this.termos_uso_id = termos_uso_id;
	}

	public String getPolitica_privacidade_id() {
		return politica_privacidade_id;
	}

	public void setPolitica_privacidade_id(String politica_privacidade_id) {
		this.politica_privacidade_id = politica_privacidade_id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	
    /**
     * Because the field is transient, this returns null after deserialization until setTaxista is
     * called again.
     */
    public Taxista getTaxista() {
		return taxista;
	}
	
	/**
	 * An inner Taxista keeps a reference to the outer object that created it, not to the one it is
	 * set on, so mixing instances leaves two different outer objects in play.
	 */
	public void setTaxista(Taxista taxista) {
		this.taxista = taxista;
	}
	
    public TratarCadastrarTaxistaJson getResponse() {
		return response;
	}

	/**
	 * Replaces any earlier response wholesale; the passed instance keeps its own outer reference,
	 * as with setTaxista.
	 */
	public void setResponse(TratarCadastrarTaxistaJson response) {
		this.response = response;
	}

}
