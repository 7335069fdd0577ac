/*
 * Builds and holds one postal address (street, number, district, city, state, postal code,
 * country, coordinates) from an Android geocoder Address, from a geocode JSON response parsed
 * through GeocodeObj, or through plain setters. The constructors and the two carregar* loaders
 * fill the same fields. The loaders can first clear the object with apagar, and they tag provider
 * with PROVIDER_API or PROVIDER_NATIVO, which the constructors never set. montarEnderecoCompleto
 * rebuilds the endereco text whenever a street name is known. setInstance, copyDataFrom and clone
 * each copy a slightly different set of fields. Coordinate and GPS lookups are delegated
 * asynchronously, with results returned through callbacks.
 */
package br.com.caltetor.taxi.drivermachine.obj.telas;

import android.content.Context;
import android.location.Address;

import br.com.caltetor.taxi.drivermachine.gps.GPSDataObj;
import br.com.caltetor.taxi.drivermachine.mapa.ICallbackAddress;
import br.com.caltetor.taxi.drivermachine.obj.json.GeocodeObj;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallback;
import br.com.caltetor.taxi.drivermachine.util.CrashUtil;
import br.com.caltetor.taxi.drivermachine.util.EnderecoUtil;
import br.com.caltetor.taxi.drivermachine.util.Util;
import br.com.caltetor.taxi.drivermachine.util.location.LocationGooglePlayRetriever;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Classe utilitária para endereços retornados do GeoCoding (GMaps) ou cadastrados via formulário
 */
public class EnderecoObj implements Serializable {

    //Constante de tipo de endereço origem
    public static final int TIPO_ENDERECO_ORIGEM = 1;

    //Constante de tipo de endereço paradas
    public static final int TIPO_ENDERECO_PARADA = 2;

    //Constante de tipo de endereço destino
    public static final int TIPO_ENDERECO_DESTINO = 3;

    /**
     * Provider tags: carregarJsonFromGeocode stores PROVIDER_API and carregarFromGeocodeAddress
     * stores PROVIDER_NATIVO.
     */
    public static final String PROVIDER_API = "api";
    public static final String PROVIDER_NATIVO = "nativo";

    protected String endereco; //Este campo pode conter o endereço completo ou apenas o logradouro
    protected String bairro;
    protected String complemento;
    protected String cep;
    // Latitude e Longitude do endereco
    protected Double lat, lng;

    protected String cidade;
    protected String apelido;
    protected String uf;

    /**
     * Holds one of the TIPO_ENDERECO_* constants; the default 0 matches none, so isEnderecoOrigem,
     * isEnderecoParada and isEnderecoDestino all return false until a setter runs.
     */
    private int tipo_endereco;

    private String place_id;

    // Variável auxiliar para indicar que o endereço veio completo do reverse geocoding
    private boolean enderecoCompleto = false;

    /**
     * Only stored and read through isFinishing/setFinishing; clone, setInstance and copyDataFrom
     * do not copy it.
     */
    private boolean finishing;

    protected String pais;

    /**
     * Boxed, so isNovo returns null until setNovo is called; the shared search instance starts
     * with false.
     */
    private Boolean novo;

    /**
     * Read through getCidadeID, which turns null into 0; none of the copy methods carry it over.
     */
    protected Integer cidadeID;

    private String provider;

    private String numero;

    private String logradouro;

    /**
     * Shared static instance returned by getInstanceSearch, so a change made through it is seen by
     * every caller that holds it.
     */
    private static EnderecoObj instanceAux;

    public EnderecoObj() {
    }

