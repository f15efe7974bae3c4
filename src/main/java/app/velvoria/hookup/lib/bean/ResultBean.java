package app.velvoria.hookup.lib.bean;

/** A server answer that carries one result value ("1" yes, "0" no). */
public class ResultBean extends BaseBean {
    private String result;

    public String getResult() {
        return result;
    }
}
