/*
 * Turns a numeric message-sender type, given as a string, into a short bracketed tag for display.
 */
package br.com.caltetor.taxi.drivermachine.obj.enumerator;

import br.com.caltetor.taxi.drivermachine.util.Util;

public enum TipoMensagemEnum {
	GESTOR_GERAL(1),
	CLIENTE(2),
	TAXISTA(3),
	GESTOR_REVENDA(4),
    GESTOR_BANDEIRA(5),
	GESTOR_EMPRESA(6);

	private int tipo;

	private TipoMensagemEnum(int tipo){
		this.tipo = tipo;
	}

	public int getID(){
		return tipo;  
	}
    
    public static String getStringFromID(String idStr){
    	// Input rejected by Util.ehNumeroValido yields an empty string before Integer.valueOf is
    	// reached.
    	if(!Util.ehNumeroValido(idStr)){
    		return "";
    	}else{
    		int id = Integer.valueOf(idStr);
    		
    		if(id == GESTOR_GERAL.getID()){
    			return "(GG)";
    		}else if(id == CLIENTE.getID()){
    			return "(C)";
    		}else if(id == TAXISTA.getID()){
    			return "(T)";
    		}else if(id == GESTOR_REVENDA.getID()){
				return "(GR)";
			}else if(id == GESTOR_BANDEIRA.getID()){
                return "(GB)";
            }else{
				// Any other number, 6 or an unlisted one like 7, yields "(GE)".
				return "(GE)";
			}
    	}
    }
}
