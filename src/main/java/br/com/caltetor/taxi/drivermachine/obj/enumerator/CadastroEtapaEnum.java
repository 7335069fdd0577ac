/*
 * Models the driver sign-up flow as ordered steps, from the city list through confirmation and a
 * closing thanks screen. Each step carries an order number, a title resource and an optional
 * error-description resource. Navigation, displayed step numbers and step counts all consult
 * ObterDadosCadastroJson.carregar to skip the bank-details step when it is hidden, and the
 * documents step when there are none. getEtapasIncompletas checks the values stored in CadTaxiObj
 * against the steps returned by getEtapasRegistro.
 */
package br.com.caltetor.taxi.drivermachine.obj.enumerator;

import android.content.Context;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.obj.json.ObterDadosCadastroObj.ObterDadosCadastroJson;
import br.com.caltetor.taxi.drivermachine.obj.telas.CadTaxiObj;
import br.com.caltetor.taxi.drivermachine.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public enum CadastroEtapaEnum {
    ETAPA_LISTA_CENTRAIS(-1, R.string.cidades),
    ETAPA_DADOS_PESSOAIS(0, R.string.dadospessoais),
    ETAPA_FOTO_ROSTO(1, R.string.fotoRosto, R.string.descricaoErrorFotoRosto),
    ETAPA_ENDERECO(2, R.string.endereco),
    ETAPA_DADOS_BANCARIOS(3, R.string.dadosBancarios, R.string.descricaoErroDadosBancarios),
    ETAPA_VEICULO(4, R.string.veiculo, R.string.descricaoErroVeiculo),
    ETAPA_FOTO_DOCUMENTOS(5, R.string.documentos, R.string.descricaoErrorDocumentosPendentes),
    ETAPA_CONFIRMACAO(6, R.string.cadastro),
    ETAPA_AGRADECIMENTO(7, R.string.enviado)

    ;
    /**
     * Position in the flow, from -1 (city list, before personal data) to 7. Sorting,
     * getEtapaAtOrder lookups and displayed numbering all rely on these values being unique.
     */
    private int order;
    private int titulo;
    /**
     * -1 means there is no error text, so getDescricaoError returns null. Only constants built
     * with the three-argument constructor replace it.
     */
    private int descricaoError = -1;

    CadastroEtapaEnum(int order, int titulo) {
        this.order = order;
        this.titulo = titulo;
    }

    CadastroEtapaEnum(int order, int titulo, int descricaoError) {
        this.order = order;
        this.titulo = titulo;
        this.descricaoError = descricaoError;
    }

    public int getOrdem() {
        return order;
    }

    public String getTitulo(Context context) {
        return titulo != -1 ? context.getString(titulo) : null;
    }

    public String getDescricaoError(Context context) {
        return descricaoError != -1 ? context.getString(descricaoError) : null;
    }

    /**
     * Displayed number is order + 1, lowered by one for steps after bank details when those are
     * hidden. For example, ETAPA_VEICULO (order 4) shows 5, or 4 without bank details.
     */
    public int getNumeroEtapa(Context context) {
        int difference = order > ETAPA_DADOS_BANCARIOS.order && !ObterDadosCadastroJson.carregar(context).isExibirDadosBancarios() ? 1 : 0;

        return order + 1 - difference;
    }

    /**
     * Counts all nine constants, including the city list, confirmation and thanks steps.
     */
    public static int getTotalDeEtapas() {
        return CadastroEtapaEnum.values().length;
    }

    /**
     * Nine constants minus three non-registration steps gives 6. Removing the hidden bank step as
     * well gives 5, matching the length of getEtapasRegistro without bank details.
     */
    public static int getTotalDeEtapasDeRegistro(Context ctx) {
        int etapasRegistro = CadastroEtapaEnum.values().length;
        if (!ObterDadosCadastroJson.carregar(ctx).isExibirDadosBancarios()) {
            etapasRegistro -= 4;
        } else {
            etapasRegistro -= 3;
        }
        return etapasRegistro;
    }

    /**
     * The sorted array runs from order -1 to 7, so copyOfRange(1, 7) keeps indices 1 to 6. That is
     * personal data through documents (orders 0 to 5), dropping the city list, confirmation and
     * thanks.
     */
    public static CadastroEtapaEnum[] getEtapasRegistro() {
        CadastroEtapaEnum[] etapas = getEtapasOrdenado();
        return Arrays.copyOfRange(etapas, 1, CadastroEtapaEnum.values().length - 2);
    }

    /**
     * Builds, for each registration step, an array of the fields that step needs. A step is
     * reported as incomplete when any of those fields is empty according to Util.ehVazio. Results
     * come back in flow order.
     */
    public static List<CadastroEtapaEnum> getEtapasIncompletas(Context ctx, ObterDadosCadastroJson obterDado) {
        Object[] valores = null;

        CadTaxiObj cadTaxi = CadTaxiObj.carregar(ctx);

        List<CadastroEtapaEnum> incompleto = new ArrayList<CadastroEtapaEnum>();

        CadastroEtapaEnum[] etapasRegistro = getEtapasRegistro();

        for (CadastroEtapaEnum etapa : etapasRegistro) {
            // Reset on every pass, so a step that sets nothing (hidden bank details) is skipped
            // rather than checked against the previous step's fields.
            valores = null;

            switch (etapa) {
                case ETAPA_DADOS_PESSOAIS:
                    valores = new Object[]{
                            cadTaxi.getNomeCompleto(), cadTaxi.getEmail(), cadTaxi.getCpf(), cadTaxi.getTelefone(),
                            cadTaxi.getDataNascimento(), cadTaxi.getSexo()
                    };
                    break;
                case ETAPA_FOTO_ROSTO:
                    valores = new Object[]{
                        cadTaxi.isAlterandoCadastro() ? cadTaxi.getFotoRostoAnexo() : cadTaxi.getPathFotoRosto()
                    };
                    break;
                case ETAPA_ENDERECO:
                    valores = new Object[]{
                            cadTaxi.getCep(), cadTaxi.getEndereco(), cadTaxi.getBairro(), cadTaxi.getUf(), cadTaxi.getCidade()
                    };
                    break;
                case ETAPA_VEICULO:
                    // If no vehicle type matches the stored type id, colour stays optional.
                    boolean exigirCorVeiculo = false;

                    for (ObterDadosCadastroJson.Veiculo veiculo : obterDado.getVeiculos()) {
                        if (veiculo.getId() == cadTaxi.getVeiculo_tipo_id()) {
                            exigirCorVeiculo = veiculo.isExigir_cor();
                            break;
                        }
                    }

                    // A full form requires the CNH, plate, model and year, plus colour when the
                    // type demands it. With only the vehicle document, the CNH is not required.
                    // Otherwise nothing is checked.
                    if (cadTaxi.isExibirFormulario()) {
                        if (exigirCorVeiculo) {
                            valores = new Object[]{
                                    cadTaxi.getNumero_cnh(),
                                    cadTaxi.getPlaca(), cadTaxi.getModelo(),
                                    cadTaxi.getAnoModelo(), cadTaxi.getCorVeiculo()
                            };
                        } else {
                            valores = new Object[]{
                                    cadTaxi.getNumero_cnh(),
                                    cadTaxi.getPlaca(), cadTaxi.getModelo(),
                                    cadTaxi.getAnoModelo()
                            };
                        }


                    } else if (cadTaxi.isExibirDocumentoVeiculo()) {
                        valores = new Object[]{
                                cadTaxi.getPlaca(), cadTaxi.getModelo(),
                                cadTaxi.getAnoModelo()
                        };
                    } else {
                        // An empty array gives the check loop nothing to test, so this step can
                        // never be marked incomplete.
                        valores = new Object[]{
                        };
                    }
                    break;
                case ETAPA_FOTO_DOCUMENTOS:
                    // One entry per document required for the chosen vehicle. Uses the uploaded
                    // attachment when editing an existing registration, and the local photo path
                    // otherwise. With no documents the step can never be incomplete.
                    List<Object> docs = new ArrayList<>();
                    for (ObterDadosCadastroJson.Documento doc : obterDado.getDocumentosPorVeiculo(ctx)) {
                        if (cadTaxi.isAlterandoCadastro()) {
                            docs.add(cadTaxi.getFotoAnexoDocumento(doc.getTipo()));
                        } else {
                            docs.add(cadTaxi.getPathFoto(doc.getTipo()));
                        }
                    }
                    valores = docs.toArray(new Object[docs.size()]);
                    break;
                case ETAPA_DADOS_BANCARIOS:
                    // When bank details are hidden, valores stays null and the step is skipped
                    // entirely.
                    if (ObterDadosCadastroJson.carregar(ctx).isExibirDadosBancarios()) {
                        valores = new Object[]{
                                cadTaxi.getDadosBancarios().getNomeCompleto(), cadTaxi.getDadosBancarios().getNumeroBanco(),
                                cadTaxi.getDadosBancarios().getNumeroAgencia(), cadTaxi.getDadosBancarios().getNumeroConta(),
                                cadTaxi.getDadosBancarios().getDvConta(), cadTaxi.getDadosBancarios().getRendaMensal(), cadTaxi.getDadosBancarios().getOcupacaoProfissional()
                        };
                    }
                    break;
                default:
                    break;
            }

            // The break stops at the first empty field, so each step is added at most once.
            if (valores != null) {
                for (Object obj : valores) {
                    if (Util.ehVazio(obj)) {
                        incompleto.add(etapa);
                        break;
                    }
                }
            }
        }

        return incompleto;
    }

    /**
     * values() returns a new array on every call, so sorting it leaves other callers unaffected.
     * The constants are already declared in ascending order, so the result matches declaration
     * order.
     */
    public static CadastroEtapaEnum[] getEtapasOrdenado() {
        CadastroEtapaEnum[] etapas = CadastroEtapaEnum.values();
        Arrays.sort(etapas, (CadastroEtapaEnum cee1, CadastroEtapaEnum cee2) -> {
            if (cee1.getOrdem() < cee2.getOrdem()) {
                return -1;
            } else if (cee1.getOrdem() > cee2.getOrdem()) {
                return 1;
            } else {
                return 0;
            }
        });
        return etapas;
    }

    /**
     * Steps back by one, or by two when the previous step is documents with none to send, or
     * hidden bank details. Only one step is skipped. Returns null before the city list, because
     * getEtapaAtOrder finds no order -2.
     */
    public CadastroEtapaEnum getAnterior(Context ctx) {
        CadastroEtapaEnum etapa = getEtapaAtOrder(getOrdem() - 1);
        ObterDadosCadastroJson obterDado = ObterDadosCadastroJson.carregar(ctx);
        if (etapa == ETAPA_FOTO_DOCUMENTOS && !obterDado.temDocumento()) {
            return getEtapaAtOrder(getOrdem() - 2);
        }
        if (etapa == ETAPA_DADOS_BANCARIOS && !obterDado.isExibirDadosBancarios()) {
            return getEtapaAtOrder(getOrdem() - 2);
        }
        return etapa;
    }

    /**
     * For example, from ETAPA_ENDERECO (2) the next order is 3, bank details. When those are
     * hidden, order 4, ETAPA_VEICULO, is returned instead. After ETAPA_AGRADECIMENTO the result is
     * null.
     */
    public CadastroEtapaEnum getProximo(Context ctx) {
        CadastroEtapaEnum etapa = getEtapaAtOrder(getOrdem() + 1);
        ObterDadosCadastroJson obterDado = ObterDadosCadastroJson.carregar(ctx);
        if (etapa == ETAPA_FOTO_DOCUMENTOS && !obterDado.temDocumento()) {
            return getEtapaAtOrder(getOrdem() + 2);
        }
        if (etapa == ETAPA_DADOS_BANCARIOS && !obterDado.isExibirDadosBancarios()) {
            return getEtapaAtOrder(getOrdem() + 2);
        }
        return etapa;
    }

    /**
     * Linear search over all constants. Returns null when no step has the requested order.
     */
    public static CadastroEtapaEnum getEtapaAtOrder(int order) {
        CadastroEtapaEnum[] etapas = CadastroEtapaEnum.values();

        for (CadastroEtapaEnum etapa : etapas) {
            if (etapa.order == order) {
                return etapa;
            }
        }

        return null;
    }
}
