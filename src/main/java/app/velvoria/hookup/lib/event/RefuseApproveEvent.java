package app.velvoria.hookup.lib.event;

/** Posted when a private-album request was refused or approved. */
public class RefuseApproveEvent {
}
