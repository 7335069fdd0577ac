/*
 * Holds the request and reply for a driver's pending prompts. The driver id is transient and kept
 * only locally. The reply says whether to show the NPS prompt. Through a nested AppReview it also
 * says whether to show the app review prompt and at which stage.
 */
package br.com.caltetor.taxi.drivermachine.obj.json;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;

public class ObterPendentesObj extends DefaultObj {
    /**
     * Transient, so Java serialization skips it.
     */
    private transient String taxista_id;
    private DadosObterPendentes response;

    public String getTaxista_id() {
        return taxista_id;
    }

    public void setTaxista_id(String taxista_id) {
        this.taxista_id = taxista_id;
    }

    public DadosObterPendentes getResponse() {
        return response;
    }

    public void setResponse(DadosObterPendentes response) {
        this.response = response;
    }

    public static class DadosObterPendentes {
        /**
         * Primitive boolean, so a missing value reads as false.
         */
        private boolean nps_mostrar;
        /**
         * Null when the reply has no review block; callers must check it before calling isMostrar
         * or getEtapa.
         */
        private AppReview appReview;

        public AppReview getAppReview() {
            return appReview;
        }

        public void setAppReview(AppReview appReview) {
            this.appReview = appReview;
        }

        public boolean isNps_mostrar() {
            return nps_mostrar;
        }

        public void setNps_mostrar(boolean nps_mostrar) {
            this.nps_mostrar = nps_mostrar;
        }

        public static class AppReview {
            private boolean mostrar;
            /**
             * Stage text is kept as given; this class does not check or convert it.
             */
            private String etapa;

            public boolean isMostrar() {
                return mostrar;
            }

            public void setMostrar(boolean mostrar) {
                this.mostrar = mostrar;
            }

            public String getEtapa() {
                return etapa;
            }

            public void setEtapa(String etapa) {
                this.etapa = etapa;
            }
        }
    }
}
