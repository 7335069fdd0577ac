/*
 * Holds a ride request's client data, nine string fields, in one process-wide instance backed by
 * the SHARED_PREFS_CLIENTE preferences file. carregar creates and fills the instance only on its
 * first call, using an empty string for any key never saved; after that it returns the same object
 * and ignores the file. Setters touch memory only, so salvar must follow to persist, and apagar
 * empties both the fields and the file. Each field is stored under its own key prefixed with the
 * class name.
 */
package br.com.caltetor.taxi.drivermachine.obj.shared;

import android.content.Context;
import android.content.SharedPreferences;

public class ClienteSolicitacaoSetupObj {

    private static ClienteSolicitacaoSetupObj instance;

    private ClienteSolicitacaoSetupObj(){}

    /**
     * id is kept as a string like the other fields, so an unset id reads as an empty string, not
     * zero.
     */
    private String id;
    private String tipo_cliente;
    private String nome_razao;
    private String sobrenome;
    private String telefone;
    private String nome_contato;
    private String email;
    private String endereco;
    private String bairro;


    /**
     * Writes all nine fields in one batch; putString with a null value removes that key, which
     * carregar later reads back as an empty string. commit blocks until written.
     */
    public void salvar(Context ctx){
        SharedPreferences.Editor editor = ctx.getSharedPreferences("SHARED_PREFS_CLIENTE", Context.MODE_PRIVATE).edit();

        editor.putString("ClienteSolicitacaoSetupObj_id",id);
        editor.putString("ClienteSolicitacaoSetupObj_tipo_cliente",tipo_cliente);
        editor.putString("ClienteSolicitacaoSetupObj_nome_razao",nome_razao);
        editor.putString("ClienteSolicitacaoSetupObj_sobrenome",sobrenome);
        editor.putString("ClienteSolicitacaoSetupObj_telefone",telefone);
        editor.putString("ClienteSolicitacaoSetupObj_nome_contato",nome_contato);
        editor.putString("ClienteSolicitacaoSetupObj_email",email);
        editor.putString("ClienteSolicitacaoSetupObj_endereco",endereco);
        editor.putString("ClienteSolicitacaoSetupObj_bairro",bairro);

        editor.commit();
    }

    public void apagar(Context ctx){
        // Fields are reset to empty strings rather than null, matching what carregar yields for
        // missing keys, so the state looks the same before and after a restart.
        id = "";
        tipo_cliente = "";
        nome_razao = "";
        sobrenome = "";
        telefone = "";
        nome_contato = "";
        email = "";
        endereco = "";
        bairro = "";

        SharedPreferences.Editor editor = ctx.getSharedPreferences("SHARED_PREFS_CLIENTE", Context.MODE_PRIVATE).edit();
        // clear drops every key in SHARED_PREFS_CLIENTE, including any not written by this class.
        editor.clear();
        editor.commit();
    }


    /**
     * Synchronized on the class so two concurrent first calls cannot build two instances; the
     * Context is read only on that first call.
     */
    synchronized public static ClienteSolicitacaoSetupObj carregar(Context ctx){
        if(instance == null){
            instance = new ClienteSolicitacaoSetupObj();

            SharedPreferences appPrefs = ctx.getSharedPreferences("SHARED_PREFS_CLIENTE",Context.MODE_PRIVATE);

            instance.id = appPrefs.getString("ClienteSolicitacaoSetupObj_id","");
            instance.tipo_cliente = appPrefs.getString("ClienteSolicitacaoSetupObj_tipo_cliente","");
            instance.nome_razao = appPrefs.getString("ClienteSolicitacaoSetupObj_nome_razao","");
            instance.sobrenome = appPrefs.getString("ClienteSolicitacaoSetupObj_sobrenome","");
            instance.telefone = appPrefs.getString("ClienteSolicitacaoSetupObj_telefone","");
            instance.nome_contato = appPrefs.getString("ClienteSolicitacaoSetupObj_nome_contato","");
            instance.email = appPrefs.getString("ClienteSolicitacaoSetupObj_email","");
            instance.endereco = appPrefs.getString("ClienteSolicitacaoSetupObj_endereco","");
            instance.bairro = appPrefs.getString("ClienteSolicitacaoSetupObj_bairro","");

        }

        return instance;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTipo_cliente() {
        return tipo_cliente;
    }

    public void setTipo_cliente(String tipo_cliente) {
        this.tipo_cliente = tipo_cliente;
    }

    public String getNome_razao() {
        return nome_razao;
    }

    public void setNome_razao(String nome_razao) {
        this.nome_razao = nome_razao;
    }

    public String getSobrenome() {
        return sobrenome;
    }

    public void setSobrenome(String sobrenome) {
        this.sobrenome = sobrenome;
    }

    public String getTelefone() {
        return telefone;
    }

    public void setTelefone(String telefone) {
        this.telefone = telefone;
    }

    public String getNome_contato() {
        return nome_contato;
    }

    public void setNome_contato(String nome_contato) {
        this.nome_contato = nome_contato;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEndereco() {
        return endereco;
    }

    public void setEndereco(String endereco) {
        this.endereco = endereco;
    }

    public String getBairro() {
        return bairro;
    }

    public void setBairro(String bairro) {
        this.bairro = bairro;
    }
}
