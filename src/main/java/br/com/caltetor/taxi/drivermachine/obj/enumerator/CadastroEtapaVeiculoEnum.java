/*
 * Two-value enum used as a marker for vehicle sign-up sub-steps; it holds no data.
 */
package br.com.caltetor.taxi.drivermachine.obj.enumerator;

public enum
CadastroEtapaVeiculoEnum {
    SELECIONAR_VEICULO,
    PREENCHER_FORMULARIO
}