    /**
     * A null address leaves every field at its default, and provider stays unset.
     */
    public EnderecoObj(Address address) {
        if (address == null)
            return;

        setPais(address.getCountryName());
        // District prefers the sub-locality and falls back to the sub-admin area when Util.ehVazio
        // reports the first empty.
        setBairro(Util.ehVazio(address.getSubLocality()) ? address.getSubAdminArea() : address.getSubLocality());
        setCep(address.getPostalCode());
        setCidade(Util.ehVazio(address.getLocality()) ? address.getAdminArea() : address.getLocality());
        // In a new object uf has not been set yet, so here the state always comes from
        // EnderecoUtil.getUFByCEP on the postal code.
        if (Util.ehVazio(getUf()))
            setUf(EnderecoUtil.getUFByCEP(address.getPostalCode()));
        setNumero(address.getSubThoroughfare());
        // With a thoroughfare, endereco is rebuilt by montarEnderecoCompleto, which needs pais,
        // bairro, cidade and uf to be set first, as they are above.
        if (!Util.ehVazio(address.getThoroughfare())) {
            setLogradouro(address.getThoroughfare());
            montarEnderecoCompleto();
        } else {
            if (!Util.ehVazio(address.getAddressLine(0))) {
                String[] streetParts = address.getAddressLine(0).split(",");
                if (streetParts != null && streetParts.length > 0)
                    setLogradouro(streetParts[0]);

                setEndereco(address.getAddressLine(0));
            } else {
                setEndereco(address.getAddressLine(0));
            }
        }
        // Coordinates are copied even when every text part above came back empty.
        setLat(address.getLatitude());
        setLng(address.getLongitude());
    }

    public EnderecoObj(JSONObject geocodeJson) {

        if (geocodeJson == null)
            return;

        GeocodeObj geocodeObj = new GeocodeObj();
        // GeocodeObj.getAddress fills geocodeObj from the JSON; the argument 9 is passed as it
        // stands.
        geocodeObj.getAddress(geocodeJson, 9);

        // Any exception, for example a null status or missing geometry, is swallowed silently and
        // keeps whatever fields were set before it. Unlike carregarJsonFromGeocode, this path sets
        // no numero, logradouro, pais, place id or provider.
        try {

            if (geocodeObj.getStatus().equalsIgnoreCase("OK")) {

                // District order: neighborhood, then administrative area level 3, then
                // sub-locality, even if that last one is empty.
                if (!Util.ehVazio(geocodeObj.getNeighborhood())) {
                    setBairro(geocodeObj.getNeighborhood());
                } else if (!Util.ehVazio(geocodeObj.getAdministrative_area_level_3())) {
                    setBairro(geocodeObj.getAdministrative_area_level_3());
                } else {
                    setBairro(geocodeObj.getSublocality());
                }
                setCep(geocodeObj.getPostal_code());
                // City prefers administrative area level 2 and falls back to locality.
                setCidade(Util.ehVazio(geocodeObj.getAdministrative_area_level_2()) ? geocodeObj.getLocality() : geocodeObj.getAdministrative_area_level_2());
                // UF is resolved in three tries: the short name, then the long name mapped by
                // EnderecoUtil, then the postal code.
                setUf(geocodeObj.getAdministrative_area_level_1_ShortName());
                if (Util.ehVazio(getUf())) //Quando o UF não vem, tentar recuperar o nome por extenso e a partir daí buscar o UF.
                    setUf(EnderecoUtil.getUFFromAdministrativeArea(geocodeObj.getAdministrative_area_level_1_LongName()));
                if (Util.ehVazio(getUf())) //Quando o UF ainda assim não vem, tentar recuperar pelo CEP
                    setUf(EnderecoUtil.getUFByCEP(getCep()));

                // enderecoCompleto ends up true only when a formatted address was present.
                setEnderecoCompleto(false);
                if (!Util.ehVazio(geocodeObj.getFormatted_address())) {
                    String[] partes = geocodeObj.getFormatted_address().split(",");
                    // Example: "Rua A, 10 - Centro, Cidade - UF, Brasil" ends in "Brasil", so it
                    // is cut at the last comma to "Rua A, 10 - Centro, Cidade - UF".
                    if (partes != null && partes.length > 0 && "Brasil".equalsIgnoreCase(partes[partes.length - 1].trim())) {
                        int idx = geocodeObj.getFormatted_address().lastIndexOf(",");
                        setEndereco(geocodeObj.getFormatted_address().substring(0, idx)); //Remover o ", Brasil" do final
                    } else {
                        setEndereco(geocodeObj.getFormatted_address());
                    }
                    setEnderecoCompleto(true);
                } else {
                    // Without a formatted address, an establishment name is preferred over the
                    // route, each followed by ", number" when a street number exists; if both are
                    // empty, endereco stays unset.
                    if (!Util.ehVazio(geocodeObj.getEstablishment()))
                        setEndereco(geocodeObj.getEstablishment() + (Util.ehVazio(geocodeObj.getStreet_number()) ? "" : ", " + geocodeObj.getStreet_number()));
                    else if (!Util.ehVazio(geocodeObj.getRoute()))
                        setEndereco(geocodeObj.getRoute() + (Util.ehVazio(geocodeObj.getStreet_number()) ? "" : ", " + geocodeObj.getStreet_number()));
                }

                // For state DF, sub-locality level 5 is put in front, giving "<level5> -
                // <endereco>".
                if ("DF".equalsIgnoreCase(getUf())) { //Tratamento para Brasília - DF
                    if (!Util.ehVazio(geocodeObj.getSublocality_level_5())) {
                        setEndereco(geocodeObj.getSublocality_level_5() + " - " + getEndereco());
                    }
                }

                // Coordinates are set last, so a failure earlier in the block leaves them null.
                setLat(Double.valueOf(geocodeObj.getGeometry().getLocation().getLat()));
                setLng(Double.valueOf(geocodeObj.getGeometry().getLocation().getLng()));
            }
        } catch (Exception argh) {
        }
    }


