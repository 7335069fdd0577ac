/*
 * Maps the taxi availability code to a constant and a display string.
 */
package br.com.caltetor.taxi.drivermachine.obj.enumerator;

import android.content.Context;

import br.com.caltetor.taxi.drivermachine.R;

public enum StatusTaxiEnum {
    OCUPADO("O"),
    TRANSICAO("T"),
    LIVRE("L");

	private String status;

    StatusTaxiEnum(String status) {
        this.status = status;
    }

    public String getData() {
        return status;
    }
    
    /**
     * TRANSICAO is never returned here; "T" and unknown codes give null.
     */
    public static StatusTaxiEnum getEnumData(String dado){
    	if(OCUPADO.getData().equals(dado)){
    		return OCUPADO;
    	}else if(LIVRE.getData().equals(dado)){
    		return LIVRE;
    	}else{
    		return null;
    	}
    }

    /**
     * Only "O" and "L" get text; anything else, including "T", yields an empty string.
     */
    public static String getText(String dado, Context ctx){
        if(OCUPADO.getData().equals(dado)){
            return ctx.getResources().getString(R.string.ocupado);
        }else if(LIVRE.getData().equals(dado)){
            return ctx.getResources().getString(R.string.livre);
        }else{
            return "";
        }
    }

    /**
     * Compares ignoring case, so a lower-case "l" would also count as free.
     */
    public boolean isLivre(){
        return LIVRE.status.equalsIgnoreCase(status);
    }
}
