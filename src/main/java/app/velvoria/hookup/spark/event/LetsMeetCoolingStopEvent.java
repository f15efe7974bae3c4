package app.velvoria.hookup.spark.event;

/** The cooldown was stopped. */
public class LetsMeetCoolingStopEvent {
}
