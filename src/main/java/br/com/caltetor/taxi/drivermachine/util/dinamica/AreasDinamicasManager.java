package br.com.caltetor.taxi.drivermachine.util.dinamica;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.gps.GPSDataObj;
import br.com.caltetor.taxi.drivermachine.obj.json.AreaDinamicaAutomaticaVerticesObj;
import br.com.caltetor.taxi.drivermachine.obj.json.AreaDinamicaVerticesObj;
import br.com.caltetor.taxi.drivermachine.obj.json.AreasDinamicasObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.FcmConfigObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.caltetor.taxi.drivermachine.servico.BuscarAreaDinamicaAutomaticaVerticesService;
import br.com.caltetor.taxi.drivermachine.servico.BuscarAreaDinamicaVerticesService;
import br.com.caltetor.taxi.drivermachine.servico.BuscarAreasDinamicasService;
import br.com.caltetor.taxi.drivermachine.util.CrashUtil;
import br.com.caltetor.taxi.drivermachine.util.Util;
import br.com.caltetor.taxi.drivermachine.util.location.LocationGooglePlayRetriever;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.PolyUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AreasDinamicasManager {
    private static AreasDinamicasManager instance;
    private IAreaDinamicaCallback areaCallback;
    private IDentroAreaDinamicaCallback dentroAreaCallback;
    private boolean showProgress = false;

    //Indica se o condutor está dentro de alguma área.
    private boolean dentroArea = false;
    // indica se o mototaxista está dentro de uma área automática
    private boolean dentroAreaAutomatica = false;

    //Lista de áreas que deram retorno do serviço
    private List<String> tagsAreasAtivas = new ArrayList<String>();
    private List<String> tagsAreasAutomaticasAtivas = new ArrayList<String>();
    //Lista de áreas que foram desenhadas e estão monitoradas
    private final List<String> tagsAreasDesenhadas = new ArrayList<String>();
    /**
     * The getters return these lists themselves, not copies.
     */
    private final List<String> tagsAreasAutomaticasDesenhadas = new ArrayList<String>();
    // Fila de áreas para buscar vértices
    private List<String> filaAreasParaBuscar = new ArrayList<String>();
    private List<String> filaAreasAutomaticasParaBuscar = new ArrayList<String>();
    // Mapa com o fator dinâmico das áreas que estão na fila para buscar vértices
    private final HashMap<String, Double> fatoresAreasParaBuscar = new HashMap<>();
    private final HashMap<String, Double> fatoresAreasAutomaticasParaBuscar = new HashMap<>();

    private Context ctx;
    private Handler handler;
    private TaxiSetupObj taxiSetupObj;
    private FcmConfigObj confObj;
    private GPSDataObj gpsData;
    /**
     * Default limit until buscarAreas sets one.
     */
    private int qntMaximaErrosConsecutivos = 3;
    public static final int QNT_MAXIMA_ERROS_CONSECUTIVOS = 3;
    //indica quantas tentativas de envio com o backend deram erro em sequência.
    private int qntTentativasEnvioErro = 0;
    //indica quantas respostas do backend deram erro em sequência.
    private int qntRespostasBackendErro = 0;
    //indica que o limite máximo de erros permitidos foi atingido
    private boolean limiteErroAtingido = false;
    //indica que está aguardando para fazer uma nova requisição ao backend
    private boolean aguardandoTempoPolling = false;
    private boolean buscandoVertices = false;
    private boolean buscandoVerticesAreasAutomaticas = false;

    /**
     * Delays in milliseconds: 60 seconds between normal polls, 15 seconds after a request that
     * could not be sent, and 60 seconds after a backend error.
     */
    private static final int TEMPO_POLLING_DEFAULT = 60 * 1000;
    public static final int TEMPO_POLLING_ERRO_DISPOSITIVO = 15 * 1000;
    private static final int TEMPO_POLLING_ERRO_BACKEND = 60 * 1000;

    private BuscarAreasDinamicasService serviceConsultarAreas;
    private BuscarAreaDinamicaVerticesService serviceBuscarVertices;
    private BuscarAreaDinamicaAutomaticaVerticesService serviceBuscarVerticesAreaAutomatica;

    private AreasDinamicasManager(Context context) {
        // The application context is kept, so the singleton does not hold on to an activity.
        ctx = context.getApplicationContext();
        handler = new Handler(Looper.getMainLooper());
        taxiSetupObj = TaxiSetupObj.carregar(context);
        confObj = FcmConfigObj.carregar(context);
    }

    /**
     * Singleton built with the first context given. The handler is recreated here because
     * limparDados sets it to null.
     */
    public static AreasDinamicasManager getInstance(Context context) {
        if (instance == null){
            instance = new AreasDinamicasManager(context);
        }
        if (instance.handler == null){
            instance.handler = new Handler(Looper.getMainLooper());
        }
        return instance;
    }

    /**
     * Recebe a posição do taxista
     * @param position
     */
    public void setPosition(GPSDataObj position){
        // This writes through the static instance. It is the same object whenever this method is
        // reached through getInstance.
        instance.gpsData = position;
    }

    /**
     * The limit given here replaces the default of 3 for both error counters.
     */
    public void buscarAreas(final int qntMaximaErros, boolean showProgress, IAreaDinamicaCallback callback){
        setAreaCallback(callback);
        this.qntMaximaErrosConsecutivos = qntMaximaErros;
        setShowProgress(showProgress);
        buscarAreas();
    }

    /**
     * @return TRUE se o condutor já está dentro de alguma área dinâmica (automática ou manual).
     */
    public boolean isCondutorDentroArea(){
        // The check uses the retriever's current position, not the one stored by setPosition.
        GPSDataObj position = LocationGooglePlayRetriever.getInstance(ctx)
                .getCurrentGPSData();
        double[] posicao = new double[]{position.getLatitude(),position.getLongitude()};
        for (String tag : tagsAreasDesenhadas){
            if (Util.taxistaNaArea(AreasDinamicasUtil.carregarVerticesAreaDinamica(ctx, tag), posicao)){
                return true;
            }
        }
        for (String tag : tagsAreasAutomaticasDesenhadas){
            if (Util.taxistaNaArea(AreasDinamicasUtil.carregarVerticesAreaDinamicaAutomatica(ctx, tag), posicao)){
                return true;
            }
        }
        return false;
    }

    private void setAreaCallback(IAreaDinamicaCallback callback){
        areaCallback = callback;
    }

    public void removeAreaCallback(IAreaDinamicaCallback callback){
        if (areaCallback == callback){
            areaCallback = null;
        }
    }

    public void setDentroAreaCallback(IDentroAreaDinamicaCallback callback){
        this.dentroAreaCallback = callback;
    }

    private void setShowProgress(boolean showProgress){
        this.showProgress = showProgress;
    }

    private void buscarAreas(){
        // se o status estiver nulo zera o flag
        if (instance == null || ctx == null || deveDesativarPolling()
                || Util.invalidPosition(instance.gpsData)){
            dentroArea = false;
            if (dentroAreaCallback != null){
                dentroAreaCallback.onDentroArea(false);
            }
            return;
        }

        // Prevenir 2 buscas simultâneamente.
        if (buscandoVertices || buscandoVerticesAreasAutomaticas || aguardandoTempoPolling){
            if (dentroAreaCallback != null){
                dentroAreaCallback.onDentroArea(dentroArea);
            }
            return;
        }

        // Reset before a new round of queries. Only the reply handlers can set it back to true.
        dentroArea = false;

        // Automatic areas missing vertices are fetched before manual ones. A new query for active
        // areas is sent only when both queues are empty.
        if (getFilaAreasAutomaticasParaBuscar().size() > 0){
            iniciarBuscaPorVerticesAreasAutomaticas();
        }
        else if (getFilaAreasParaBuscar().size() > 0){
            iniciarBuscaPorVertices();
        }
        else {
            boolean opEnviada = buscarInformacoesAreas();
            if(opEnviada){
                qntTentativasEnvioErro = 0;
            }
            else{
                contarTentativaEnvioErro();
                // informa que a tentativa deu erro no dispositivo e uma nova requisição deve ser feita.
                // aguarda 15 segundos para fazer uma nova requisição ao backend.
                aguardandoTempoPolling = true;
                // If the handler is null, no retry is scheduled, and aguardandoTempoPolling keeps
                // blocking buscarAreas until limparDados resets it.
                if (handler != null) {
                    handler.postDelayed(() -> {
                        if (instance == null || ctx == null){
                            // ou a instância foi destruída, ou foi trocado o contexto atual.
                            return;
                        }
                        if (deveDesativarPolling()){
                            return;
                        }
                        aguardandoTempoPolling = false;
                        buscarInformacoesAreas();
                    }, TEMPO_POLLING_ERRO_DISPOSITIVO);
                }
            }
        }
    }

    /**
     * Busca informações sobre as áreas que estão ativas.
     * @return TRUE se o serviço de buscar informações das áreas foi disparado com sucesso
     */
    private boolean buscarInformacoesAreas(){
        // No request is sent without a valid position. The caller counts the false return as a
        // device-side failure and retries after 15 seconds.
        if (Util.invalidPosition(instance.gpsData)){
            // não tem conexão com o gps, as informações não são confiáveis, portanto não deve enviá-las ao backend
            // aguardar até obter conexão com o gps e atualização da localização.
            return false;
        }
        serviceConsultarAreas = new BuscarAreasDinamicasService(ctx, (erro, resposta) -> {
            // The flag is reset on every reply, before any check. The handlers below set it again
            // only if the position lies inside an active area.
            dentroArea = false;

            if (instance == null || ctx == null){
                // ou a instância foi destruída, ou foi trocado o contexto atual.
                return;
            }
            // With no valid position, the reply is discarded and no further poll is scheduled from
            // here.
            if (Util.invalidPosition(instance.gpsData)){
                // não tem posição no gps, ou não é confiável
                // não deve atualizar as áreas que estão ativas, as informações não são úteis pois não tem
                // como checar se o condutor está dentro da área.
                // deve aguardar até ter gps
                return;
            }

            // Tempo de polling informado pelo backend
            int tempoPollingBackend = 0;
            boolean respostaComErro = false;
            if (resposta == null || !((AreasDinamicasObj)resposta).isSuccess()){
                respostaComErro = true;
            }
            else {
                AreasDinamicasObj obj = ((AreasDinamicasObj)resposta);
                AreasDinamicasObj.AreasDinamicasJson json = obj.getResponse();
                // The backend sends the polling time in seconds, so it is converted to
                // milliseconds for postDelayed.
                tempoPollingBackend = json.getTempoPolling() * 1000;
                // Automatic areas are handled before manual ones. Each handler may start its own
                // vertex search, so both search flags can be true at the same time.
                tratarAreasAutomaticasAtivas(json);
                tratarAreasAtivas(json);
                qntRespostasBackendErro = 0;
            }
            if (respostaComErro){
                //informa que ou a resposta do backend veio nula, ou foi um erro do backend
                //gera um log de erro.
                contarRespostasBackendErro();
                if (!Util.ehVazio(erro)){
                    CrashUtil.logException(new Exception("Erro ao receber \u00e1reas din\u00e2micas ativas: " + erro));
                }
                else {
                    CrashUtil.logException(new Exception("Erro ao receber \u00e1reas din\u00e2micas ativas: resposta nula"));
                }
            }
            buscarInformacoesAreasNovamente(respostaComErro, tempoPollingBackend);
        });
        // Configurar dados e chamar serviço
        AreasDinamicasObj obj = new AreasDinamicasObj();
        obj.setTaxista_id(taxiSetupObj.getTaxistaID());
        obj.setUser_id(confObj.getToken());
        obj.setLatitude(gpsData.getLatitude());
        obj.setLongitude(gpsData.getLongitude());
        serviceConsultarAreas.setShowProgress(this.showProgress);
        // Returns whether the request was dispatched. False means nothing was sent, and no reply
        // callback will follow.
        return serviceConsultarAreas.enviar(obj);
    }

    private void tratarAreasAutomaticasAtivas(AreasDinamicasObj.AreasDinamicasJson json){
        // A new list is created on every reply, so a list obtained earlier from the getter keeps
        // its old contents.
        tagsAreasAutomaticasAtivas = new ArrayList<String>();
        if (json.getAreasAutomaticasAtivas() == null || json.getAreasAutomaticasAtivas().length == 0){
            checarAreasAutomaticasInativas();
            return;
        }
        for(int i = 0;i < json.getAreasAutomaticasAtivas().length; i++) {
            String tag = json.getAreasAutomaticasAtivas()[i].getTag();
            tagsAreasAutomaticasAtivas.add(tag);
            if (tagsAreasAutomaticasDesenhadas.contains(tag)){
                //Atualizar a área desenhada
                if (areaCallback != null){
                    areaCallback.onAtualizarAreaAutomatica(tag, json.getAreasAutomaticasAtivas()[i].getFatorDinamica());
                }
                //Salva a data em que a área está ativa
                AreasDinamicasUtil.salvarDataAreaAutomaticaAtiva(ctx, tag);

                //Verificar se está dentro da área
                if (Util.taxistaNaArea(AreasDinamicasUtil.carregarVerticesAreaDinamicaAutomatica(ctx, tag), new double[]{gpsData.getLatitude(),gpsData.getLongitude()})){
                    dentroAreaAutomatica = true;
                    if (dentroAreaCallback != null){
                        dentroAreaCallback.onDentroArea(true);
                    }
                }
            }
            else{
                double[][] vertices = AreasDinamicasUtil.carregarVerticesAreaDinamicaAutomatica(ctx, tag);
                // Fewer than three stored vertices cannot form a polygon, so the area is treated
                // as having no vertices and is queued for fetching.
                if (vertices == null || vertices.length < 3){
                    //não tem os vértices, adicionar na fila de buscar
                    if (!filaAreasAutomaticasParaBuscar.contains(tag)){
                        filaAreasAutomaticasParaBuscar.add(tag);
                        //Salva os fatores dinâmicos, pois a resposta virá múltipla
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            fatoresAreasAutomaticasParaBuscar.putIfAbsent(tag, json.getAreasAutomaticasAtivas()[i].getFatorDinamica());
                        }
                        else if (!fatoresAreasAutomaticasParaBuscar.containsKey(tag)) {
                            fatoresAreasAutomaticasParaBuscar.put(tag, json.getAreasAutomaticasAtivas()[i].getFatorDinamica());
                        }
                    }
                }
                else{
                    if(areaCallback != null){
                        areaCallback.onDesenharAreaAutomatica(tag, vertices, json.getAreasAutomaticasAtivas()[i].getFatorDinamica());
                    }
                    AreasDinamicasUtil.salvarDataAreaAutomaticaAtiva(ctx, tag);

                    //Verificar se o mototaxista está dentro da área
                    if (Util.taxistaNaArea(vertices, new double[]{gpsData.getLatitude(),gpsData.getLongitude()})){
                        dentroAreaAutomatica = true;
                        if (dentroAreaCallback != null){
                            dentroAreaCallback.onDentroArea(true);
                        }
                    }
                }
            }
        }

        if (filaAreasAutomaticasParaBuscar.size() > 0){
            // Recebeu uma lista com as áreas para buscar os vértices. Disparar o serviço.
            iniciarBuscaPorVerticesAreasAutomaticas();
        }
        else {
            // Tem áreas dadas como inativas?
            checarAreasAutomaticasInativas();
        }
    }

    private void checarAreasAutomaticasInativas(){
        //Verificar áreas monitoradas que não estão presentes no retorno, isso quer dizer que estão inativas
        List<String> tagsAreasParaRemover = new ArrayList<String>(getTagsAreasAutomaticasDesenhadas());
        for(int i = 0; i < tagsAreasParaRemover.size(); i++){
            String tag = tagsAreasParaRemover.get(i);
            // An area is removed only when it is drawn and absent from the last reply. Nothing is
            // removed when no callback is set.
            if (!getTagsAreasAutomaticasAtivas().contains(tag) && areaCallback != null){
                areaCallback.onRemoverAreaAutomatica(tag);
            }
        }
    }

    private void tratarAreasAtivas(AreasDinamicasObj.AreasDinamicasJson json){
        // A new list is created on every reply, so a list obtained earlier from the getter keeps
        // its old contents.
        tagsAreasAtivas = new ArrayList<String>();
        if (json.getAreasAtivas() == null || json.getAreasAtivas().length == 0){
            checarAreasInativas();
            return;
        }
        for(int i = 0;i < json.getAreasAtivas().length; i++) {
            String tag = json.getAreasAtivas()[i].getTag();
            tagsAreasAtivas.add(tag);
            if (tagsAreasDesenhadas.contains(tag)){
                //Atualizar a área desenhada
                if (areaCallback != null){
                    areaCallback.onAtualizarArea(tag, json.getAreasAtivas()[i].getFatorDinamica());
                }
                // Salvar a data em que a área está ativa
                AreasDinamicasUtil.salvarDataAreaAtiva(ctx, tag);
                //Verificar se está dentro da área
                if (Util.taxistaNaArea(AreasDinamicasUtil.carregarVerticesAreaDinamica(ctx, tag), new double[]{gpsData.getLatitude(),gpsData.getLongitude()})){
                    dentroArea = true;
                    if (dentroAreaCallback != null){
                        dentroAreaCallback.onDentroArea(true);
                    }
                }
            }
            else{
                double[][] vertices = AreasDinamicasUtil.carregarVerticesAreaDinamica(ctx, tag);
                // Fewer than three stored vertices cannot form a polygon, so the area is queued
                // for fetching instead of being drawn.
                if (vertices == null || vertices.length < 3){
                    //não tem os vértices, adicionar na fila de buscar
                    if (!filaAreasParaBuscar.contains(tag)){
                        filaAreasParaBuscar.add(tag);
                        //Salva os fatores dinâmicos
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            fatoresAreasParaBuscar.putIfAbsent(tag, json.getAreasAtivas()[i].getFatorDinamica());
                        }
                        else if (!fatoresAreasParaBuscar.containsKey(tag)) {
                            fatoresAreasParaBuscar.put(tag, json.getAreasAtivas()[i].getFatorDinamica());
                        }
                    }
                }
                else{
                    if(areaCallback != null){
                        areaCallback.onDesenharArea(tag, vertices, json.getAreasAtivas()[i].getFatorDinamica());
                    }
                    // Salvar a data em que a área está ativa
                    AreasDinamicasUtil.salvarDataAreaAtiva(ctx, tag);

                    //Verificar se o mototaxista está dentro da área
                    if (Util.taxistaNaArea(vertices, new double[]{gpsData.getLatitude(),gpsData.getLongitude()})){
                        dentroArea = true;
                        if (dentroAreaCallback != null){
                            dentroAreaCallback.onDentroArea(true);
                        }
                    }
                }
            }
        }

        if (filaAreasParaBuscar.size() > 0){
            // Recebeu uma lista com as áreas para buscar os vértices. Disparar o serviço.
            iniciarBuscaPorVertices();
        }
        else {
            // Tem áreas dadas como inativas?
            checarAreasInativas();
        }
    }

    private void checarAreasInativas(){
        //Verificar áreas monitoradas que não estão presentes no retorno, isso quer dizer que estão inativas
        List<String> tagsAreasParaRemover = new ArrayList<String>(getTagsAreasDesenhadas());
        for(int i = 0; i < tagsAreasParaRemover.size(); i++){
            String tag = tagsAreasParaRemover.get(i);
            // An area is removed only when it is drawn and absent from the last reply. Nothing is
            // removed when no callback is set.
            if (!getTagsAreasAtivas().contains(tag) && areaCallback != null){
                areaCallback.onRemoverArea(tag);
            }
        }
    }

    public boolean buscarVerticesArea(final String tag){
        // The service and its callback are created once and reused for every later tag.
        if (serviceBuscarVertices == null){
            serviceBuscarVertices = new BuscarAreaDinamicaVerticesService(ctx, (erro, resposta) -> {
                boolean houveErro = true;
                if (resposta != null){
                    AreaDinamicaVerticesObj obj = (AreaDinamicaVerticesObj)resposta;
                    if (obj.isSuccess()){
                        houveErro = false;
                        AreaDinamicaVerticesObj.AreaDinamicaVerticesJson json = obj.getResponse();
                        //Salvar vértices da área
                        AreasDinamicasUtil.salvarVerticesAreaDinamica(ctx, json.getTag(), json.getVertices());
                        //Receber o fator dinâmico
                        String tagLocal = json.getTag();
                        // remove both reads the factor and discards it, so it is used once per
                        // fetch. When no factor was saved for the tag, the area is drawn with
                        // factor 1.
                        Double fator = fatoresAreasParaBuscar.remove(tagLocal);
                        // Carregar os vértices novamente do banco de dados
                        double[][] verticesCarregados = AreasDinamicasUtil.carregarVerticesAreaDinamica(ctx, tagLocal);
                        if (Util.invalidPosition(gpsData)){
                            // Posição nula
                            dentroArea = false;
                            if (dentroAreaCallback != null){
                                dentroAreaCallback.onDentroArea(false);
                            }
                        }
                        else if (Util.taxistaNaArea(verticesCarregados, new double[]{gpsData.getLatitude(), gpsData.getLongitude()})){
                            dentroArea = true;
                            if (dentroAreaCallback != null){
                                dentroAreaCallback.onDentroArea(true);
                            }
                        }
                        if (areaCallback != null){
                            areaCallback.onDesenharArea(tagLocal, json.getVertices(), (fator != null? fator : 1d));
                        }
                        //Remover da fila de áreas para buscar
                        filaAreasParaBuscar.remove(tagLocal);
                        //Iniciar nova busca caso ainda tenha algo para buscar na fila.
                        iniciarBuscaPorVertices();
                        // A successful reply resets the backend error count.
                        qntRespostasBackendErro = 0;
                    }
                }
                if (houveErro){
                    //Não recebeu o JSON para essa área
                    if (!Util.ehVazio(erro)){
                        CrashUtil.logException(new Exception("Erro ao receber v\u00e9rtices de uma \u00e1rea: " + erro));
                    }
                    else{
                        CrashUtil.logException(new Exception("Erro ao receber v\u00e9rtices de uma \u00e1rea: resposta nula"));
                    }
                    // The whole queue is dropped on error. Areas that still lack vertices are
                    // queued again by the next reply of active areas.
                    limparFilaAreasParaBuscar();

                    if (instance == null || ctx == null){
                        // ou a instância foi destruída, ou foi trocado o contexto atual.
                        return;
                    }

                    contarRespostasBackendErro();

                    if (handler != null) {
                        handler.postDelayed(() -> {
                            if (instance == null || ctx == null){
                                // ou a instância foi destruída, ou foi trocado o contexto atual.
                                return;
                            }
                            // The flag stays true for the whole 60 second wait, so buscarAreas
                            // calls made meanwhile return early.
                            buscandoVertices = false;
                            buscarInformacoesAreas();
                        }, TEMPO_POLLING_ERRO_BACKEND);
                    }
                }
            });
        }

        AreaDinamicaVerticesObj obj = new AreaDinamicaVerticesObj();
        obj.setTaxista_id(taxiSetupObj.getTaxistaID());
        obj.setUser_id(confObj.getToken());
        obj.setTag(tag);
        serviceBuscarVertices.setShowProgress(this.showProgress);
        boolean opEnviada = serviceBuscarVertices.enviar(obj);
        if (!opEnviada){
            // Não mandou a operação pra frente, pode ter sido algum erro do dispositivo
            limparFilaAreasParaBuscar();
            // informa que a tentativa deu erro no dispositivo e uma nova requisição deve ser feita.
            // aguarda 15 segundos para fazer uma nova consulta das áreas dinâmicas ativas
            contarTentativaEnvioErro();
            if (handler != null) {
                handler.postDelayed(() -> {
                    if (instance == null || ctx == null){
                        // ou a instância foi destruída, ou foi trocado o contexto atual.
                        return;
                    }
                    buscandoVertices = false;
                    buscarInformacoesAreas();
                }, TEMPO_POLLING_ERRO_DISPOSITIVO);
            }
        }
        else{
            // A dispatched request resets only the device-side counter. The backend counter is
            // reset when a successful reply arrives.
            qntTentativasEnvioErro = 0;
        }
        return opEnviada;
    }

    public boolean buscarVerticesAreaAutomatica(final String tags){
        if (serviceBuscarVerticesAreaAutomatica == null){
            serviceBuscarVerticesAreaAutomatica = new BuscarAreaDinamicaAutomaticaVerticesService(ctx, (erro, resposta) -> {
                boolean houveErro = true;
                if (resposta != null){
                    AreaDinamicaAutomaticaVerticesObj obj = (AreaDinamicaAutomaticaVerticesObj)resposta;
                    if (obj.isSuccess() && obj.getResponse() != null){
                        houveErro = false;
                        // Each entry maps a tag to its list of encoded vertex strings. Every tag
                        // in the reply is stored, drawn and taken off the queue.
                        for (Map.Entry<String,List<String>> responseArea : obj.getResponse().getVertexes().entrySet()) {
                            //Salvar vértices da área
                            String tag = responseArea.getKey();
                            // One row per encoded string, each row holding latitude then
                            // longitude.
                            double[][] vertices = new double[responseArea.getValue().size()][2];
                            for (int i = 0; i < responseArea.getValue().size(); i++){
                                List<LatLng> encondes = PolyUtil.decode(responseArea.getValue().get(i));
                                // Each string in the list is decoded on its own, and only its
                                // first decoded point becomes the vertex. The array therefore has
                                // exactly one vertex per string received.
                                vertices[i] = new double[]{encondes.get(0).latitude, encondes.get(0).longitude};
                            }
                            AreasDinamicasUtil.salvarVerticesAreaDinamicaAutomatica(ctx,tag,vertices);
                            //Receber o fator dinâmico
                            Double fator = fatoresAreasAutomaticasParaBuscar.remove(tag);
                            // Carregar os vértices novamente do banco de dados
                            double[][] verticesCarregados = AreasDinamicasUtil.carregarVerticesAreaDinamicaAutomatica(ctx, tag);
                            if (Util.invalidPosition(gpsData)){
                                // Posição nula
                                dentroAreaAutomatica = false;
                                if (dentroAreaCallback != null){
                                    dentroAreaCallback.onDentroArea(false);
                                }
                            }
                            else if (Util.taxistaNaArea(verticesCarregados, new double[]{gpsData.getLatitude(), gpsData.getLongitude()})){
                                dentroAreaAutomatica = true;
                                if (dentroAreaCallback != null){
                                    dentroAreaCallback.onDentroArea(true);
                                }
                            }
                            if (areaCallback != null){
                                areaCallback.onDesenharAreaAutomatica(tag, vertices, (fator != null? fator : 1d));
                            }
                            //Remover da fila de áreas para buscar
                            filaAreasAutomaticasParaBuscar.remove(tag);
                        }
                        //Iniciar nova busca caso ainda tenha algo para buscar na fila.
                        iniciarBuscaPorVerticesAreasAutomaticas();
                        // A successful reply resets the backend error count.
                        qntRespostasBackendErro = 0;
                    }
                }
                if (houveErro){
                    //Não recebeu o JSON para essa área
                    if (!Util.ehVazio(erro)){
                        CrashUtil.logException(new Exception("Erro ao receber v\u00e9rtices de uma \u00e1rea: " + erro));
                    }
                    else{
                        CrashUtil.logException(new Exception("Erro ao receber v\u00e9rtices de uma \u00e1rea: resposta nula"));
                    }
                    limparFilaAreasAutomaticasParaBuscar();

                    if (instance == null || ctx == null){
                        // ou a instância foi destruída, ou foi trocado o contexto atual.
                        return;
                    }

                    contarRespostasBackendErro();

                    if (handler != null) {
                        handler.postDelayed(() -> {
                            if (instance == null || ctx == null){
                                // ou a instância foi destruída, ou foi trocado o contexto atual.
                                return;
                            }
                            buscandoVerticesAreasAutomaticas =  false;
                            buscarInformacoesAreas();
                        }, TEMPO_POLLING_ERRO_BACKEND);
                    }
                }
            });
        }

        AreaDinamicaAutomaticaVerticesObj obj = new AreaDinamicaAutomaticaVerticesObj();
        obj.setTaxistaId(taxiSetupObj.getTaxistaID());
        obj.setUserId(confObj.getToken());
        obj.setCelulas(tags);
        serviceBuscarVerticesAreaAutomatica.setShowProgress(this.showProgress);
        boolean opEnviada = serviceBuscarVerticesAreaAutomatica.enviar(obj);
        if (!opEnviada){
            // Não mandou a operação pra frente, pode ter sido algum erro do dispositivo
            limparFilaAreasAutomaticasParaBuscar();
            // informa que a tentativa deu erro no dispositivo e uma nova requisição deve ser feita.
            // aguarda 15 segundos para fazer uma nova consulta das áreas dinâmicas ativas
            contarTentativaEnvioErro();
            if (handler != null) {
                handler.postDelayed(() -> {
                    if (instance == null || ctx == null){
                        // ou a instância foi destruída, ou foi trocado o contexto atual.
                        return;
                    }
                    buscandoVerticesAreasAutomaticas = false;
                    buscarInformacoesAreas();
                }, TEMPO_POLLING_ERRO_DISPOSITIVO);
            }
        }
        else{
            qntTentativasEnvioErro = 0;
        }
        return opEnviada;
    }

    private void iniciarBuscaPorVertices(){
        if (instance == null || ctx == null){
            // ou a instância foi destruída, ou foi trocado o contexto atual.
            return;
        }
        // Busca os vértices de uma área da fila por vez, após um pequeno intervalo.
        if (getFilaAreasParaBuscar().size() == 0) {
            // Não tem mais nada na fila de buscar, agenda nova consulta das áreas ativas
            buscandoVertices = false;
            if (handler != null) {
                handler.postDelayed(() -> {
                    if (instance == null || ctx == null){
                        // ou a instância foi destruída, ou foi trocado o contexto atual.
                        return;
                    }
                    if (deveDesativarPolling()){
                        return;
                    }
                    buscarInformacoesAreas();
                }, TEMPO_POLLING_DEFAULT);
            }

            // remove das áreas monitoradas as que não estão mais ativas
            checarAreasInativas();
        }
        else{
            buscandoVertices = true;
            if (handler != null) {
                handler.postDelayed(() -> {
                    if (instance == null || ctx == null){
                        // ou a instância foi destruída, ou foi trocado o contexto atual.
                        return;
                    }
                    // The queue may have been emptied or polling disabled during the 100 ms wait.
                    // In that case the search flag is cleared so buscarAreas is no longer blocked.
                    if (deveDesativarPolling() || getFilaAreasParaBuscar().size() == 0){
                        buscandoVertices = false;
                        return;
                    }
                    // Manual areas are fetched one per request, always the head of the queue. The
                    // success callback removes it from the queue and calls iniciarBuscaPorVertices
                    // again for the next one.
                    buscarVerticesArea(getFilaAreasParaBuscar().get(0));
                }, 100);
            }
        }
    }

    private void iniciarBuscaPorVerticesAreasAutomaticas(){
        if (instance == null || ctx == null){
            // ou a instância foi destruída, ou foi trocado o contexto atual.
            return;
        }
        // Busca os vértices de todas as áreas automáticas da fila, após um pequeno intervalo.
        if (getFilaAreasAutomaticasParaBuscar().size() == 0) {
            buscandoVerticesAreasAutomaticas = false;
            if (handler != null) {
                handler.postDelayed(() -> {
                    if (instance == null || ctx == null){
                        // ou a instância foi destruída, ou foi trocado o contexto atual.
                        return;
                    }
                    if (deveDesativarPolling()){
                        return;
                    }
                    buscarInformacoesAreas();
                }, TEMPO_POLLING_DEFAULT);
            }

            checarAreasAutomaticasInativas();
        }
        else{
            buscandoVerticesAreasAutomaticas = true;
            if (handler != null) {
                handler.postDelayed(() -> {
                    if (instance == null || ctx == null){
                        // ou a instância foi destruída, ou foi trocado o contexto atual.
                        return;
                    }
                    // The queue may have been emptied or polling disabled during the 100 ms wait.
                    // In that case the search flag is cleared so buscarAreas is no longer blocked.
                    if (deveDesativarPolling() || getFilaAreasAutomaticasParaBuscar().size() == 0){
                        buscandoVerticesAreasAutomaticas = false;
                        return;
                    }
                    String tags = "";
                    for (String t : getFilaAreasAutomaticasParaBuscar()) {
                        tags += t + ",";
                    }
                    // The loop leaves a trailing comma, so the last character is cut off. For
                    // example, a queue of "a" and "b" builds "a,b," and sends "a,b". The size
                    // check at the top of this task guarantees the string is never empty here.
                    buscarVerticesAreaAutomatica(tags.substring(0, tags.length() -1));
                }, 100);
            }
        }
    }

    private void buscarInformacoesAreasNovamente(boolean erro, int tempoPollingBackend){
        // A new poll is scheduled here only when no vertex search is running. A vertex search
        // schedules its own poll once its queue empties, so scheduling here as well would start
        // two polling chains.
        if (!buscandoVertices && !buscandoVerticesAreasAutomaticas){
            // While this flag is true, buscarAreas returns early without querying. The flag is
            // cleared only when the delayed task runs and polling is still active.
            aguardandoTempoPolling = true;
            if (handler != null) {
                handler.postDelayed(() -> {
                    if (instance == null || ctx == null){
                        // ou a instância foi destruída, ou foi trocado o contexto atual.
                        return;
                    }
                    if (deveDesativarPolling()){
                        return;
                    }
                    aguardandoTempoPolling = false;
                    buscarInformacoesAreas();
                }, tempoPollingBackend > 1000? tempoPollingBackend : TEMPO_POLLING_DEFAULT);
            }
        }
    }

    private boolean deveDesativarPolling(){
        // Every delayed task checks this before querying, so a missing instance, context or
        // position, or a reached error limit, ends the polling loop.
        return instance == null || ctx == null || Util.invalidPosition(gpsData) || limiteErroAtingido;
    }

    private void contarTentativaEnvioErro(){
        // onError is raised at most once until limparDados clears the flag.
        if (limiteErroAtingido){
            // O erro já foi informado pelo onError.
            return;
        }
        qntTentativasEnvioErro++;
        // Once the limit is reached, deveDesativarPolling returns true and every scheduled retry
        // stops. Only limparDados clears the flag again.
        if (qntTentativasEnvioErro >= qntMaximaErrosConsecutivos){
            //não tentar novamente usando o tempo de polling, apenas avisar na tela sobre o erro
            limiteErroAtingido = true;
            if (instance != null && ctx != null && areaCallback != null){
                areaCallback.onError(R.string.erroObterAreasDinamicas);
            }
        }
    }

    private void contarRespostasBackendErro(){
        if (limiteErroAtingido) {
            // O erro já foi informado pelo onError.
            return;
        }
        qntRespostasBackendErro++;
        // Both counters share the same limit, and a success on the matching path resets each one
        // to zero.
        if (qntRespostasBackendErro >= qntMaximaErrosConsecutivos){
            //não tentar novamente usando o tempo de polling, apenas avisar na tela sobre o erro
            limiteErroAtingido = true;
            if (instance != null && ctx != null && areaCallback != null){
                areaCallback.onError(R.string.erroObterAreasDinamicas);
            }
        }
    }

    public List<String> getTagsAreasAtivas(){
        return tagsAreasAtivas;
    }
    public List<String> getTagsAreasAutomaticasAtivas() {
        return tagsAreasAutomaticasAtivas;
    }
    public List<String> getTagsAreasDesenhadas(){
        return tagsAreasDesenhadas;
    }
    public List<String> getTagsAreasAutomaticasDesenhadas() {
        return tagsAreasAutomaticasDesenhadas;
    }
    public List<String> getFilaAreasParaBuscar() {
        return filaAreasParaBuscar;
    }
    /**
     * The queue is replaced, not cleared, so a list returned earlier by the getter keeps its old
     * entries.
     */
    public void limparFilaAreasParaBuscar(){
        filaAreasParaBuscar = new ArrayList<>();
    }
    public List<String> getFilaAreasAutomaticasParaBuscar() {
        return filaAreasAutomaticasParaBuscar;
    }
    /**
     * The queue is replaced, not cleared, and the new empty list is returned.
     */
    public List<String> limparFilaAreasAutomaticasParaBuscar() {
        return filaAreasAutomaticasParaBuscar = new ArrayList<>();
    }

    /**
     * Cancels every pending delayed task. Since the handler is then null, no new task is posted
     * until getInstance creates another one.
     */
    public void limparDados(){
        if (handler != null){
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
        gpsData = null;
        qntRespostasBackendErro = 0;
        qntTentativasEnvioErro = 0;
        limiteErroAtingido = false;
        aguardandoTempoPolling = false;
        buscandoVertices = false;
        buscandoVerticesAreasAutomaticas = false;
        showProgress = false;
        tagsAreasAtivas.clear();
        tagsAreasDesenhadas.clear();
        filaAreasParaBuscar.clear();
        fatoresAreasParaBuscar.clear();
        filaAreasAutomaticasParaBuscar.clear();
        tagsAreasAutomaticasAtivas.clear();
        tagsAreasAutomaticasDesenhadas.clear();
    }

    /**
     * Removes each drawn automatic area whose vertices all lie inside the given polygon.
     */
    public void verificarAreaAutomaticaDentroManual(double[][] vertices){
        List<String> l = new ArrayList<String>();
        for (String tag : tagsAreasAutomaticasDesenhadas){
            boolean todosDentro = true;
            double[][] verticesAutomatica = AreasDinamicasUtil.carregarVerticesAreaDinamicaAutomatica(ctx,tag);
            for (double[] latLng : verticesAutomatica){
                if (!Util.pontoDentroDaArea(vertices,latLng)){
                    todosDentro = false;
                    break;
                }
            }
            if (todosDentro){
                l.add(tag);
            }
        }
        for (String tag : l){
            areaCallback.onRemoverAreaAutomatica(tag);
        }
    }

    /**
     * True when every given point lies inside one single drawn manual area. Points spread across
     * several areas do not count.
     */
    public boolean isAreaAutomaticaDentroManual(List<LatLng> vertices){
        for (String tag : tagsAreasDesenhadas){
            boolean todosDentro = true;
            double[][]  verticesManuais = AreasDinamicasUtil.carregarVerticesAreaDinamica(ctx,tag);
            for (LatLng latLng : vertices){
                if (!Util.pontoDentroDaArea(verticesManuais,new double[]{latLng.latitude,latLng.longitude})){
                    todosDentro = false;
                    break;
                }
            }
            if (todosDentro){
                return true;
            }
        }
        return false;
    }
}