    public static EnderecoObj getInstanceSearch() {
        return getInstanceSearch(false);
    }

    /**
     * On the first call it creates the shared instance with novo set to false; later calls return
     * that same object unchanged.
     */
    public static EnderecoObj getInstanceSearch(boolean forceAdress) {
        if (instanceAux == null) {
            instanceAux = new EnderecoObj();
            instanceAux.setNovo(false);
        }
        return instanceAux;
    }

    public boolean isEnderecoOrigem() {
        return tipo_endereco == TIPO_ENDERECO_ORIGEM;
    }

    public void setTipoEnderecoOrigem() {
        this.tipo_endereco = TIPO_ENDERECO_ORIGEM;
    }

    public boolean isEnderecoParada() {
        return tipo_endereco == TIPO_ENDERECO_PARADA;
    }

    public void setTipoEnderecoParada() {
        this.tipo_endereco = TIPO_ENDERECO_PARADA;
    }

    public boolean isEnderecoDestino() {
        return tipo_endereco == TIPO_ENDERECO_DESTINO;
    }

    public void setTipoEnderecoDestino() {
        this.tipo_endereco = TIPO_ENDERECO_DESTINO;
    }

    /**
     * logradouro is used as it stands, and each other part is added with its separator only when
     * not empty. Example: "Rua A", "10", "Centro", "Recife", "PE", "Brasil" gives "Rua A, 10,
     * Centro, Recife - PE, Brasil"; with no number or district it gives "Rua A, Recife - PE,
     * Brasil".
     */
    public void montarEnderecoCompleto() {

        setEndereco(
                getLogradouro()
                        + (Util.ehVazio(getNumero()) ? "" : ", " + getNumero())
                        + (Util.ehVazio(getBairro()) ? "" : ", " + getBairro())
                        + (Util.ehVazio(getCidade()) ? "" : ", " + getCidade())
                        + (Util.ehVazio(getUf()) ? "" : " - " + getUf())
                        + (Util.ehVazio(getPais()) ? "" : ", " + getPais()));
    }

    /**
     * Resets text to "" and coordinates and cidadeID to 0, but leaves tipo_endereco,
     * enderecoCompleto, finishing and novo as they were.
     */
    public void apagar() {
        this.pais = "";
        this.uf = "";
        this.logradouro = "";
        this.numero = "";
        this.provider = "";
        this.apelido = "";
        this.cidade = "";
        this.cep = "";
        this.complemento = "";
        this.bairro = "";
        this.lat = this.lng = 0d;
        this.endereco = "";
        this.place_id = "";
        this.cidadeID = 0;
    }

