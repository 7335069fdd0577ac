/*
 * Carries a photo type string and raw image bytes as inputs. The saved attachment comes back as
 * the FotoAnexo type nested in BuscarCadastroTaxistaObj, so both flows share one attachment shape.
 */
package br.com.caltetor.taxi.drivermachine.obj.json;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;

public class SalvarFotoObj extends DefaultObj {

    private String tipo_foto;
    private byte[] foto;

    //RETORNO
    private BuscarCadastroTaxistaObj.BuscarCadastroTaxistaJson.FotoAnexo response;

    public String getTipo_foto() {
        return tipo_foto;
    }

    public void setTipo_foto(String tipo_foto) {
        this.tipo_foto = tipo_foto;
    }

    public byte[] getFoto() {
        return foto;
    }

    /**
     * The array is stored by reference, so later changes to the caller's array show up here.
     */
    public void setFoto(byte[] foto) {
        this.foto = foto;
    }

    public BuscarCadastroTaxistaObj.BuscarCadastroTaxistaJson.FotoAnexo getResponse() {
        return response;
    }

    public void setResponse(BuscarCadastroTaxistaObj.BuscarCadastroTaxistaJson.FotoAnexo response) {
        this.response = response;
    }
}
