package app.velvoria.hookup.spark.event;

/** From the start/cooldown view: 1 start a round, 2 open the likes tab, 4 open the matches tab. */
public class LeetsmeetCoolingEvent {
    public int coolingType;

    public LeetsmeetCoolingEvent(int coolingType) {
        this.coolingType = coolingType;
    }
}
