/*
 * Receives the clicks of the modal's three action buttons, one method each.
 */
package br.com.caltetor.taxi.drivermachine;

interface ReviewModalFullScreenAcoes {
    void pressionouBotaoAcaoColorido();

    void pressionouBotaoAcaoTransparente();

    void pressionouBotaoAcaoSublinhado();
}
