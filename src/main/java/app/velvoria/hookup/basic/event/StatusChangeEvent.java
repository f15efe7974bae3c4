/*
 * Event object carrying one public, mutable int status, first set by the constructor.
 */
package app.velvoria.hookup.basic.event;

/**
 * 状态变化的事件
 */
public class StatusChangeEvent {

	public StatusChangeEvent(int status) {
		this.status = status;
	}

	public int status;
}
