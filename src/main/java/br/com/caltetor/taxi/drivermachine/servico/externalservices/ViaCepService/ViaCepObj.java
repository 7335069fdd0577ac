/*
 * Read-only holder for one address lookup result: cep, logradouro, complemento, bairro,
 * localidade, uf and an erro flag, exposed only through getters. Nothing in the class assigns the
 * fields, so they stay null and false unless something outside this class fills them, for example
 * a reflection-based JSON mapper.
 */
package br.com.caltetor.taxi.drivermachine.servico.externalservices.ViaCepService;

public class ViaCepObj {

    private String cep;
    private String logradouro;
    private String complemento;
    private String bairro;
    private String localidade;
    private String uf;
    /**
     * A primitive that defaults to false, so a result that never set it reads the same as one
     * reporting no error.
     */
    private boolean erro;

    public String getCep() {
        return cep;
    }

    public String getLogradouro() {
        return logradouro;
    }

    public String getComplemento() {
        return complemento;
    }

    public String getBairro() {
        return bairro;
    }

    public String getLocalidade() {
        return localidade;
    }

    public String getUf() {
        return uf;
    }

    public boolean isErro() {
        return erro;
    }
}
