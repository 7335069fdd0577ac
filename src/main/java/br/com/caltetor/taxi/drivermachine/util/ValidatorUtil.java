package br.com.caltetor.taxi.drivermachine.util;

import java.util.Calendar;

public class ValidatorUtil
{
    /**
     * Validação da cnh do taxista
     * @param cnh - codigo da cnh (sem mascara)
     * @return Boolean
     */
    public static boolean validaCNH(String cnh)
    {
        if (Util.ehVazio(cnh)) return false;

        char firstChar = cnh.charAt(0);

        // Validação CNH com 11 digitos numéricos (caracteres não numéricos são ignorados na contagem)
        if (cnh.replaceAll("\\D+", "").length() != 11) return false;

        // Se todos os digitos são iguais é uma CNH inválida
        if (String.format("%011d", 0).replace('0', firstChar).equals(cnh)) return false;

        long fc, soma;
        int dsc = 0;

        for (int i = 0, j = 9; i < 9; i++, j--) {
            soma = (cnh.charAt(i) - '0') * j;
            dsc += soma;
        }
        int result1 = (int) (dsc % 11);

        if (result1 >= 10) {
            fc = 2;
            result1 = (int) 0;
        } else {
            fc = 0;
        }

        dsc = 0;

        for (int i = 0, j = 1; i < 9; i++, j++) {
            soma = (cnh.charAt(i) - '0') * j;
            dsc += soma;
        }
        int result2 = (int) (dsc % 11);

        if (result2 >= 10)
            result2 = (int) 0;
        else
            result2 -= fc;

        String resultado = result1 + "" + result2;
        String cnh_normal = cnh.substring(cnh.length() - 2);

        return resultado.equals(cnh_normal);
    }

    /**
     * Validar a placa do veiculo.
     * Ela deve estar dentro das Mascaras do Array de masks
     */
    public static boolean validarPlaca(String placa, final String[] masks)
    {
        if (Util.ehVazio(placa)) return false;
        if (masks == null || masks.length == 0) return true;
        boolean valid = false;

        // Normalizar a placa.
        // Remover caracteres especiais e deixar ela em Upper
        placa = placa.toUpperCase().replaceAll("[^A-Z0-9]", "");

        // Validar a placa com cada mascara.
        for (String mask : masks)
        {
            int maskLength = mask.toUpperCase().replaceAll("[^A-Z0-9]", "").length();

            if (Util.alfanumericStringMatchesMask(placa, mask) == maskLength)
            {
                valid = true;
                break;
            }
        }

        return valid;
    }

    /**
     * Validar o ano do veiculo. 19XX ~ 20XX
     * E anterior ao ano atual
     * @return Boolean
     */
    public static boolean validarAno(String ano)
    {
        if (Util.ehVazio(ano)) return false;

        final String regExAno = "^(19|20)\\d{2}$";

        //Valida Ano
        if(!ano.matches(regExAno)) return false;

        // Pegar o ano atual
        final Calendar calendar = Calendar.getInstance();
        final int anoAtual = calendar.get(Calendar.YEAR);

        return Integer.parseInt(ano) <= anoAtual;
    }

    /**
     * Validar o email do passageiro ou do taxista
     * @return Boolean
     */
    public static boolean validarEmail(String email)
    {
        if (Util.ehVazio(email)) return false;

        //Valida Email
        final String regEx = "^(.+)@(.+)$";

        return email.matches(regEx);
    }

    /**
     * Validação do número de telefone do taxista
     * @return Boolean
     */
    public static boolean validaNumeroTelefone(String numeroTelefone)
    {
        if (Util.ehVazio(numeroTelefone)) return false;

        //Valida formato do número de telefone
        String regExTel1 = "^\\(0[1-9]{2}\\) (?:[1-9]|9[1-9])[0-9]{3}\\-[0-9]{4}$";
        String regExTel2 = "^\\([1-9]{2}\\) (?:[1-9]|9[1-9])[0-9]{3}\\-[0-9]{4}$";

        return (numeroTelefone.matches(regExTel1) || numeroTelefone.matches(regExTel2));
    }

    /**
     * Validar o CEP
     */
    public static boolean validaCEP(String cep)
    {
        if (Util.ehVazio(cep)) return false;

        //Valida CEP
        final String regEx = "[0-9]{5}-[0-9]{3}";

        return cep.matches(regEx);
    }
}