    /**
     * Clears first, then copies 14 fields including tipo_endereco, which is read directly because
     * it has no public getter. provider and cidadeID stay at their cleared values, and cep is read
     * through getCep, so the copy receives the value after Util.apenasAlfanumericos.
     */
    public void setInstance(final EnderecoObj outro) {
        this.apagar();
        this.endereco = outro.getEndereco();
        this.numero = outro.getNumero();
        this.tipo_endereco = outro.tipo_endereco;
        this.bairro = outro.getBairro();
        this.complemento = outro.getComplemento();
        this.cep = outro.getCep();
        this.cidade = outro.getCidade();
        this.apelido = outro.getApelido();
        this.uf = outro.getUf();
        this.lat = outro.getLat();
        this.lng = outro.getLng();
        this.logradouro = outro.getLogradouro();
        this.pais = outro.getPais();
        this.place_id = outro.getPlaceId();
    }

    /**
     * Builds a fresh object through setters instead of super.clone. It copies the raw cep field,
     * tipo_endereco, pais, place id and provider, but not cidadeID, novo, enderecoCompleto or
     * finishing.
     */
    @Override
    public EnderecoObj clone() {
        EnderecoObj endereco = new EnderecoObj();
        endereco.setEndereco(this.endereco);
        endereco.setBairro(this.bairro);
        endereco.setComplemento(this.complemento);
        endereco.setCep(this.cep);
        endereco.setCidade(this.cidade);
        endereco.setApelido(this.apelido);
        endereco.setUf(this.uf);
        endereco.setNumero(this.numero);
        endereco.setLogradouro(this.logradouro);
        endereco.setLat(this.lat);
        endereco.setLng(this.lng);
        endereco.setTipoEndereco(this.tipo_endereco);
        endereco.setPais(this.pais);
        endereco.setPlaceId(this.place_id);
        endereco.setProvider(this.getProvider());
        return endereco;
    }

    private void setTipoEndereco(int tipo_endereco) {
        this.tipo_endereco = tipo_endereco;
    }

    public String getEndereco() {
        return endereco;
    }

    public void setEndereco(String endereco) {
        this.endereco = endereco;
    }

    public String getBairro() {
        return bairro;
    }

    public void setBairro(String bairro) {
        this.bairro = bairro;
    }

    public String getComplemento() {
        return complemento;
    }

    public void setComplemento(String complemento) {
        this.complemento = complemento;
    }

    /**
     * Stores the raw value but always returns it after Util.apenasAlfanumericos, so setCep
     * followed by getCep may not give back the same string.
     */
    public String getCep() {
        return Util.apenasAlfanumericos(cep);
    }

    public void setCep(String cep) {
        this.cep = cep;
    }

    public Double getLat() {
        return lat;
    }

    public void setLat(Double latitude) {
        this.lat = latitude;
    }

    public Double getLng() {
        return lng;
    }

    public void setLng(Double longitude) {
        this.lng = longitude;
    }

    public String getPlaceId() {
        return place_id;
    }

    public void setPlaceId(String place_id) {
        this.place_id = place_id;
    }

    public Integer getCidadeID() {
        // Maps a null id to 0, so callers never receive null.
        return this.cidadeID == null ? 0 : this.cidadeID;
    }

    public void setCidadeID(Integer cidadeID) {
        this.cidadeID = cidadeID;
    }

    public String getCidade() {
        return cidade;
    }

    public void setCidade(String cidade) {
        this.cidade = cidade;
    }

    public String getApelido() {
        return this.apelido;
    }

    public void setApelido(String apelido) {
        this.apelido = apelido;
    }

    public String getUf() {
        return this.uf;
    }

    public void setUf(String uf) {
        this.uf = uf;
    }

