package br.com.caltetor.taxi.drivermachine.obj.enumerator;

   /*
    * Tipo de erro (tpErr) do errConn:
    * mesmo status ou status diferente
    * */
public enum ErrConnStatusEnum {
    SAME_STATUS(1),
    DIFF_STATUS(2);

    private Integer tpErr;

    ErrConnStatusEnum(Integer tpErr){
        this.tpErr = tpErr;
    }

    public Integer getErrConnType() {
        return tpErr;
    }
}
