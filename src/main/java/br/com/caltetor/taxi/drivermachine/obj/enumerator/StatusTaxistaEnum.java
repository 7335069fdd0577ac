/*
 * Converts a driver account status code to its constant through an explicit chain of comparisons,
 * one per constant.
 */
package br.com.caltetor.taxi.drivermachine.obj.enumerator;

public enum StatusTaxistaEnum {
    ATIVO("A"),
	REJEITADO("R"),
	INATIVO("I"),
    SUSPENSO("S"),
    AGUARDANDO_ATIVACAO("G");

	private String status;

    StatusTaxistaEnum(String status) {
        this.status = status;
    }

    public String getData() {
        return status;
    }
    
    /**
     * Comparison is exact and case-sensitive; null or unknown codes give null, so callers must
     * handle a missing status.
     */
    public static StatusTaxistaEnum getEnumData(String dado){
    	if(ATIVO.getData().equals(dado)){
    		return StatusTaxistaEnum.ATIVO;
    	}else if(REJEITADO.getData().equals(dado)){
    		return StatusTaxistaEnum.REJEITADO;
    	}else if(INATIVO.getData().equals(dado)){
    		return StatusTaxistaEnum.INATIVO;
    	}else if(SUSPENSO.getData().equals(dado)){
    		return StatusTaxistaEnum.SUSPENSO;
    	}else if(AGUARDANDO_ATIVACAO.getData().equals(dado)){
    		return StatusTaxistaEnum.AGUARDANDO_ATIVACAO;
    	}else{
    		return null;
    	}
    }    
}
