package br.com.caltetor.taxi.drivermachine.util;

import android.content.Context;

import br.com.caltetor.taxi.drivermachine.CustomApplication;
import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.gps.GPSDataObj;
import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;
import br.com.caltetor.taxi.drivermachine.obj.json.CidadeObj;
import br.com.caltetor.taxi.drivermachine.obj.json.UFObj;
import br.com.caltetor.taxi.drivermachine.servico.CidadeService;
import br.com.caltetor.taxi.drivermachine.servico.UFService;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallback;
import br.com.caltetor.taxi.drivermachine.util.location.LocationGooglePlayRetriever;

import java.text.Normalizer;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Estados (UF) e cidades do Brasil: listas usadas no cadastro, UF pelo CEP ou pelo nome do estado
 * e coordenadas de um endereço.
 */
public class EnderecoUtil {

    // Lista de UFs do UFService (com o id usado pelo servidor)
    private static UFObj.UFJson[] listaUFs = null;

    // Cidades já obtidas do servidor, por sigla da UF
    private static final Map<String, CidadeObj.CidadeJson[]> cidadesPorUF = new HashMap<>();

    private static final String[][] ESTADOS = {
            {"AC", "Acre"}, {"AL", "Alagoas"}, {"AP", "Amapá"}, {"AM", "Amazonas"}, {"BA", "Bahia"},
            {"CE", "Ceará"}, {"DF", "Distrito Federal"}, {"ES", "Espírito Santo"}, {"GO", "Goiás"},
            {"MA", "Maranhão"}, {"MT", "Mato Grosso"}, {"MS", "Mato Grosso do Sul"}, {"MG", "Minas Gerais"},
            {"PA", "Pará"}, {"PB", "Paraíba"}, {"PR", "Paraná"}, {"PE", "Pernambuco"}, {"PI", "Piauí"},
            {"RJ", "Rio de Janeiro"}, {"RN", "Rio Grande do Norte"}, {"RS", "Rio Grande do Sul"},
            {"RO", "Rondônia"}, {"RR", "Roraima"}, {"SC", "Santa Catarina"}, {"SP", "São Paulo"},
            {"SE", "Sergipe"}, {"TO", "Tocantins"}
    };

    // Faixas de CEP dos Correios por UF: {UF, início, fim} sobre os 5 primeiros dígitos
    private static final Object[][] FAIXAS_CEP = {
            {"SP", 1000, 19999}, {"RJ", 20000, 28999}, {"ES", 29000, 29999}, {"MG", 30000, 39999},
            {"BA", 40000, 48999}, {"SE", 49000, 49999}, {"PE", 50000, 56999}, {"AL", 57000, 57999},
            {"PB", 58000, 58999}, {"RN", 59000, 59999}, {"CE", 60000, 63999}, {"PI", 64000, 64999},
            {"MA", 65000, 65999}, {"PA", 66000, 68899}, {"AP", 68900, 68999}, {"AM", 69000, 69299},
            {"RR", 69300, 69399}, {"AM", 69400, 69899}, {"AC", 69900, 69999}, {"DF", 70000, 72799},
            {"GO", 72800, 72999}, {"DF", 73000, 73699}, {"GO", 73700, 76799}, {"RO", 76800, 76999},
            {"TO", 77000, 77999}, {"MT", 78000, 78899}, {"MS", 79000, 79999}, {"PR", 80000, 87999},
            {"SC", 88000, 89999}, {"RS", 90000, 99999}
    };

    /*
     * ---------------------------------------------------
     * UFs
     * ---------------------------------------------------
     */

    public static void setListaUFs(Context ctx) {
        setListaUFs(ctx, false, null);
    }

    /**
     * Carrega a lista de UFs.
     *
     * @param somenteSeVazia não recarrega quando a lista já está carregada
     * @param callback       chamado com a resposta do serviço (pode ser null)
     * @return o serviço disparado, ou null quando nada foi carregado (a lista já estava disponível)
     */
    public static UFService setListaUFs(Context ctx, boolean somenteSeVazia, final ICallback callback) {
        if (somenteSeVazia && listaUFs != null && listaUFs.length > 0) {
            return null;
        }

        UFService service = new UFService(ctx, (msgErro, resposta) -> {
            if (resposta instanceof UFObj && ((UFObj) resposta).getResponse() != null) {
                listaUFs = ((UFObj) resposta).getResponse();
            }
            if (callback != null) {
                callback.callback(msgErro, resposta);
            }
        });
        service.enviar(new DefaultObj());
        return service;
    }

    private static UFObj.UFJson[] getListaUFs() {
        if (listaUFs == null && CustomApplication.getAppContext() != null) {
            setListaUFs(CustomApplication.getAppContext(), true, null);
        }
        return listaUFs == null ? new UFObj.UFJson[0] : listaUFs;
    }

    public static String[] getStringArrayUFs() {
        UFObj.UFJson[] ufs = getListaUFs();
        String[] siglas = new String[ufs.length];
        for (int i = 0; i < ufs.length; i++) {
            siglas[i] = ufs[i].getSigla();
        }
        return siglas;
    }

