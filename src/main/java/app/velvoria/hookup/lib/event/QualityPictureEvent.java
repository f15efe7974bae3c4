package app.velvoria.hookup.lib.event;

/** A photo's quality review changed. */
public class QualityPictureEvent {
}
