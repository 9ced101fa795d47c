package forex.base.notification;

/**
 * Call create() before send(), schedule() or cancel().
 */
public interface INotification {
	public void create();
	public void send();
	public void schedule(long delay); // set delay in millis
	public void cancel();
}
