/*
 * Plain holder for cooling state: whether cooling is active, the time remaining, and a type code.
 */
package app.velvoria.hookup.spark.model;

public class MyStatus {
    // 是否在冷却
    public boolean isCooling = false;
    public long remainTime = 0;
    public int type = 0;
}
