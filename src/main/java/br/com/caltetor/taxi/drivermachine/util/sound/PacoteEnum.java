/*
 * Sound packs, each pairing a persisted lookup key with a display name. fromChave turns a stored
 * key back into its pack.
 */
package br.com.caltetor.taxi.drivermachine.util.sound;

/**
 * Pacotes de som disponíveis, identificados por chave.
 */
public enum PacoteEnum {

    PACOTE_NEW_PRESENCE("PACOTE_NEW_PRESENCE", "New Presence"),

    /**
     * The key differs from the constant name, so lookups must use "PACOTE_LEGACY_PADRAO".
     */
    PACOTE_LEGACY("PACOTE_LEGACY_PADRAO", "Whistle Wave"),

    PACOTE_LEGACY_ALTERNATIVO("PACOTE_LEGACY_ALTERNATIVO", "Digital Chimes");


    private String chave;
    private String descricao;

    PacoteEnum(String chave, String descricao) {
        this.chave = chave;
        this.descricao = descricao;
    }

    public String getChave() {
        return chave;
    }

    public String getDescricao() {
        return descricao;
    }

    /**
     * Matches keys ignoring case and never returns null: a null or unknown key yields
     * PACOTE_LEGACY. Example: "pacote_new_presence" gives PACOTE_NEW_PRESENCE, and "PACOTE_LEGACY"
     * gives the fallback.
     */
    public static PacoteEnum fromChave(String chave) {
        if (chave != null) {
            for (PacoteEnum p : values()) {
                if (chave.equalsIgnoreCase(p.chave)) {
                    return p;
                }
            }
        }
        // fallback: legado
        return PACOTE_LEGACY;
    }
}