    public void carregarCoordenadasFromEndereco(final Context c, final ICallback callback) {

        // Sends endereco, bairro, cidade and uf to EnderecoUtil; the lookup's answer arrives later
        // in the inner callback.
        EnderecoUtil.buscarCoordenadasFromEndereco(c, this.endereco, this.bairro, this.cidade, this.uf, new ICallback() {
            @Override
            public void callback(String msgErro, Serializable json) {

                boolean atualizarEndereco = false;

                // Only a GPSDataObj result updates lat and lng; any other result, including null,
                // leaves the coordinates unchanged.
                if (json != null && (json instanceof GPSDataObj)) {
                    GPSDataObj gps = (GPSDataObj) json;
                    setLat(gps.getLatitude());
                    setLng(gps.getLongitude());
                    atualizarEndereco = true;
                }

                // Always reports a null message and a Boolean telling whether the coordinates
                // changed; the lookup's own msgErro is not passed on.
                callback.callback(null, atualizarEndereco);
            }
        });
    }

    /**
     * Busca o endereço da posição atual do GPS
     *
     * @param c        Context
     * @param callback Método de callback da chamada
     */
    public void carregarFromGPS(final Context c, final ICallbackAddress callback) {

        // Leaves this object untouched and only forwards the EnderecoObj produced by the shared
        // LocationGooglePlayRetriever to the caller.
        LocationGooglePlayRetriever locationGooglePlayRetriever = LocationGooglePlayRetriever.getInstance(c);
        locationGooglePlayRetriever.getEndereco(c, new ICallbackAddress() {
            @Override
            public void callback(final EnderecoObj origem) {
                callback.callback(origem);
            }
        });
    }

    public LatLng getLatLng() {

        // Returns null when Util.invalidPosition rejects the stored pair, so callers must check
        // before placing it on a map.
        if (Util.invalidPosition(this.lat, this.lng))
            return null;

        return new LatLng(this.lat, this.lng);
    }

    @Override
    public String toString() {
        // cep and cidadeID appear as their getters return them: cleaned, and 0 for null.
        return "Latitude:" + getLat() + " - Longitude:" + getLng() + " - Endereco:" + getEndereco() + " - Bairro:" + getBairro() + " - Complemento:" + getComplemento() + " - Cep:" + getCep() + " - Pais:" + getPais() + " - Cidade:" + getCidade() + " - Apelido:" + getApelido() + " - Uf:" + getUf() + " - CidadeID:" + getCidadeID();
    }

    public boolean isFinishing() {
        return this.finishing;
    }

    public void setFinishing(boolean finishing) {
        this.finishing = finishing;
    }

    public boolean isEnderecoCompleto() {
        return this.enderecoCompleto;
    }

    public void setEnderecoCompleto(boolean enderecoCompleto) {
        this.enderecoCompleto = enderecoCompleto;
    }

    public void setPais(String pais) {
        this.pais = pais;
    }

    public String getPais() {
        return this.pais;
    }

    public void setNumero(String numero) {
        this.numero = numero;
    }

    public String getNumero() {
        return this.numero;
    }

    public void setLogradouro(String logradouro) {
        this.logradouro = logradouro;
    }

    public String getLogradouro() {
        return this.logradouro;
    }

    public String getLogradouroNumero() {
        // Concatenates logradouro as it stands; recuperarLogradouroComNumero instead returns ""
        // when the street is empty.
        return this.logradouro + (Util.ehVazio(getNumero()) ? "" : ", " + getNumero());
    }

    public Boolean isNovo() {
        return novo;
    }

