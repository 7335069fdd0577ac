/*
 * Holds a login exchange. flowId, identifier and password are transient values set before the
 * call. session_token and session, which carries an expiry string, are read back from the reply.
 */
package br.com.caltetor.taxi.drivermachine.obj.json;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;

import java.io.Serializable;

public class ShadowLoginObj extends DefaultObj {

    private static final long serialVersionUID = -8160405331283395042L;

    //ENVIO
    private transient String flowId;
    private transient String identifier;
    /**
     * Being transient, the password is not written by default serialization of this object.
     */
    private transient String password;

    //RETORNO
    private String session_token;
    private Session session;

    public static class Session implements Serializable {
        private static final long serialVersionUID = 2403931268520913560L;
        /**
         * The expiry is kept as a raw string, so parsing it into a time is left to the caller.
         */
        private String expires_at;

        public String getExpiresAt() {
            return expires_at;
        }
    }

    public String getFlowId() {
        return flowId;
    }

    public void setFlowId(String flowId) {
        this.flowId = flowId;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getSessionToken() {
        return session_token;
    }

    public Session getSession() {
        return session;
    }
}
