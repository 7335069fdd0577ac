/*
 * Validates Brazilian CPF and CNPJ check digits on digit-only strings. Each public method rejects
 * null, wrong-length, non-digit or all-same-digit input. It then recomputes both trailing check
 * digits with its helper and compares them to the last two characters.
 */
package br.com.caltetor.taxi.drivermachine.util;

/**
 * Validação dos dígitos verificadores de CPF e CNPJ (recebem somente os números).
 */
public class IdentifierUtil {

    private static final int[] PESOS_CNPJ = {6, 5, 4, 3, 2, 9, 8, 7, 6, 5, 4, 3, 2};

    public static boolean validaCPF(String cpf) {
        // Eleven equal digits would reproduce themselves as check digits and pass the arithmetic,
        // so they are rejected before it runs.
        if (cpf == null || !cpf.matches("\\d{11}") || todosDigitosIguais(cpf)) {
            return false;
        }

        return digitoCPF(cpf, 9) == cpf.charAt(9) - '0'
                && digitoCPF(cpf, 10) == cpf.charAt(10) - '0';
    }

    // Dígito verificador calculado sobre os 'tamanho' primeiros dígitos (pesos de tamanho+1 até 2)
    private static int digitoCPF(String cpf, int tamanho) {
        int soma = 0;
        for (int i = 0; i < tamanho; i++) {
            soma += (cpf.charAt(i) - '0') * (tamanho + 1 - i);
        }
        // Multiplying by 10 before taking mod 11 yields the digit directly; e.g. soma 100 gives
        // 1000 % 11 = 10, which maps to 0.
        int resto = (soma * 10) % 11;
        return resto == 10 ? 0 : resto;
    }

    public static boolean validaCNPJ(String cnpj) {
        if (cnpj == null || !cnpj.matches("\\d{14}") || todosDigitosIguais(cnpj)) {
            return false;
        }

        return digitoCNPJ(cnpj, 12) == cnpj.charAt(12) - '0'
                && digitoCNPJ(cnpj, 13) == cnpj.charAt(13) - '0';
    }

    // Pesos 5,4,3,2,9..2 para o primeiro dígito e 6,5,4,3,2,9..2 para o segundo
    private static int digitoCNPJ(String cnpj, int tamanho) {
        int soma = 0;
        // For tamanho 12, inicio is 1 and the weights start at 5; for 13 it is 0 and they start at
        // 6.
        int inicio = PESOS_CNPJ.length - tamanho;
        for (int i = 0; i < tamanho; i++) {
            soma += (cnpj.charAt(i) - '0') * PESOS_CNPJ[inicio + i];
        }
        int resto = soma % 11;
        // Remainders 0 and 1 give digit 0; e.g. soma 145 gives 145 % 11 = 2, so the digit is 9.
        return resto < 2 ? 0 : 11 - resto;
    }

    private static boolean todosDigitosIguais(String numero) {
        for (int i = 1; i < numero.length(); i++) {
            if (numero.charAt(i) != numero.charAt(0)) {
                return false;
            }
        }
        return true;
    }
}