    public void setNovo(Boolean novo) {
        this.novo = novo;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    /**
     * Example: apelido "Casa" and logradouro "Rua A" give "Casa, Rua A"; with no apelido it gives
     * only "Rua A".
     */
    public String getDisplayName() {
        final String enderecoSimples = this.getLogradouro();
        if(!Util.ehVazio(this.getApelido())) {
            return this.getApelido() + ", " + enderecoSimples;
        } else {
            return enderecoSimples;
        }
    }

    public String getDisplayNameComNumero() {
        final String display = this.getDisplayName();
        // Adds the number after the display name, for example "Casa, Rua A, 10".
        return (Util.ehVazio(this.getNumero()) ? display : display + ", " + this.getNumero());
    }

    public void copyDataFrom(final EnderecoObj origem) {

        // Copying from itself is refused because apagar would wipe the source before it is read.
        if (origem == null || origem == this)
            return;

        // Copies 13 fields including provider; pais, tipo_endereco and cidadeID stay at their
        // cleared values.
        this.apagar();

        this.setEndereco(origem.getEndereco());
        this.setBairro(origem.getBairro());
        this.setComplemento(origem.getComplemento());
        this.setCep(origem.getCep());
        this.setCidade(origem.getCidade());
        this.setUf(origem.getUf());
        this.setLogradouro(origem.getLogradouro());
        this.setApelido(origem.getApelido());
        this.setNumero(origem.getNumero());
        this.setLat(origem.getLat());
        this.setLng(origem.getLng());
        this.setPlaceId(origem.getPlaceId());
        this.setProvider(origem.getProvider());
    }

    public EnderecoObj carregarJsonFromGeocode(JSONObject geocodeJson, boolean apagarDadosAntigos) {

        // Clearing happens before the null check, so a null JSON with apagarDadosAntigos true
        // still wipes the object and returns it without a provider.
        if (apagarDadosAntigos)
            this.apagar();

        if (geocodeJson == null)
            return this;

        GeocodeObj geocodeObj = new GeocodeObj();
        geocodeObj.getAddress(geocodeJson, 9);

        try {

            if (geocodeObj.getStatus().equalsIgnoreCase("OK")) {

                // Unlike the JSON constructor, this path also sets the country, which
                // montarEnderecoCompleto appends.
                setPais(geocodeObj.getCountry());

                // District order: neighborhood, then administrative area level 3, then
                // sub-locality when still empty.
                setBairro(Util.ehVazio(geocodeObj.getNeighborhood()) ? geocodeObj.getAdministrative_area_level_3() : geocodeObj.getNeighborhood());
                if (Util.ehVazio(this.getBairro()))
                    setBairro(geocodeObj.getSublocality());
                setCep(geocodeObj.getPostal_code());
                setCidade(Util.ehVazio(geocodeObj.getAdministrative_area_level_2()) ? geocodeObj.getLocality() : geocodeObj.getAdministrative_area_level_2());
                setUf(geocodeObj.getAdministrative_area_level_1_ShortName());
                if (Util.ehVazio(getUf())) //Quando o UF não vem, tentar recuperar o nome por extenso e a partir daí buscar o UF.
                    setUf(EnderecoUtil.getUFFromAdministrativeArea(geocodeObj.getAdministrative_area_level_1_LongName()));
                if (Util.ehVazio(getUf())) //Quando o UF ainda assim não vem, tentar recuperar pelo CEP
                    setUf(EnderecoUtil.getUFByCEP(getCep()));

                setNumero(geocodeObj.getStreet_number());

                // A route is preferred and rebuilds endereco through montarEnderecoCompleto;
                // otherwise the formatted address is used.
                if (!Util.ehVazio(geocodeObj.getRoute())) {
                    setLogradouro(geocodeObj.getRoute());
                    montarEnderecoCompleto();
                } else if (!Util.ehVazio(geocodeObj.getFormatted_address())) {
                    // The first comma piece becomes the street, and endereco drops the last
                    // comma-separated segment whatever it contains.
                    String[] streetParts = geocodeObj.getFormatted_address().split(",");
                    if (streetParts != null && streetParts.length > 0) {
                        setLogradouro(streetParts[0]);

                        int idx = geocodeObj.getFormatted_address().lastIndexOf(",");
                        setEndereco(geocodeObj.getFormatted_address().substring(0, idx));

                        try {
                            // When the next-to-last piece looks like a nine-character postal code
                            // with "-" at index 5, the code is removed. Example: "Rua A, 10 -
                            // Centro, Cidade - UF, 12345-678" has its last "-" inside the code,
                            // and cutting 7 characters before it leaves "Rua A, 10 - Centro,
                            // Cidade - UF". With fewer than two pieces the index is invalid and
                            // the inner catch skips this step.
                            String penultimo = streetParts[streetParts.length - 2].trim();
                            if (penultimo.length() == 9 && "-".equals(penultimo.substring(5, 6))) { //Tratamento para endereço c/CEP
                                idx = this.endereco.lastIndexOf("-");
                                setEndereco(this.endereco.substring(0, idx - 7));
                            }
                        } catch (Exception e) {
                        }
                    } else {
                        setEndereco(geocodeObj.getFormatted_address());
                    }
                } else {
                    // With neither a route nor a formatted address, an establishment name becomes
                    // both the street and endereco, plus the number when present.
                    if (!Util.ehVazio(geocodeObj.getEstablishment())) {
                        setLogradouro(geocodeObj.getEstablishment());
                        setEndereco(geocodeObj.getEstablishment() + (Util.ehVazio(geocodeObj.getStreet_number()) ? "" : ", " + geocodeObj.getStreet_number()));
                    } else if (!Util.ehVazio(geocodeObj.getRoute())) {
                        setLogradouro(geocodeObj.getRoute());
                        setEndereco(geocodeObj.getRoute() + (Util.ehVazio(geocodeObj.getStreet_number()) ? "" : ", " + geocodeObj.getStreet_number()));
                    }
                }

                // For state DF, sub-locality level 5 is put in front of both the street and
                // endereco.
                if ("DF".equalsIgnoreCase(getUf())) { //Tratamento para Brasília - DF
                    if (!Util.ehVazio(geocodeObj.getSublocality_level_5())) {
                        setLogradouro(geocodeObj.getSublocality_level_5() + " - " + geocodeObj.getRoute());
                        setEndereco(geocodeObj.getSublocality_level_5() + " - " + getEndereco());
                    }
                }

                // Coordinates and place id are set only when the status is OK and nothing above
                // threw.
                setLat(Double.valueOf(geocodeObj.getGeometry().getLocation().getLat()));
                setLng(Double.valueOf(geocodeObj.getGeometry().getLocation().getLng()));
                this.setPlaceId(geocodeObj.getPlaceId());
            }
        } catch (Exception argh) {
            // The exception is logged through CrashUtil, and fields already set stay in place.
            CrashUtil.logException(argh);
        }

        // Set after the try, so the tag is PROVIDER_API even when the status was not OK or parsing
        // failed.
        this.setProvider(PROVIDER_API);

        return this;
    }

    /**
     * Follows the Address constructor step by step, adds the option to clear first, and tags the
     * result with PROVIDER_NATIVO.
     */
    public EnderecoObj carregarFromGeocodeAddress(Address address, boolean apagarDadosAntigos) {

        if (apagarDadosAntigos)
            this.apagar();

        if (address == null)
            return this;

        setPais(address.getCountryName());
        setBairro(Util.ehVazio(address.getSubLocality()) ? address.getSubAdminArea() : address.getSubLocality());
        setCep(address.getPostalCode());
        setCidade(Util.ehVazio(address.getLocality()) ? address.getAdminArea() : address.getLocality());
        // When the object was not cleared and already has a state, that state is kept; otherwise
        // it is derived from the postal code.
        if (Util.ehVazio(getUf()))
            setUf(EnderecoUtil.getUFByCEP(address.getPostalCode()));

        setNumero(address.getSubThoroughfare());
        if (!Util.ehVazio(address.getThoroughfare())) {
            setLogradouro(address.getThoroughfare());
            montarEnderecoCompleto();
        } else {
            if (!Util.ehVazio(address.getAddressLine(0))) {
                String[] streetParts = address.getAddressLine(0).split(",");
                if (streetParts != null && streetParts.length > 0)
                    setLogradouro(streetParts[0]);

                setEndereco(address.getAddressLine(0));
            } else {
                setEndereco(address.getAddressLine(0));
            }
        }

        setLat(address.getLatitude());
        setLng(address.getLongitude());
        setProvider(PROVIDER_NATIVO);

        return this;
    }

    /**
     * Returns "" when there is no street, so a number is never shown alone; otherwise it gives
     * "street, number", or just the street.
     */
    public String recuperarLogradouroComNumero() {
        if (!Util.ehVazio(this.getLogradouro())) {
            return this.getLogradouro() + (Util.ehVazio(this.getNumero()) ? "" : ", " + this.getNumero());
        } else {
            return "";
        }
    }
}
