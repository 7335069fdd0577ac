/*
 * Holds the request and reply for the current terms of use. The driver id is a plain field, so it
 * is serialized along with the inherited state. The reply carries the terms text and the privacy
 * policy text, each with its own id, plus an array of topic summaries with a title, a summary and
 * an icon address. A static slot on the reply class lets one reply be stored with setInstance and
 * read from anywhere with getInstance.
 */
package br.com.caltetor.taxi.drivermachine.obj.json;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;

public class ObterTermoAtualObj extends DefaultObj {


    /**
     * The explicit null matches the default; the field stays null until setTaxista_id is called.
     */
    private String taxista_id = null;
    private ObterTermoAtualJson response;

    public ObterTermoAtualJson getResponse() {
        return response;
    }

    public void setResponse(ObterTermoAtualJson response) {
        this.response = response;
    }

    public String getTaxista_id() {
        return taxista_id;
    }

    public void setTaxista_id(String taxista_id) {
        this.taxista_id = taxista_id;
    }

    public static class ObterTermoAtualJson {

        private String termos_uso_id;
        private String termos_uso;

        private String politica_privacidade_id;
        private String politica_privacidade;

        /**
         * May be null when the reply has no topics, so callers that iterate it should check first.
         */
        private TopicosTermoDeUso topicos[];

        /**
         * Static, so one value is shared by the whole process rather than per object; getInstance
         * returns null until setInstance runs, and each later call replaces the stored value.
         */
        private static ObterTermoAtualJson instance;

        public static ObterTermoAtualJson getInstance() {
            return instance;
        }

        public static void setInstance(ObterTermoAtualJson instance) {
            ObterTermoAtualJson.instance = instance;
        }

        public String getTermos_uso() {
            return termos_uso;
        }

        public void setTermos_uso(String termos_uso) {
            this.termos_uso = termos_uso;
        }

        public TopicosTermoDeUso[] getTopicos() {
            return topicos;
        }

        public void setTopicos(TopicosTermoDeUso[] topicos) {
            this.topicos = topicos;
        }

        public String getPolitica_privacidade() {
            return politica_privacidade;
        }

        public void setPolitica_privacidade(String politica_privacidade) {
            this.politica_privacidade = politica_privacidade;
        }

        public String getTermos_uso_id() {
            return termos_uso_id;
        }

        public void setTermos_uso_id(String termos_uso_id) {
            this.termos_uso_id = termos_uso_id;
        }

        public String getPolitica_privacidade_id() {
            return politica_privacidade_id;
        }

        public void setPolitica_privacidade_id(String politica_privacidade_id) {
            this.politica_privacidade_id = politica_privacidade_id;
        }

        public static class TopicosTermoDeUso {
            private String titulo;
            private String resumo;
            /**
             * Read and written through getIconeUrl and setIconeUrl, so the accessor names differ
             * from the field name.
             */
            private String icone_android;

            public String getTitulo() {
                return titulo;
            }

            public void setTitulo(String titulo) {
                this.titulo = titulo;
            }

            public String getResumo() {
                return resumo;
            }

            public void setResumo(String resumo) {
                this.resumo = resumo;
            }

            public String getIconeUrl() {
                return icone_android;
            }

            public void setIconeUrl(String iconeUrl) {
                this.icone_android = iconeUrl;
            }
        }
    }
}
