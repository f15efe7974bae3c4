package app.velvoria.hookup.spark.event;

/** The user finished looking at a round's result and goes back to the start/cooldown view. */
public class LeetsmeetChooseMatchEvent {
}
