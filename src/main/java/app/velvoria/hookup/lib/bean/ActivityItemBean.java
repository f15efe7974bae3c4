package app.velvoria.hookup.lib.bean;

import java.io.Serializable;

/** A moment (a post) of a member, as the moments list shows it. */
public class ActivityItemBean implements Serializable {
}
