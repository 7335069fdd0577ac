/*
 * Requests a receipt link for a stop request id and reads back the url, the file name and the
 * expiry.
 */
package br.com.caltetor.taxi.drivermachine.obj.json;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;

public class ObterUrlComprovanteObj extends DefaultObj {
    private String solicitacaoParadaId;
    /**
     * No setter, so it is filled only from within this class or by reflection.
     */
    private ObterUrlComprovanteJson response;

    public ObterUrlComprovanteJson getResponse() {
        return response;
    }

    public String getSolicitacaoParadaId() {
        return solicitacaoParadaId;
    }

    public void setSolicitacaoParadaId(String solicitacaoParadaId) {
        this.solicitacaoParadaId = solicitacaoParadaId;
    }

    /**
     * Non-static inner class, so each instance is tied to an enclosing ObterUrlComprovanteObj, and
     * a plain new needs one.
     */
    public class ObterUrlComprovanteJson {

        private String url;
        private String file_name;
        /**
         * Primitive long, so it reads 0 when the reply omits it; this class does not fix the unit.
         */
        private long expires_in;

        public String getUrl() {
            return this.url;
        }

        public String getFileName() {
            return this.file_name;
        }

        public long getExpiresIn() {
            return this.expires_in;
        }

        public void setFile_name(String fileName) {
            this.file_name = fileName;
        }

        public void setExpires_in(long expires_in) {
            this.expires_in = expires_in;
        }
    }
}
