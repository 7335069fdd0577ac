/*
 * Holds one process-wide record of which ride entries have already been seen, so callers can tell
 * new ones from repeats. Pending and scheduled entries are compared by a single last-seen hash
 * each. Available entries are compared by id against a list that each refresh replaces. A separate
 * list of alerted pending ids and a capped history of viewed available ids are kept alongside.
 * Each add method stores its outcome in a matching Boolean flag. The collections and hashes are
 * set up only in getInstance, so every caller must go through it.
 */
package br.com.caltetor.taxi.drivermachine.obj.telas;

import br.com.caltetor.taxi.drivermachine.obj.json.CorridasDisponiveisObj;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;

public class CorridasDisponiveisTaxiObj implements Serializable {
    private static final long serialVersionUID = -7504958629926300161L;

    private static CorridasDisponiveisTaxiObj instance;

    /**
     * Clears only the stored ride array; the hashes, id lists, flags and viewed history are left
     * as they are.
     */
    public void apagar(){
        setCorridasJson(null);
    }

    /**
     * Lazily creates the single instance under the class lock and fills the collections and hashes
     * that the other methods dereference. The three flags and the ride array stay null until
     * something sets them.
     */
    public static synchronized CorridasDisponiveisTaxiObj getInstance() {
        if (instance == null){
            instance = new CorridasDisponiveisTaxiObj();
            instance.listaHashDisponivel = new ArrayList<String>();
            instance.ultHashPendente = "";
            instance.ultHashProgramada = "";
            instance.pendentesAlertadas = new ArrayList<Integer>();
            instance.disponiveisVisualizadas = new LinkedList<String>();
        }

        return instance;
    }


    private CorridasDisponiveisObj.CorridaJson[] corridasJson;
    private String corridasPendentes;
    private String corridasProgramadas;
    private String ultHashPendente;
    private String ultHashProgramada;
    private ArrayList<String> listaHashDisponivel;
    private ArrayList<Integer> pendentesAlertadas;
    private Boolean novaCorridaPendente;
    private Boolean novaCorridaProgramada;
    private Boolean novaCorridaDisponivel;


    /**
     * Disponiveis já visualizadas
     * */
    private LinkedList<String> disponiveisVisualizadas;


    /**
     * Returns true when the hash differs from the previous call's, and stores the new hash. A null
     * hash counts as "", so a first call with null or "" returns false.
     */
    public boolean addCorridaPendente(String hash){
        if (hash == null)
            hash = "";

        novaCorridaPendente = !ultHashPendente.equals(hash);
        ultHashPendente = hash;
        return novaCorridaPendente;
    }

    /**
     * True when the id is not among the ids last passed to trocaPendentes; the int is boxed before
     * the lookup.
     */
    public boolean alertaPendente(int pendente_id){
        return !pendentesAlertadas.contains(pendente_id);
    }

    /**
     * Replaces the whole alerted list with the given ids; a null array leaves the previous list
     * untouched.
     */
    public void trocaPendentes(int[] pendentes){
         if (pendentes == null) {
              return;
         }

        pendentesAlertadas.clear();

        for (int i = 0; i < pendentes.length; i++) {
             pendentesAlertadas.add( pendentes[i] );
         }
    }

    public boolean addCorridaProgramada(String hash){
        if (hash == null)
            hash = "";

        novaCorridaProgramada = !ultHashProgramada.equals(hash);
        ultHashProgramada = hash;
        return novaCorridaProgramada;
    }

    /**
     * Returns the ids that were not in the known list, in array order. The list is then rebuilt to
     * keep only ids still in the array, in their old order. Example: known [a,b], input [b,c]
     * gives alert [c] and known [b,c]. An id repeated in one array is alerted once. A null array
     * empties the list and returns nothing.
     */
    public ArrayList<String> addCorridaDisponivel(CorridasDisponiveisObj.CorridaJson[] corridasJsonList){
        boolean novo = false;
        ArrayList<String> alerta = new ArrayList<String>();

        if (corridasJsonList != null) {
            ArrayList<String> temp;

            for (CorridasDisponiveisObj.CorridaJson cor : corridasJsonList) {
                if (!listaHashDisponivel.contains(cor.getId())) {
                    novo = listaHashDisponivel.add(cor.getId());
                    if (novo)
                        alerta.add(cor.getId());
                }
            }

            temp = new ArrayList<String>();
            // Pruning runs after the additions, so ids added in this call are kept too.
            for (String listaCor : listaHashDisponivel) {
                for (CorridasDisponiveisObj.CorridaJson cor : corridasJsonList) {
                    if (listaCor.equals(cor.getId())) {
                        temp.add(cor.getId());
                        break;
                    }
                }
            }
            listaHashDisponivel = temp;
        }else{
            listaHashDisponivel.clear();
        }

        // True if any id was added in this call; ArrayList.add always returns true.
        novaCorridaDisponivel = novo;
        return alerta;
    }

    /**
     * Newest id goes first and duplicates are allowed. On the 51st entry the oldest one is
     * dropped.
     */
    public void addCorridaDisponivelVisualizada(String solicitacao_id){
        disponiveisVisualizadas.addFirst(solicitacao_id);

        // armazenar 50 últimas solicitações visualizadas
        if (disponiveisVisualizadas.size() > 50)
            disponiveisVisualizadas.removeLast();
    }


    /**
     * Returns the most recently added id; LinkedList.getFirst throws NoSuchElementException when
     * the history is empty.
     */
    public String getCorridaDisponivelVisualizada(){
        return disponiveisVisualizadas.getFirst();
    }


    public void removeCorridaDisponivelVisualizada(String solicitacao_id){
        if (disponiveisVisualizadas.isEmpty())
            return;

        // Removes only the first, most recent, occurrence of the id.
        disponiveisVisualizadas.remove(solicitacao_id);
    }


    public boolean isCorridaDisponivelVisualizada(String solicitacao_id){
        return disponiveisVisualizadas.contains(solicitacao_id);
    }



    public CorridasDisponiveisObj.CorridaJson[] getCorridasJson() {
        return corridasJson;
    }

    public void setCorridasJson(CorridasDisponiveisObj.CorridaJson[] corridasJson) {
        this.corridasJson = corridasJson;
    }

    public Boolean getNovaCorridaPendente() {
        return novaCorridaPendente;
    }

    public void setNovaCorridaPendente(Boolean novaCorridaPendente) {
        this.novaCorridaPendente = novaCorridaPendente;
    }

    public Boolean getNovaCorridaProgramada() {
        return novaCorridaProgramada;
    }

    public void setNovaCorridaProgramada(Boolean novaCorridaProgramada) {
        this.novaCorridaProgramada = novaCorridaProgramada;
    }

    public Boolean getNovaCorridaDisponivel() {
        return novaCorridaDisponivel;
    }

    public void setNovaCorridaDisponivel(Boolean novaCorridaDisponivel) {
        this.novaCorridaDisponivel = novaCorridaDisponivel;
    }

}
