package app.velvoria.hookup.spark.event;

/** Asks the card game to throw the top card: actionType as CardSlidePanel.vanishOnBtnClick. */
public class LeetsmeetSlideEvent {
    public int actionType;

    public LeetsmeetSlideEvent(int actionType) {
        this.actionType = actionType;
    }
}
