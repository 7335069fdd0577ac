/*
 * Pairs each payment method's display name with its one-letter code.
 */
package br.com.caltetor.taxi.drivermachine.obj.enumerator;

public enum TipoPagamentoEnum {
    DINHEIRO("Dinheiro", "D"),
    DEBITO("Debito", "B"),
    CREDITO("Credito", "C"),
    E_TICKET("e-Ticket", "T"),
    VOUCHER("Voucher", "V"),
    CARTAO_APP("Cartão App", "A"),
    FATURADO("Faturado", "F"),
    PICPAY("PicPay", "P"),
    PIX("Pix", "X"),
    /**
     * PIX and PIX_APP share the name "Pix", so only getSigla ("X" versus "I") tells them apart.
     */
    PIX_APP("Pix", "I"),
    WHATSAPP("Whatsapp", "H"),
    WAPPA("Wappa", "W"),
    CARTEIRA_CREDITO("Carteira crédito", "R");

    private String tp;
    private String sigla;

    TipoPagamentoEnum(String tipoPag, String sigla) {
        tp = tipoPag;
        this.sigla = sigla;
    }

    public String getData() {
        return tp;
    }

    public String getSigla() { return sigla; }
}