    /**
     * @return o id da UF (pela sigla) usado pelo servidor, ou null se não encontrada
     */
    public static String getIdFromUF(String uf) {
        if (Util.ehVazio(uf)) {
            return null;
        }
        String sigla = uf.trim();
        for (UFObj.UFJson ufJson : getListaUFs()) {
            if (sigla.equalsIgnoreCase(ufJson.getSigla())) {
                return ufJson.getId();
            }
        }
        return null;
    }

    /**
     * @param cep CEP completo ou só o prefixo de 5 dígitos
     * @return a sigla da UF do CEP (faixas dos Correios), ou null se o CEP for inválido
     */
    public static String getUFByCEP(String cep) {
        if (Util.ehVazio(cep)) {
            return null;
        }
        String numeros = cep.replaceAll("\\D", "");
        if (numeros.length() != 8 && numeros.length() != 5) {
            return null;
        }
        int prefixo = Integer.parseInt(numeros.substring(0, 5));
        for (Object[] faixa : FAIXAS_CEP) {
            if (prefixo >= (Integer) faixa[1] && prefixo <= (Integer) faixa[2]) {
                return (String) faixa[0];
            }
        }
        return null;
    }

    /**
     * @param nomeEstado nome do estado por extenso (ex.: "São Paulo", "Estado de São Paulo", "State of São Paulo")
     * @return a sigla da UF, ou null se não reconhecido
     */
    public static String getUFFromAdministrativeArea(String nomeEstado) {
        if (Util.ehVazio(nomeEstado)) {
            return null;
        }
        String nome = normalizar(nomeEstado).replaceFirst("^(estado d[eoa] |state of )", "");
        for (String[] estado : ESTADOS) {
            if (nome.equals(normalizar(estado[1])) || nome.equalsIgnoreCase(estado[0])) {
                return estado[0];
            }
        }
        return null;
    }

    private static String normalizar(String texto) {
        return Normalizer.normalize(texto, Normalizer.Form.NFD)
                .replaceAll("\\p{M}", "")
                .trim()
                .toLowerCase(Locale.ROOT);
    }

    /*
     * ---------------------------------------------------
     * Cidades
     * ---------------------------------------------------
     */

    /**
     * Busca no servidor as cidades da UF.
     *
     * @param callback chamado quando a resposta chega (pode ser null)
     * @return o serviço disparado, ou null quando nada foi buscado (cidades já carregadas, UF desconhecida ou sem conexão)
     */
    public static CidadeService setCidadesFromUF(Context ctx, String uf, final ICallback callback) {
        if (Util.ehVazio(uf)) {
            return null;
        }
        final String sigla = uf.trim().toUpperCase(Locale.ROOT);
        if (cidadesPorUF.get(sigla) != null) {
            return null;
        }
        String ufId = getIdFromUF(sigla);
        if (ufId == null) {
            return null;
        }

        CidadeObj cidadeObj = new CidadeObj();
        cidadeObj.setUf_id(ufId);
        CidadeService service = new CidadeService(ctx, (msgErro, resposta) -> {
            if (resposta instanceof CidadeObj && ((CidadeObj) resposta).isSuccess() && ((CidadeObj) resposta).getResponse() != null) {
                cidadesPorUF.put(sigla, ((CidadeObj) resposta).getResponse());
            }
            if (callback != null) {
                callback.callback(msgErro, resposta);
            }
        });
        return service.enviar(cidadeObj) ? service : null;
    }

    /**
     * @return as cidades já carregadas da UF, ou null
     */
    public static CidadeObj.CidadeJson[] getCidadesFromUF(String uf) {
        if (Util.ehVazio(uf)) {
            return null;
        }
        return cidadesPorUF.get(uf.trim().toUpperCase(Locale.ROOT));
    }

    /*
     * ---------------------------------------------------
     * Coordenadas
     * ---------------------------------------------------
     */

    /**
     * Busca as coordenadas do endereço; o callback recebe um GPSDataObj, ou null e a mensagem de erro.
     */
    public static void buscarCoordenadasFromEndereco(final Context ctx, String endereco, String bairro, String cidade, String uf, final ICallback callback) {
        StringBuilder busca = new StringBuilder();
        for (String parte : new String[]{endereco, bairro, cidade, uf}) {
            if (!Util.ehVazio(parte)) {
                if (busca.length() > 0) {
                    busca.append(", ");
                }
                busca.append(parte.trim());
            }
        }

        if (busca.length() == 0) {
            callback.callback(ctx.getString(R.string.endereco_nao_encontrado), null);
            return;
        }
        busca.append(", Brasil");

        LocationGooglePlayRetriever.getInstance(ctx).getEndereco(ctx, busca.toString(), enderecoObj -> {
            if (enderecoObj != null && enderecoObj.getLatLng() != null) {
                callback.callback(null, new GPSDataObj(enderecoObj.getLng(), enderecoObj.getLat()));
            } else {
                callback.callback(ctx.getString(R.string.endereco_nao_encontrado), null);
            }
        });
    }
}
